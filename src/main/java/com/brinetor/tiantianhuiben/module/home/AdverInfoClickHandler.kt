/*
 * Click listener for an ad dialog. It dismisses the dialog first, then routes by the ad's url: a
 * url containing "http" opens a web page, and one containing "vip" opens a VIP screen. Any other
 * url only closes the dialog.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.View
import com.brinetor.tiantianhuiben.bean.AdverInfoBean
import com.brinetor.tiantianhuiben.module.WebActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.support.v4.startActivity

internal class AdverInfoClickHandler(private val indexFragment:Fragment_Index_New,
                            private val dialog: CommonDialog,
                            private val bean:AdverInfoBean):(View?) -> Unit{
    override fun invoke(it: View?) {
        dialog.dismiss()
        // Throws if bean.i is null, after the dialog has already been dismissed.
        val i = bean.i!!
        // These are substring tests checked in order, so a url containing both "http" and "vip"
        // starts only the web page.
        if (i.url.contains("http")) {
            indexFragment.startActivity<WebActivity>("type" to "1","title" to i.n, "url" to i.url)

        } else if (i.url.contains("vip")) {
            // Needs mcInfoBean to be loaded, or this throws. An mc of 1 opens SelectVipActivity;
            // otherwise EVALUATION_TO_VIP is stored as false before OneToVipActivity starts.
            if (indexFragment.mcInfoBean!!.i.mc == 1) {
                indexFragment.startActivity<SelectVipActivity>()
            } else {
                SPUtil.put(indexFragment.context, Constant.EVALUATION_TO_VIP, false)
                indexFragment.startActivity<OneToVipActivity>()
            }
        }
        if (i.url.length > 0) {
        }

    }

}
