/*
 * Renders one store order per list row: the time, the payment status and the amount due, plus one
 * inflated line per cart item showing its name, unit and original prices, quantity and picture.
 * The continue-payment and cancel buttons are reported as child clicks to a listener attached to
 * this adapter.
 */
package com.brinetor.tiantianhuiben.module.order

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.StoreOrderBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderStoreAdapter : BaseQuickAdapter<StoreOrderBean.LBean, BaseViewHolder>(R.layout.item_store_order){
    override fun convert(helper: BaseViewHolder,item: StoreOrderBean.LBean) {
        helper.setText(R.id.store_order_time,item.oa)
        helper.setText(R.id.store_order_pay,item.os)
        helper.setText(R.id.store_order_yingfu,"应付:￥"+item.price)
        // Continue-payment and cancel appear only when the status is exactly "未支付".
        helper.setVisible(R.id.store_order_jixuzhifu,item.os == "未支付")
        helper.setVisible(R.id.store_order_cancel,item.os == "未支付")
        helper.addOnClickListener(R.id.store_order_cancel)
        helper.addOnClickListener(R.id.store_order_jixuzhifu)
        // The count adds up item quantities rather than cart lines; for example, lines with num 2
        // and 3 give "总计5 件商品".
        var bookNum = 0
        val storeOrderBook = helper.getView<LinearLayout>(R.id.store_order_book)
        // Clears book views left on a recycled holder before the cart items are added again.
        storeOrderBook.removeAllViews()
        item.cart.forEach {
            val view: View = View.inflate(mContext, R.layout.item_store_order_book, null)
            bookNum += it.num.toInt()
            view.findViewById<TextView>(R.id.store_order_book_name).text =it.n
            view.findViewById<TextView>(R.id.store_order_book_danjia).text = "单价：${it.price}元"
            view.findViewById<TextView>(R.id.store_order_book_yuanjia).text = "原价：${it.oprice}元"
            view.findViewById<TextView>(R.id.store_order_book_num).text = "X "+it.num
            val storeOrderBookPic = view.findViewById<ImageView>(R.id.store_order_book_pic)
            ImageUtil.loadImage(mContext,it.p,storeOrderBookPic)
            storeOrderBook.addView(view)
        }
        helper.setText(R.id.store_order_gongji,"总计$bookNum 件商品")
    }
}
