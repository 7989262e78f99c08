/*
 * Closes the advert dialog on click, then routes by the advert's url to a web page, to a goods
 * detail screen, or nowhere.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.View
import com.brinetor.tiantianhuiben.bean.AdverInfoBean
import com.brinetor.tiantianhuiben.module.WebActivity
import com.brinetor.tiantianhuiben.module.store.GoodsDetailActivity
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.support.v4.startActivity

class AdverInfoClick(val outer: AdverInfoAction, val dialog: CommonDialog, val bean: AdverInfoBean) :
    Function1<View?, Unit> {
    override fun invoke(it: View?) {
        dialog.dismiss()
        // bean.i must be non-null here, or the !! throws.
        val info = bean.i!!
        // A url containing "http" anywhere counts as a web link; any other non-empty url is passed
        // on as the goods id.
        if (info.url.contains("http")) {
            outer.fragment.startActivity<WebActivity>("type" to "1", "title" to info.n, "url" to info.url)
        } else if (info.url.isNotEmpty()) {
            outer.fragment.startActivity<GoodsDetailActivity>("gId" to info.url)
        }
    }
}
