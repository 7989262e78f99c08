/*
 * Binds each cart entry of an ImprestBean into an item_imprest row: a swipe-to-reveal container, a
 * cover image loaded from the entry's p field, and labelled text for its other fields.
 */
package com.brinetor.tiantianhuiben.module.imprest

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ImprestBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.view.SwipeMenuView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ImprestAdapter : BaseQuickAdapter<ImprestBean.LBean.CartBean, BaseViewHolder>(R.layout.item_imprest) {
    override fun convert(helper: BaseViewHolder, item: ImprestBean.LBean.CartBean) {
        val swipeView = helper.getView<SwipeMenuView>(R.id.imprest_item_view)
        swipeView.setIos(false)
        // Set on each bind, so every recycled row gets the same swipe configuration.
        swipeView.setLeftSwipe(true)
        //绘本图组装
        val imprest_item_pic = helper.getView<ImageView>(R.id.imprest_item_pic)
        ImageUtil.loadImage(mContext, item.p, imprest_item_pic)
        helper.setText(R.id.imprest_item_bookname,item.n)
        helper.setText(R.id.imprest_item_au,"作者: " + item.au)
        helper.setText(R.id.imprest_item_ag,"适合年龄: " + item.ag)
        helper.setText(R.id.imprest_item_ab,"训练能力: " + item.ab)
        helper.setText(R.id.imprest_item_bi,"库存: " + item.bi)
        helper.setText(R.id.imprest_item_bb,"借阅: " + item.bb)
        // Clicks on the delete button go to the adapter's item-child click listener rather than
        // being handled here.
        helper.addOnClickListener(R.id.imprest_item_delete)
    }
}
