/*
 * Handles a BooksAdBean result as an RxJava Action1. A response code other than 100 goes to
 * ResCodeUtil for a reminder. Code 100 sets the fragment's AdTag to 1 and shows a non-cancelable
 * dialog with the image from bean.i.p. Tapping the image closes the dialog and acts on
 * bean.i.type, "1" to "4", while the close icon only dismisses it.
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
import com.orhanobut.logger.Logger
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.startActivity
import rx.functions.Action1

internal class OpenAdAction(private val outer:Fragment_Index_New):Action1<BooksAdBean> {
    override fun call(bean: BooksAdBean) {
        // Only code 100 counts as success; any other value shows a reminder and no dialog.
        if (bean.m != 100) {
            ResCodeUtil.showRemind(bean.m, outer.context)
        } else {
            Logger.d(bean)
            outer.AdTag = 1
            val dialog = CommonDialog(outer.context, R.layout.dialog_books_ad)
            // The back key cannot close it, so the image and the close icon are the only ways out.
            dialog.setCancelable(false)
            dialog.show()
            dialog.setGravity(Gravity.CENTER)
            // Width is four fifths of the screen; for example, 1080 px gives 864 px.
            dialog.setWidth(ScreenUtil.getScreenWidth(outer.context) * 4 / 5)
            val iv_books_ad = dialog.findViewById<ImageView>(R.id.iv_books_ad)

            // Type "3" sets the image height to the full screen width, which is more than the
            // dialog's own width.
            if (bean.i.type == "3") {
                iv_books_ad.layoutParams.height = ScreenUtil.getScreenWidth(outer.context)
            }
            ImageUtilsFitWidth.loadIntoUseFitWidth(outer.context,
                    bean.i.p, R.mipmap.default_icon,
                    iv_books_ad)
            iv_books_ad.onClick {
                dialog.dismiss()
                if (bean.i.type == "1") {
                    outer.startActivity<VipInfoActivity>()
                }
                if (bean.i.type == "2") {
                    outer.startActivity<WebClickActivity>("title" to bean.i.n,
                            "msgId" to bean.i.pid,
                            "url" to bean.i.url)
                }
                if (bean.i.type == "3") {
                    outer.startActivity<FourYearActivity>()
                }
                // Type "4" hands off to the fragment's getSwitch. Types outside "1" to "4" just
                // close the dialog.
                if (bean.i.type == "4") {
                    outer.getSwitch()
                }

            }
            val iv_ad_close = dialog.findViewById<View>(R.id.iv_ad_close)
            iv_ad_close.onClick { dialog.dismiss() }

        }
    }

}
