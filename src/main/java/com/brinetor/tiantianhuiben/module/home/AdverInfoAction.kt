/*
 * Shows an image dialog on the index fragment when an AdverInfoBean arrives through this RxJava
 * Action1 callback. Any m other than 100 is passed to ResCodeUtil.showRemind, and a null i shows
 * nothing. Otherwise, a tap on the image goes to AdverImageClick and the close view goes to
 * AdverCloseClick.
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

class AdverInfoAction(val fragment: Fragment_Index) : Action1<AdverInfoBean> {
    override fun call(bean: AdverInfoBean) {
        if (bean.m != 100) {
            ResCodeUtil.showRemind(bean.m, fragment.context)
            return
        }
        if (bean.i == null) {
            return
        }
        val dialog = CommonDialog(fragment.context, R.layout.dialog_adver_layout)
        dialog.show()
        // The dialog width uses integer division of the screen width, and the image height below
        // matches it. For example, a 1080-pixel screen gives 1080 * 6 / 7 = 925.
        dialog.setWidth(ScreenUtil.getScreenWidth(fragment.context) * 6 / 7)
        val advertP = dialog.findViewById<ImageView>(R.id.adver_dialog_p)
        advertP.layoutParams.height = ScreenUtil.getScreenWidth(fragment.context) * 6/7
        // The non-null assertion holds because a null i already returned above.
        ImageUtil.loadImage(fragment.context,bean.i!!.p,advertP)
        advertP.setOnClickListener(AdverImageClick(this,dialog,bean))
        dialog.findViewById<View>(R.id.adver_dialog_close).setOnClickListener(AdverCloseClick(dialog))
    }
}
