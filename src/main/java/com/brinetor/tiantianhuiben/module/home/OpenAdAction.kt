/*
 * Receives a books advert result as an RxJava Action1. On code 100 it shows an image dialog on the
 * index fragment, and a click on the image routes by the advert type; any other code goes to
 * ResCodeUtil. The fragment, set in the constructor, supplies the context, the ad tag and the
 * screens that are started.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BooksAdBean
import com.brinetor.tiantianhuiben.module.WebClickActivity
import com.brinetor.tiantianhuiben.module.fouryear.FourYearActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.ImageUtilsFitWidth
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.support.v4.startActivity
import rx.functions.Action1

class OpenAdAction : Action1<BooksAdBean> {
    private val index: Fragment_Index

    override fun call(bean: BooksAdBean) {
        if (bean.m == 100) {
            // The fragment's ad tag is set to 1 only on the success path, before the dialog is
            // built.
            index.setAdTag(1)
            val dialog = CommonDialog(index.context, R.layout.dialog_books_ad)
            // Not cancelable, so only the image or the close button dismisses it.
            dialog.setCancelable(false)
            dialog.show()
            dialog.setGravity(Gravity.CENTER)
            dialog.setWidth(ScreenUtil.getScreenWidth(index.context) * 4 / 5)
            val iv_books_ad = dialog.findViewById<ImageView>(R.id.iv_books_ad)
            // A type "3" image is as tall as the full screen width while the dialog is four fifths
            // as wide, e.g. 1080 px screen gives 864 px wide and 1080 px tall.
            if ("3" == bean.i.type) {
                iv_books_ad.layoutParams.height = ScreenUtil.getScreenWidth(index.context)
            }
            ImageUtilsFitWidth.loadIntoUseFitWidth(index.context, bean.i.p, R.mipmap.default_icon, iv_books_ad)
            // Types "1" to "4" each lead to one destination; any other type only closes the
            // dialog.
            iv_books_ad.setOnClickListener {
                dialog.dismiss()
                if ("1" == bean.i.type) {
                    index.startActivity<VipInfoActivity>()
                }
                if ("2" == bean.i.type) {
                    index.startActivity<WebClickActivity>("title" to bean.i.n,"msgId" to bean.i.pid,"url" to bean.i.url)
                }
                if ("3" == bean.i.type) {
                    index.startActivity<FourYearActivity>()
                }
                if ("4" == bean.i.type) {
                    index.getSwitch()
                }
            }
            dialog.findViewById<View>(R.id.iv_ad_close).setOnClickListener { dialog.dismiss() }
        } else {
            ResCodeUtil.showRemind(bean.m, index.context)
        }
    }

    constructor(index: Fragment_Index) {
        this.index = index
    }
}
