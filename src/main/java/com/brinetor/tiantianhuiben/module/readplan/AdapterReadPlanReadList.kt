/*
 * Adapter for the plan's already-read books. Each item_readplan_readlist row shows the book's nm
 * and loads its pic with Glide into an image whose height is a third of the screen width.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ReadPlanReadListBean
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/*
* 计划-已读好书-适配器
* */
class AdapterReadPlanReadList: BaseQuickAdapter<ReadPlanReadListBean.Lbean,BaseViewHolder>(R.layout.item_readplan_readlist) {
    override fun convert(helper: BaseViewHolder?, item: ReadPlanReadListBean.Lbean?) {
        // Both parameters are nullable here, so the !! operators throw NullPointerException for a
        // null holder or item rather than leaving the row blank.
        val iv_item_readlist = helper!!.getView<ImageView>(R.id.iv_item_readlist)
        val tv_item_readlist = helper!!.getView<TextView>(R.id.tv_item_readlist)
        var layoutParams = iv_item_readlist.layoutParams
        // For example, a 720-pixel-wide screen gives a 240-pixel-tall cover.
        layoutParams.height= ScreenUtil.getScreenWidth(mContext) / 3
        tv_item_readlist.text=item!!.nm
        Glide.with(mContext).load(item!!.pic).crossFade().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_item_readlist)
    }
}
