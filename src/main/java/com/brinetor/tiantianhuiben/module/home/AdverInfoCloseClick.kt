/*
 * Click handler that only dismisses the given advert dialog and ignores the clicked view.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.View
import com.brinetor.tiantianhuiben.view.CommonDialog

class AdverInfoCloseClick(val dialog: CommonDialog) :Function1<View?, Unit> {
    override fun invoke(it: View?) {
        dialog.dismiss()
    }
}
