/*
 * Fills the fragment's banner_index Banner from a ReadBannerBean. When t.m is 100 and t.l is set,
 * it lists each entry's p in order and starts the banner with a 1000 ms delay. Clicks go to
 * ReadBannerClickListener and drawing to ReadBannerImageLoader. Other values of t.m go to
 * ResCodeUtil.showRemind.
 */
package com.brinetor.tiantianhuiben.module.home

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ReadBannerBean
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.youth.banner.Banner
import rx.functions.Action1

class ReadBannerAction(val fragment: Fragment_Index_New) : Action1<ReadBannerBean> {
    override fun call(t: ReadBannerBean) {
        // Stops when the fragment is detached or has no view, because the later steps need both
        // its context and its view.
        if (!fragment.isAdded || fragment.view == null) return
        if (t.m != 100) {
            ResCodeUtil.showRemind(t.m, fragment.context!!)
        } else {
            if (t.l != null) {
                val images = arrayListOf<String>()
                t.l?.forEach {
                    images.add(it.p)
                }

                fragment.view!!.findViewById<Banner>(R.id.banner_index).setDelayTime(1000)
                fragment.view!!.findViewById<Banner>(R.id.banner_index).setOnBannerListener(ReadBannerClickListener(this, t))
                fragment.view!!.findViewById<Banner>(R.id.banner_index).setImages(images).setImageLoader(ReadBannerImageLoader(this)).start()
            }
        }
    }

}
