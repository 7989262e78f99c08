/*
 * Binds one search result per row. It loads the picture through ImageUtil, sets the name and the
 * current price prefixed with "¥", and shows the original price struck through.
 */
package com.brinetor.tiantianhuiben.module.store

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.SearchGoodsBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchGoodsAdapter: BaseQuickAdapter<SearchGoodsBean.LBean, BaseViewHolder>(R.layout.item_searchgoods) {
    override fun convert(helper: BaseViewHolder, item: SearchGoodsBean.LBean) {
        val pic = helper.getView<ImageView>(R.id.searchgoods_item_pic)
        val oldPriceTv = helper.getView<TextView>(R.id.searchgoods_item_old_price)

        ImageUtil.loadImage(mContext,item.p ,pic)
        helper.setText(R.id.searchgoods_item_name, item.n)
        helper.setText(R.id.searchgoods_item_cur_price,"¥ ${item.cur}")
        oldPriceTv.text = "原价:${item.ori}"
        // OR-ing keeps the paint's existing flags, and setting the flag again on a recycled row
        // changes nothing.
        oldPriceTv.paint.flags = oldPriceTv.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
