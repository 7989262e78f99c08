/*
 * Binds each cart entry into an item_cart_store row, showing its picture, name, note, current
 * price, struck-through original price and quantity. The checkbox and the plus and minus buttons
 * change the bound bean in place, then post a CartStoreCheckChangeEvent on the default EventBus so
 * CartFragment can react. Taps on the delete view go out through the adapter's child-click
 * callback. Every row shares one swipe-menu expand flag, and that flag decides whether tapping a
 * row opens the goods detail page.
 */
package com.brinetor.tiantianhuiben.module.cart

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.StoreCartBean
import com.brinetor.tiantianhuiben.module.store.GoodsDetailActivity
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.view.SwipeMenuView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class CartStoreAdapter : BaseQuickAdapter<StoreCartBean.LBean, BaseViewHolder>(R.layout.item_cart_store) {

    /**
     * One flag for the whole adapter, not one per row: whichever row's swipe menu last reported
     * its state sets it. While it is true, row taps do not navigate.
     */
    var isExpand2 = false//是否处于展开状态

    override fun convert(helper: BaseViewHolder, item: StoreCartBean.LBean) {
        val sv = helper.getView<SwipeMenuView>(R.id.cart_store_item_root)
        sv.setIos(false)
        sv.setLeftSwipe(true)
        // Fires when this row's menu opens or closes, so the shared flag follows the most recent
        // swipe.
        sv.setisExpandListener {
            isExpand2 = it
        }

        ImageUtil.loadImage(mContext, item.p, helper.getView<ImageView>(R.id.cart_store_item_pic))
        helper.setText(R.id.cart_store_item_name, item.n)
        helper.setText(R.id.cart_store_item_neirong, item.no)
        helper.setText(R.id.cart_store_item_xianjia, "￥ " + item.cur)
        val spanStr = SpannableString("￥ " + item.ori)
        // The span covers the whole text, including the "￥ " prefix, so the currency sign is
        // struck through as well.
        spanStr.setSpan(StrikethroughSpan(), 0, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.cart_store_item_yuanjia, spanStr)
        helper.setText(R.id.cart_store_item_num, item.num)

        helper.setChecked(R.id.cart_store_item_check, data[helper.adapterPosition].choosed)
        helper.addOnClickListener(R.id.cart_store_item_delete)
        helper.setOnCheckedChangeListener(R.id.cart_store_item_check, { buttonView, isChecked ->
            data[helper.adapterPosition].choosed = isChecked
            EventBus.getDefault().post(CartFragment.CartStoreCheckChangeEvent())
        })

        val jia = helper.getView<TextView>(R.id.cart_store_item_jia)
        val jian = helper.getView<TextView>(R.id.cart_store_item_jian)
        jia.setOnClickListener {
            // The quantity is kept as a string and parsed on each tap, with a ceiling of 100. For
            // example, "99" becomes "100", and later taps change nothing and post no event.
            if (item.num.toInt() < 100) {
                item.num = (item.num.toInt() + 1).toString()
                helper.setText(R.id.cart_store_item_num, item.num)
                EventBus.getDefault().post(CartFragment.CartStoreCheckChangeEvent())
            }
        }
        jian.setOnClickListener {
            // The floor is 1, so a quantity of "1" stays put. Removing the entry goes through the
            // delete view instead.
            if (item.num.toInt() > 1) {
                item.num = (item.num.toInt() - 1).toString()
                helper.setText(R.id.cart_store_item_num, item.num)
                EventBus.getDefault().post(CartFragment.CartStoreCheckChangeEvent())
            }
        }
        val view4 = helper.getView<View>(R.id.cart_store_item_ll)
        view4.setOnClickListener {
            // Passes the entry's gId as the "gId" extra, but only when no swipe menu is reported
            // open.
            if (!isExpand2) {
                AnkoInternals.internalStartActivity(mContext, GoodsDetailActivity::class.java, arrayOf(Pair("gId", item.gId)))
            }
        }
    }
}
