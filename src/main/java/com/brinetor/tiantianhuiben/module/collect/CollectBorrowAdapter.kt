/*
 * Shows each saved borrowable book in the favourites list as a left-swipe row with a rounded
 * cover, its name and five labelled details. BaseQuickAdapter calls convert for every bound row
 * and reuses its views. All rows share the single isExpand2 flag: swipe callbacks set it, and the
 * row tap checks it before opening the book detail screen. The delete button is only registered
 * with addOnClickListener, so its click goes to the adapter's item-child click listener.
 */
package com.brinetor.tiantianhuiben.module.collect

import android.view.View
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BookCollectListBean
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.view.SwipeMenuView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.jetbrains.anko.startActivity

/**
 *

 我的收藏=== 借阅图书适配器

 *
 */

class CollectBorrowAdapter : BaseQuickAdapter<BookCollectListBean.LBean, BaseViewHolder>(R.layout.item_collect_borrow) {

    // true:左滑状态且菜单已展开，false:无右滑或者右滑状态且菜单处于关闭状态
     var isExpand2 = false

    override fun convert(helper: BaseViewHolder, item: BookCollectListBean.LBean) {


        //左滑
        var sv = helper.getView<SwipeMenuView>(R.id.collect_borrow_item_root)
        sv.setIos(false)// false滑出是微信QQ效果，true则是IOS效果
        sv.setLeftSwipe(true)// true向左滑动，false向右滑动
        //回调结果
        sv.setisExpandListener(object : SwipeMenuView.IsExpandListener {
            override fun isExpandChange(isExpand: Boolean) {
                isExpand2 = isExpand
            }

        })

        var pic = helper.getView<ImageView>(R.id.collect_borrow_item_pic)
        // The corner radius is 10dp converted to pixels for the screen density, with a margin of
        // 0. R.mipmap.default_icon is passed to ImageUtil as the extra image argument.
        ImageUtil.loadImage(mContext, item.p, pic, RoundedCornersTransformation(mContext,
                DensityUtil.dp2px(mContext, 10f), 0), R.mipmap.default_icon)
        helper.setText(R.id.collect_borrow_item_name, item.n)
        // Each value is shown after a fixed Chinese label. For example, au "X" shows as "作者:X",
        // and bi = 3 shows as "库存:3本".
        helper.setText(R.id.collect_borrow_item_au, "作者:${item.au}")
        helper.setText(R.id.collect_borrow_item_ag, "适合年龄:${item.ag}")
        helper.setText(R.id.collect_borrow_item_ab, "训练能力:${item.ab}")
        helper.setText(R.id.collect_borrow_item_bi, "库存:${item.bi}本")
        helper.setText(R.id.collect_borrow_item_bb, "借阅:${item.bb}次")


        // Only the delete button is registered here, so a tap on it reaches the item-child click
        // listener and not the row's own listener below.
        helper.addOnClickListener(R.id.collect_borrow_item_delete)

        var view2 = helper.getView<View>(R.id.collect_borrow_item_ll)
        view2.setOnClickListener {
            if (!isExpand2) {
                // The book is identified to BookDetailActivity only by the intent extra "bId".
                // Unlike the bedtime adapter, nothing is saved to preferences first.
                mContext.startActivity<BookDetailActivity>("bId" to item.bId)
            }
        }

    }
}
