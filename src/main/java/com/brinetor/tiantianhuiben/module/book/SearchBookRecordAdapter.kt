/*
 * Shows each search-history string, including the trailing clear-history row, as plain text in a
 * single TextView per row.
 */
package com.brinetor.tiantianhuiben.module.book

import com.brinetor.tiantianhuiben.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchBookRecordAdapter : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_searchbook_record){
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.searchbook_record_item_tv,item)
    }
}
