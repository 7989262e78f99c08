/*
 * Click handler for a view in a CommonDialog, passed as a Kotlin function. Through Anko it starts
 * Activity_Pre_Evaluation from owner.fragment, then dismisses the dialog.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.View
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.support.v4.startActivity

class PreEvaluationClick(private val owner: IndexEvaluationClick, private val dialog: CommonDialog) : (View?) -> Unit {
    override fun invoke(view: View?) {
        owner.fragment.startActivity<Activity_Pre_Evaluation>()
        dialog.dismiss()
    }
}
