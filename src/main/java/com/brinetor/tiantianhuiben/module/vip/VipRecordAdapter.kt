/*
 * Fills each item_viprecord row from one purchase record: the card type with "卡", the amount with
 * "元", the code, and the purchase date.
 */
package com.brinetor.tiantianhuiben.module.vip

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.VipRecordBean
import com.brinetor.tiantianhuiben.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VipRecordAdapter : BaseQuickAdapter<VipRecordBean.LBean, BaseViewHolder>(R.layout.item_viprecord) {

    override fun convert(helper: BaseViewHolder, item: VipRecordBean.LBean) {
        helper.setText(R.id.viprecord_item_type,item.t+ "卡")
        helper.setText(R.id.viprecord_item_money,item.p+"元")
        helper.setText(R.id.viprecord_item_code,item.aId)
        // s holds seconds as a string and is multiplied by 1000 for milliseconds, so "1600000000"
        // becomes 1600000000000 ms; a non-numeric s throws on toLong.
        helper.setText(R.id.viprecord_item_time,"购买日期："+ TimeUtil.millis2String(item.s.toLong() * 1000L,"yyyy年MM月dd日"))
    }
}
