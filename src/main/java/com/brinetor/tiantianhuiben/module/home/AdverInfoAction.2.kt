/*
 * Handles an AdverInfoBean delivered as an RxJava Action1. When t.m is 100 and t.i is set, it
 * shows a CommonDialog with an image and a close control. When t.m is anything else, t.m goes to
 * ResCodeUtil.showRemind. Image clicks go to AdverInfoClick, which gets this action, the dialog
 * and the bean. The close control uses AdverInfoCloseClick.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.View
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.AdverInfoBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import rx.functions.Action1

/**
 * 广告弹窗信息
 */
class AdverInfoAction(val fragment: Fragment_Index_New) : Action1<AdverInfoBean> {
    override fun call(t: AdverInfoBean) {
        if (t.m != 100) {
            ResCodeUtil.showRemind(t.m, fragment.context!!)
        } else {
            // With t.m equal to 100 but t.i null, no dialog and no message are shown.
            if (t.i != null) {
                val dialog = CommonDialog(fragment.context!!, R.layout.dialog_adver_layout)
                dialog.show()
                // The dialog is six sevenths of the screen width with integer division, so a 1080
                // px screen gives 6480 / 7 = 925 px.
                dialog.setWidth(ScreenUtil.getScreenWidth(fragment.context!!) * 6 / 7)

                val adverP = dialog.findViewById<ImageView>(R.id.adver_dialog_p)
                // The image height uses the same formula, so it matches the dialog width.
                adverP.layoutParams.height = ScreenUtil.getScreenWidth(fragment.context!!) * 6 / 7
                ImageUtil.loadImage(fragment.context!!, t.i!!.p, adverP)
                adverP.setOnClickListener(AdverInfoClick(this, dialog, t))

                dialog.findViewById<View>(R.id.adver_dialog_close).setOnClickListener(AdverInfoCloseClick(dialog))
            }
        }
    }
}
