package com.brinetor.tiantianhuiben.module.home

import android.view.View
import com.brinetor.tiantianhuiben.view.CommonDialog

/**
 * Click listener that only dismisses the given dialog; the clicked view argument goes unused.
 */
internal class OpenSelectEvaClose(private val dialog: CommonDialog):(View?) -> Unit {
    override fun invoke(it: View?) {
        dialog.dismiss()
    }
}
