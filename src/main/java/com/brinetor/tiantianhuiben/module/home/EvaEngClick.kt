/*
 * Click handler for the iv_eva_eng view in the dialog that EvaSelectClick builds. It starts
 * Activity_Pre_Eng_Evaluation from that EvaSelectClick's fragment, then dismisses the dialog.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.View
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.support.v4.startActivity

class EvaEngClick(private val selectClick: EvaSelectClick, private val dialog: CommonDialog) : (View?) -> Unit {
    override fun invoke(v: View?) {
        selectClick.fragment.startActivity<Activity_Pre_Eng_Evaluation>()
        dialog.dismiss()
    }
}
