/*
 * Renders one borrow order per list row: the header shows the order number, the status and the
 * time, and a nested LinearLayout is refilled with one inflated view per book in the order's cart.
 * Each book view carries its own click handlers, which open BookDetailActivity or CommentActivity.
 * The values those handlers need are stored in view tags when the row is bound. The cancel button
 * is registered as a child click, so a listener attached to this adapter receives its taps.
 */
package com.brinetor.tiantianhuiben.module.order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.OrderBean
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.module.book.CommentActivity
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

class OrderBorrowAdapter : BaseQuickAdapter<OrderBean.LBean, BaseViewHolder>(R.layout.item_borrow_order) {
    override fun convert(helper: BaseViewHolder, item: OrderBean.LBean) {
        helper.setText(R.id.borrow_order_num, "订单:" + item.oId)
        // The cancel button is shown only while the status string is exactly "未处理".
        helper.setVisible(R.id.borrow_order_cancel, item.os == "未处理")
        // The status "处理中" is displayed as "借阅"; every other status is shown as it is.
        helper.setText(R.id.borrow_order_state, if (item.os == "处理中") "借阅" else item.os)
        helper.setText(R.id.borrow_order_time, item.oa)
        helper.addOnClickListener(R.id.borrow_order_cancel)
        val borrowOrderBookLl = helper.getView<LinearLayout>(R.id.borrow_order_book_ll)
        // Row holders are recycled, so the book views left from an earlier order must be cleared,
        // or the books would pile up across binds.
        borrowOrderBookLl.removeAllViews()
        item.cart.forEach {
            val view: View = View.inflate(mContext, R.layout.item_borrow_order_book, null)
            val pic: ImageView = view.findViewById(R.id.borrow_order_book_pic)
            ImageUtil.loadImage(mContext, it.p, pic)
            view.findViewById<TextView>(R.id.borrow_order_book_name).text = it.n
            view.findViewById<TextView>(R.id.borrow_order_book_au).text = "作者:${it.au}"
            view.findViewById<TextView>(R.id.borrow_order_book_age).text = "适合年龄:${it.ag}"
            view.findViewById<TextView>(R.id.borrow_order_book_ab).text = "训练能力:${it.ab}"
            view.findViewById<TextView>(R.id.borrow_order_book_bi).text = "库存:${it.bi}本"
            view.findViewById<TextView>(R.id.borrow_order_book_bb).text = "借阅:${it.bb}次"
            view.findViewById<TextView>(R.id.borrow_order_book_state).text = "状态:${it.s}"

            val bookItem: LinearLayout = view.findViewById(R.id.borrow_order_book_item)
            bookItem.tag = it.aId
            bookItem.setOnClickListener {
                // Inside this lambda, `it` is the tapped View, not the cart item, so the book id
                // is read back from the tag that was set above.
                mContext.startActivity<BookDetailActivity>("bId" to it!!.tag)
            }


            val comment: TextView = view.findViewById(R.id.borrow_order_book_comment)
            // INVISIBLE rather than GONE keeps the comment button's space, so rows line up whether
            // rs is 2 or not.
            comment.visibility = if (it.rs == 2) View.VISIBLE else View.INVISIBLE

            // The bundle is kept on the button's tag, so the click handler reads values that
            // belong to this book; note that "name" goes out as the extra key "n".
            val bundle = Bundle()
            bundle.putString("bId", it.aId)
            bundle.putString("p", it.p)
            bundle.putString("name", it.n)
            bundle.putString("order_id", item.oId)
            comment.tag = bundle
            comment.setOnClickListener {
                val bundle1 = it?.tag as Bundle

                mContext.startActivity<CommentActivity>("bId" to bundle1.getString("bId"),
                        "p" to bundle1.getString("p"),
                        "n" to bundle1.getString("name"),
                        "order_id" to bundle1.getString("order_id")
                )
            }
            borrowOrderBookLl.addView(view)
        }
    }


}
