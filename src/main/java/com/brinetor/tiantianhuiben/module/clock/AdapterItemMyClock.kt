/*
 * Shows one image per BPBean entry in the horizontal book strip that Adapter_MyClock builds;
 * ImageUtil loads item.p into iv_p and binds no other view.
 */
package com.brinetor.tiantianhuiben.module.clock

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ClockRecordBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AdapterItemMyClock : BaseQuickAdapter<ClockRecordBean.LBean.BPBean, BaseViewHolder>(R.layout.item_adapter_clock) {
    override fun convert(helper: BaseViewHolder, item: ClockRecordBean.LBean.BPBean) {
        ImageUtil.loadImage(mContext, item.p, helper.getView(R.id.iv_p))
    }

}
