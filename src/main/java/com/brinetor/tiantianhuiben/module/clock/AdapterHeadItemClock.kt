/*
 * Shows one image per BP2Bean entry: ImageUtil loads item.p into the iv_p view of an
 * item_adapter_clock row, and nothing else in the row is bound.
 */
package com.brinetor.tiantianhuiben.module.clock

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.PclockListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AdapterHeadItemClock:BaseQuickAdapter<PclockListBean.LBean.MBean.BP2Bean, BaseViewHolder>(R.layout.item_adapter_clock){
    override fun convert(helper: BaseViewHolder, item: PclockListBean.LBean.MBean.BP2Bean) {
        ImageUtil.loadImage(mContext, item.p, helper.getView(R.id.iv_p))
    }
}
