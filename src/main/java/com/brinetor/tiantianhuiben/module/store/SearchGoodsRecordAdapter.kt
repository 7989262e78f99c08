/*
 * Shows each history entry, including the trailing clear entry, as plain text in one TextView per
 * row.
 */
package com.brinetor.tiantianhuiben.module.store

import com.brinetor.tiantianhuiben.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchGoodsRecordAdapter:BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_searchgoods_record) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.searchgoods_record_item_tv,item)
    }
}
