/*
 * Click handler for a view in a CommonDialog, passed as a Kotlin function. Through Anko it starts
 * ActivityEngEvaluationFinish from owner.fragment, then dismisses the dialog.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.View
import com.brinetor.tiantianhuiben.module.evaluation.ActivityEngEvaluationFinish
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.support.v4.startActivity

class EngEvaluationFinishClick(private val owner: IndexEvaluationClick, private val dialog: CommonDialog) : (View?) -> Unit {
    override fun invoke(view: View?) {
        owner.fragment.startActivity<ActivityEngEvaluationFinish>()
        dialog.dismiss()
    }
}
