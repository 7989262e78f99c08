/*
 * Shows the details of one store order, taken from the launching intent under "store_order_bean",
 * and lets the user cancel an unpaid order, go to payment, or confirm receipt. onCreate stores the
 * bean in lBean before the three render methods run, because each of them reads it. initClick then
 * wires the buttons, and their handlers call the two network methods. Each action button is
 * disabled before its request starts. It is enabled again only on a non-100 result code or an
 * error, so repeated taps cannot send a second request while one is pending.
 */
package com.brinetor.tiantianhuiben.module.order

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiOrderGoods
import com.brinetor.tiantianhuiben.bean.StoreOrderBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.store.GoodsDetailActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil

import kotlinx.android.synthetic.main.activity_storeorder_detail.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class OrderStoreDetailActivity : BaseActivity() {

    /**
     * Assigned once in onCreate, and every other method reads it. Reading it before that
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var lBean: StoreOrderBean.LBean

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storeorder_detail)
        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "订单详情"
        // This must run before setInvoiceInfo, setPayState and setStoreOrderData, which all read
        // lBean.
        lBean = intent.extras.getParcelable<StoreOrderBean.LBean>("store_order_bean")
        setInvoiceInfo()
        setPayState()
        setStoreOrderData()
        initClick()
    }

    fun setInvoiceInfo() {
        // The invoice block appears only when ins is the string "1", and its text is filled only
        // in that case.
        store_order_detail_invoice_ll.visibility = if (lBean.ins == "1") View.VISIBLE else View.GONE
        if (lBean.ins == "1") {
            store_order_detail_invoice.text = "[${lBean.int1}]    [${lBean.int2}]" + "\n" + "[${lBean.ininfo}]"
        }
    }

    fun setPayState() {
        // Payment state is decided by comparing os against the literal display text. A match shows
        // the pay and cancel row and hides the logistics block.
        if (lBean.os == "未支付") {
            store_order_detail_paystate_ll.visibility = View.VISIBLE
            store_order_detail_affirm.visibility = View.GONE
            store_order_detail_wuliu_state.visibility = View.GONE
        } else {
            store_order_detail_paystate_ll.visibility = View.GONE
            // The confirm-receipt row depends on a suffix match, so both "3" and "13" would show
            // it.
            store_order_detail_affirm.visibility = if (lBean.oes.endsWith("3")) View.VISIBLE else View.GONE
            store_order_detail_wuliu_state.visibility = View.VISIBLE
            store_order_detail_oe.text = lBean.oe
            store_order_detail_company.text = lBean.company
            store_order_detail_code.text = lBean.logistics
        }
    }

    fun setStoreOrderData() {
        // Clearing the container first keeps a second call from duplicating the item rows.
        store_order_detail_item.removeAllViews()
        for (item in lBean.cart) {
            val view = View.inflate(applicationContext, R.layout.item_store_order_detail, null)
            val pic = view.findViewById<ImageView>(R.id.store_order_detail_item_pic)
            val name = view.findViewById<TextView>(R.id.store_order_detail_item_name)
            val danjia = view.findViewById<TextView>(R.id.store_order_detail_item_danjia)
            val yuanjia = view.findViewById<TextView>(R.id.store_order_detail_item_yuanjia)
            val num = view.findViewById<TextView>(R.id.store_order_detail_item_num)
            val ll = view.findViewById<LinearLayout>(R.id.store_order_detail_item_ll)

            ImageUtil.loadImage(applicationContext, item.p, pic)
            name.text = item.n
            danjia.text = "￥" + item.price
            val ss = SpannableString("原价￥" + item.oprice)
            // The strikethrough covers the whole string, including the "原价" prefix, not just the
            // number.
            ss.setSpan(StrikethroughSpan(), 0, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            yuanjia.text = ss
            num.text = "X" + item.num
            // The goods id is stored on the row's tag and read back from the clicked view, so each
            // listener opens the detail page for its own item.
            ll.tag = item.gId
            ll.setOnClickListener {
                startActivity<GoodsDetailActivity>("gId" to it.tag)
            }
            store_order_detail_item.addView(view)
        }
        store_order_detail_shouhuoren.text = "收货人：${lBean.pe}"
        store_order_detail_phone.text = "电话：${lBean.ph}"
        store_order_detail_address.text = "收货地址：${lBean.des}"
        store_order_detail_shifu.text = "￥${lBean.price}"
        store_order_detail_dingdanhao.text = lBean.oId
        store_order_detail_time.text = lBean.oa
        // When pa is 1, the subtotal is the paid price minus a fixed postage of 10. For example, a
        // price of "58.00" shows "48.0", because Double.toString is used. A pa other than 0 or 1
        // leaves these three views as the layout defines them.
        if (lBean.pa == 1) {
            store_order_detail_heji.text = (lBean.price.toDouble() - 10).toString()
            store_order_detail_postage_key.text = "邮费：￥"
            store_order_detail_postage_value.text = "10.00"
        }
        if (lBean.pa == 0) {
            store_order_detail_heji.text = lBean.price
            store_order_detail_postage_key.text = "包邮"
            store_order_detail_postage_value.text = ""
        }
    }

    fun initClick() {
        rl_nav_left.setOnClickListener {
            finish()
        }
        store_order_detail_cancel.setOnClickListener {
            // The cancel button is disabled only after the user confirms in the dialog, not on the
            // first tap.
            alert("确认取消订单吗?", "温馨提示") {
                positiveButton("确认") {
                    store_order_detail_cancel.isClickable = false
                    deleteStoreOrder(lBean.oId)
                }
                negativeButton("取消") {}
            }.show()
        }
        store_order_detail_topay.setOnClickListener {
            // PayActivity receives type 3 together with this order's price and id.
            startActivity<PayActivity>("type" to 3, "price" to lBean.price, "goodsOid" to lBean.oId)
        }
        store_order_detail_affirm_btn.setOnClickListener {
            store_order_detail_affirm_btn.isClickable = false
            confirmCargo(lBean.oId)
        }
    }

    fun confirmCargo(oId: String) {
        ApiOrderGoods.confirmCargo(oId, applicationContext)
                .subscribe({
                    // A result code of 100 counts as success. The confirm button then stays
                    // disabled, since its row is hidden.
                    if (it.m == 100) {
                        store_order_detail_oe.text = "已签收"
                        store_order_detail_affirm.visibility = View.GONE
                    } else {
                        store_order_detail_affirm_btn.isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    }
                }, {
                    store_order_detail_affirm_btn.isClickable = true
                    toast("网络异常")
                })
    }

    fun deleteStoreOrder(oId: String) {
        ApiOrderGoods.deleteStoreOrder(oId, applicationContext)
                .subscribe({
                    if (it.m == 100) {
                        // The event is posted as sticky before finishing, so the order list still
                        // receives the refresh if it subscribes later.
                        EventBus.getDefault().postSticky(OrderActivity.RefresStoreOrderListEvent())
                        finish()
                    } else {
                        store_order_detail_cancel.isClickable = true
                        ResCodeUtil.showRemind(it.m,applicationContext)
                    }
                }, {
                    store_order_detail_cancel.isClickable = true
                    toast("网络异常")
                })
    }
}
