/*
 * Binds book list rows. For each row it shows, BaseQuickAdapter calls convert, which loads the
 * item's `p` image into the row picture through ImageUtil and sets `n` as the name text.
 */
package com.brinetor.tiantianhuiben.module.book

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BookListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BookListAdapter : BaseQuickAdapter<BookListBean.LBean, BaseViewHolder>(R.layout.item_booklist) {

    override fun convert(helper: BaseViewHolder, item: BookListBean.LBean) {
        ImageUtil.loadImage(mContext, item.p, helper.getView(R.id.booklist_item_pic))
        helper.setText(R.id.booklist_item_name, item.n)
    }
}
