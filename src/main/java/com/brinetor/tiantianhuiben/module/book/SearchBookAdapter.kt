/*
 * Binds each search result row: loads the cover from item.p through ImageUtil, sets item.n as the
 * name, and fills the other text views with Chinese labels followed by item.au, ag, ab, bi and bb,
 * with a unit appended to the last two.
 */
package com.brinetor.tiantianhuiben.module.book

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.SearchBookBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchBookAdapter : BaseQuickAdapter<SearchBookBean.LBean,BaseViewHolder>(R.layout.item_searchbook){
    override fun convert(helper: BaseViewHolder, item: SearchBookBean.LBean) {
        val imageView = helper.getView<ImageView>(R.id.searchbook_item_pic)
        ImageUtil.loadImage(mContext,item.p,imageView)
        helper.setText(R.id.searchbook_item_name,item.n)
        helper.setText(R.id.searchbook_item_author,"作者: ${item.au}")
        helper.setText(R.id.searchbook_item_ag,"适合年龄: ${item.ag}")
        helper.setText(R.id.searchbook_item_ab,"训练能力: ${item.ab}")
        helper.setText(R.id.searchbook_item_bi,"库存: ${item.bi}本")
        helper.setText(R.id.searchbook_item_bb,"借阅: ${item.bb}次")
    }
}
