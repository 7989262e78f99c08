/*
 * Binds each theme sub-category to a single text row.
 */
package com.brinetor.tiantianhuiben.module.book

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BookClassifyBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ThemeClassifyAdapter : BaseQuickAdapter<BookClassifyBean.IBean.InnerBean, BaseViewHolder>(R.layout.item_theme_classify) {
    override fun convert(helper: BaseViewHolder, item: BookClassifyBean.IBean.InnerBean) {
        // Shows the name followed by the count, so n "Animals" with c 12 reads "Animals (12)".
        helper.setText(R.id.themeclassify_item_name, "${item.n} (${item.c})")
    }
}
