/*
 * Shows one goods item, chosen by the "gId" intent extra, and lets the user collect or uncollect
 * it, add it to the cart or open order confirmation. onCreate wires the buttons and then starts
 * goodsDetail and goodsCartList; their callbacks fill the views and set the shared state
 * goodsDetailBean, isCollect and isCart. The collect and add-to-cart buttons disable themselves
 * before a request and every callback branch enables them again. Uncollecting takes two requests:
 * goodsCollectList finds the entry and delGoodsCollect removes it.
 */
package com.brinetor.tiantianhuiben.module.store

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiCartGoods
import com.brinetor.tiantianhuiben.api.ApiCollectGoods
import com.brinetor.tiantianhuiben.api.ApiGoods
import com.brinetor.tiantianhuiben.bean.GoodsDetailBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.cart.CartActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_goodsdetail.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import q.rorbin.badgeview.QBadgeView

class GoodsDetailActivity : BaseActivity() {
    /**
     * Stays null until goodsDetail succeeds, and collect and confirm-order taps are ignored until
     * then; add-to-cart does not check it.
     */
    var goodsDetailBean: GoodsDetailBean? = null
    /**
     * Set when goodsCartList finds this gId or when an add succeeds, and never cleared; it keeps
     * the badge from counting this goods twice.
     */
    var isCart = false
    /**
     * Follows the selected state of goodsdetail_collect_iv and decides whether a tap removes or
     * adds the collect.
     */
    var isCollect = false
    lateinit var qBadgeView: QBadgeView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goodsdetail)
        AppUtil.setWindowStatusBar(this)
        qBadgeView = QBadgeView(applicationContext)
        // The badge is drawn on the cart button, and its number comes from goodsCartList and
        // addGoods2Cart.
        qBadgeView.bindTarget(goodsdetail_cart)
        goodsdetail_return.setOnClickListener { finish() }
        goodsdetail_cart.setOnClickListener { startActivity<CartActivity>("type" to 2, "typeFinish" to 1) }
        goodsdetail_collect_ll.setOnClickListener {
            if (goodsDetailBean != null) {
                // Only the callbacks of addGoodsCollect, goodsCollectList or delGoodsCollect make
                // it clickable again, so a tap during a pending request does nothing.
                goodsdetail_collect_ll.isClickable = false
                if (isCollect) {
                    // Removal needs the entry's cId, which only the collect list holds, so page 0
                    // is fetched first.
                    goodsCollectList(0)
                } else {
                    val gId = intent.extras.getString("gId")
                    addGoodsCollect(gId)
                }
            }
        }
        goodsdetail_addcart.setOnClickListener {
            goodsdetail_addcart.isClickable = false
            val gId = intent.extras.getString("gId")
            addGoods2Cart(gId)
        }
        goodsdetail_confirmorder.setOnClickListener {
            if (goodsDetailBean != null) {
                val gId = intent.extras.getString("gId")
                // Hands the loaded i object on as "bean", with "type" as a String, while the cart
                // intent passes Ints.
                startActivity<ConfirmGoodsOrderActivity>("type" to "1", "gId" to gId, "bean" to goodsDetailBean!!.i)
            }
        }
        val gId = intent.extras.getString("gId")
        // Both requests start together, and their success callbacks write different fields and
        // views.
        goodsDetail(gId)
        goodsCartList()
    }

    fun goodsDetail(gId: String) {
        ApiGoods.goodsDetail(gId, applicationContext).subscribe({
            // For any m other than 100 the code goes to ResCodeUtil and the views keep their
            // layout content.
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                goodsDetailBean = it
                isCollect = it.i.co == 1
                goodsdetail_collect_iv.isSelected = it.i.co == 1
                // The loader casts each path to String, so every entry in i.p must be a String.
                goodsdetail_banner.setImages(it.i.p).setImageLoader(object : ImageLoader() {
                    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                        ImageUtil.loadImage(context, path as String, imageView)
                    }
                }).start()
                goodsdetail_name.text = it.i.n
                goodsdetail_cur_price.text = "¥" + it.i.cur
                val spanStr = SpannableString("原价 ¥" + it.i.ori)
                // The span covers the whole text; for ori 59 the text is "原价 ¥59", six characters,
                // struck from 0 to 6.
                spanStr.setSpan(StrikethroughSpan(), 0, spanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                goodsdetail_old_price.text = spanStr
                goodsdetail_xl.text = "销量\t" + it.i.xl
                goodsdetail_inv.text = "库存\t" + it.i.inv
                goodsdetail_no.text = it.i.no
                goodsdetail_reason.text = it.i.re
                // i.lis is loaded as an HTML string, not as a URL.
                goodsdetail_web.loadDataWithBaseURL("about:blank", it.i.lis, "text/html", "utf-8", null)
            }
        }, {
            toast("网络异常")
        })
    }

    // Looks up the collect entry of this goods and deletes it
    fun goodsCollectList(pg: Int) {
        ApiCollectGoods.goodsCollectList(pg, applicationContext).subscribe({
            if (it.m != 100) {
                goodsdetail_collect_ll.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                // Only the requested page is scanned, and every entry whose gId matches is
                // deleted; with no match the button is enabled again.
                var found = false
                it.l?.forEach {
                    if (intent.extras.getString("gId") == it.gId) {
                        found = true
                        delGoodsCollect(it.cId)
                    }
                }
                if (!found) goodsdetail_collect_ll.isClickable = true
            }
        }, {
            goodsdetail_collect_ll.isClickable = true
            toast("网络异常")
        })
    }

    fun addGoodsCollect(gId: String) {
        ApiCollectGoods.addGoodsCollect(gId, applicationContext).subscribe({
            if (it.m != 100) {
                goodsdetail_collect_ll.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                toast("收藏成功啦")
                isCollect = true
                goodsdetail_collect_iv.isSelected = true
                goodsdetail_collect_ll.isClickable = true
            }
        }, {
            goodsdetail_collect_ll.isClickable = true
            toast("网络异常")
        })
    }

    fun addGoods2Cart(gId: String) {
        // Success enables the button again and bumps the badge only the first time this goods is
        // added.
        ApiCartGoods.addGoods2Cart(gId, applicationContext).subscribe({
            if (it.m != 100) {
                goodsdetail_addcart.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                toast("添加成功")
                goodsdetail_addcart.isClickable = true
                if (!isCart) {
                    isCart = true
                    // With 3 cart entries the badge shows 3, the first add makes it 4, and later
                    // adds of this goods leave it at 4.
                    qBadgeView.badgeNumber = qBadgeView.badgeNumber + 1
                }
            }
        }, {
            goodsdetail_addcart.isClickable = true
            toast("网络异常")
        })
    }

    fun goodsCartList() {
        ApiCartGoods.goodsCartList(applicationContext).subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                // A null list sets the badge to 0.
                qBadgeView.badgeNumber = it.l?.size ?: 0
                it.l?.forEach {
                    if (it.gId == intent.extras.getString("gId")) {
                        isCart = true
                    }
                }
            }
        }, {
            toast("网络异常")
        })
    }

    /**
     * Called once for each matching entry that goodsCollectList finds, and every outcome enables
     * the collect button again.
     */
    fun delGoodsCollect(cId: String) {
        ApiCollectGoods.delGoodsCollect(cId, applicationContext).subscribe({
            if (it.m != 100) {
                goodsdetail_collect_ll.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                isCollect = false
                goodsdetail_collect_iv.isSelected = false
                goodsdetail_collect_ll.isClickable = true
            }
        }, {
            goodsdetail_collect_ll.isClickable = true
            toast("网络异常")
        })
    }
}
