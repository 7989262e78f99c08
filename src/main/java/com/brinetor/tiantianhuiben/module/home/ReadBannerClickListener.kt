/*
 * Routes a banner click by the url of the entry at the clicked position in bean.l.
 * ReadBannerAction built the image list from this same list in the same order, so each position
 * points to the shown slide.
 */
package com.brinetor.tiantianhuiben.module.home

import com.brinetor.tiantianhuiben.bean.ReadBannerBean
import com.brinetor.tiantianhuiben.module.WebActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.youth.banner.listener.OnBannerListener
import org.jetbrains.anko.support.v4.startActivity

class ReadBannerClickListener(private val action: ReadBannerAction, private val bean: ReadBannerBean) : OnBannerListener {
    override fun OnBannerClick(position: Int) {
        val banner = bean.l!![position]
        // Any url containing "http" opens WebActivity with type "1", the entry's n as title and
        // the url. This check runs first, so an http url that also contains "vip" still opens the
        // web page.
        if (banner.url.contains("http")) {
            action.fragment.startActivity<WebActivity>("type" to "1", "title" to banner.n, "url" to banner.url)
        } else {
            if (banner.url.contains("vip")) {
                // When mcInfoBean.i.mc is not 1, EVALUATION_TO_VIP is saved as false before
                // OneToVipActivity opens. When it is 1, SelectVipActivity opens.
                if (action.fragment.mcInfoBean!!.i.mc != 1) {
                    SPUtil.put(action.fragment.context!!, Constant.EVALUATION_TO_VIP, false)
                    action.fragment.startActivity<OneToVipActivity>()
                } else {
                    action.fragment.startActivity<SelectVipActivity>()
                }
            } else {
                if (banner.url.isNotEmpty()) {
                }
            }
        }
    }
}
