/*
 * Declares a BaseQuickAdapter list adapter for BaseResBean items using the item_clock_record row
 * layout; convert is the hook the base class calls for each row.
 */
package com.brinetor.tiantianhuiben.module.clock

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClockRecordAdapter: BaseQuickAdapter<BaseResBean, BaseViewHolder>(R.layout.item_clock_record) {
    override fun convert(helper: BaseViewHolder?, item: BaseResBean?) {
        TODO("not implemented")
    }
}
