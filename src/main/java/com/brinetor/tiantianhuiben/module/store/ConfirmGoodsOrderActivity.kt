/*
 * Confirms an order for store goods or books before payment. onCreate reads the intent "type" ("1"
 * single goods, "2" cart goods, "3" single book, "4" cart books) and calls initRecycler, which
 * creates the matching adapter. It then fills that adapter from the intent extras and shows the
 * total. EventBus events from other screens update the shared fields num, hasInvoice, invoiceType,
 * invoicerise and adId, and addressList preloads a default address. The confirm button sends these
 * fields through confirmAnGoods or confirmMulGoods, and a response code of 100 opens PayActivity
 * and closes this screen.
 */
package com.brinetor.tiantianhuiben.module.store

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAddress
import com.brinetor.tiantianhuiben.api.ApiOrderGoods
import com.brinetor.tiantianhuiben.bean.AddressBean
import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.bean.BorrowCartBean
import com.brinetor.tiantianhuiben.bean.BuyBook2CartBean
import com.brinetor.tiantianhuiben.bean.GoodsDetailBean
import com.brinetor.tiantianhuiben.bean.StoreCartBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.address.AddressActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import kotlin.math.roundToInt

class ConfirmGoodsOrderActivity : BaseActivity() {

    /**
     * Carries a new quantity for this screen. onEvent recomputes the total from it only for types
     * "1" and "3".
     */
    class SetTotalPriceEvent(var num :Int)

    /**
     * Carries the invoice choice. invoiceType is used 1-based as an index into invoiceStrs.
     */
    class ReturnInvoiceDataEvent(var hasInvoice:Boolean,var invoiceType:Int,var invoicerise:String)

    /**
     * Carries the address picked on the address screen. Its aId becomes adId.
     */
    class ReturnAddressInfoEvent(var iBean: AddressBean.IBean)

    /**
     * Delivery address id. It stays null until addressList finds a default or a
     * ReturnAddressInfoEvent arrives, and the confirm button ignores clicks while it is null.
     */
    var adId: String? = null

    /**
     * Invoice category labels, indexed by invoiceType - 1, so invoiceType 1 to 5 selects the first
     * to the fifth label.
     */
    val invoiceStrs = arrayOf("明细", "日用品", "办公用品", "技术研发", "咨询费")

    /**
     * Quantity for single-item orders. It starts at 1, is replaced by SetTotalPriceEvent and is
     * sent only by the type "1" and "3" submissions.
     */
    var num = 1
    /**
     * Defaults to no invoice until a ReturnInvoiceDataEvent overwrites these three fields.
     */
    var hasInvoice = false
    var invoiceType = 0
    var invoicerise = ""

    // 商品信息相关
    lateinit var anGoodsAdapter: ConfirmAnGoodsOrderAdapter
    /**
     * Only the lateinit fields of the active type are ever assigned, so reading another type's
     * field throws UninitializedPropertyAccessException.
     */
    lateinit var anGoodsBean: GoodsDetailBean.IBean
    lateinit var gId: String
    lateinit var mulGoodsAdapter: ConfirmMulGoodsOrderAdapter
    lateinit var goodsInfo: ArrayList<StoreCartBean.LBean>

    // 书籍信息相关
    lateinit var anBookAdapter: ConfirmAnBookOrderAdapter
    lateinit var anBookBaen: BookDetailBean.IBean
    lateinit var bId: String
    lateinit var mulBookAdapter: ConfirmMulBookOrderAdapter
    lateinit var bookInfo: ArrayList<BorrowCartBean.LBean>
    lateinit var bookBean: BuyBook2CartBean.IBean


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_goodsorder)
        AppUtil.setWindowStatusBar(this)

        // Registration lets the three onEvent handlers receive events; onDestroy unregisters.
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "立即下单"


        val type = intent.extras!!.getString("type")
        // Must run before the when below, because each branch uses the adapter that initRecycler
        // creates for the same type.
        initRecycler(type)

        type?.let {
            when(it){
                "1"->{
                    // 立即下单，单个商品
                    gId = intent.extras!!.getString("gId")
                    anGoodsBean = intent.extras!!.getParcelable("bean")
                    anGoodsAdapter.addData(anGoodsBean)
                    setAllPrice(anGoodsBean.cur.toDouble())
                }
                "2"->{
                    //商品直接购买（购物车下单）
                    goodsInfo = intent.extras!!.getParcelableArrayList("goodsInfo")
                    mulGoodsAdapter.setNewData(goodsInfo)
                    // Works in whole cents, as the type "1" path does, so 1.10 × 3 totals 3.3.
                    var aLL = 0
                    for (itemBean in goodsInfo){
                        // Each line adds its unit price in cents times its count; for example, cur
                        // 2.5 with num 2 adds 250 × 2 = 500.
                        aLL += (itemBean.cur.toDouble() * 100).roundToInt() * itemBean.num.toInt()
                    }
                    setAllPrice(aLL / 100.0)
                }
                "3"->{
                    //购买书籍，单个商品
                    bId = intent.extras!!.getString("bId")
                    anBookBaen = intent.extras!!.getParcelable("bean")
                    anBookAdapter.addData(anBookBaen)
                    setAllPrice(anBookBaen.gp.toDouble())
                }
                "4"->{
                    //购物车购买书籍
                    bookInfo = intent.extras!!.getParcelableArrayList("bookInfo")
                    bookBean = intent.extras!!.getParcelable("bookbean")
                    mulBookAdapter.setNewData(bookInfo)
                    // The cart-books total comes from the gp field of the passed bookbean, not
                    // from a sum over bookInfo.
                    setAllPrice(bookBean.gp.toDouble())
                }
            }
        }

        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.confirmgoodsorder_fapiao_ll).setOnClickListener {
            startActivity<InvoiceActivity>()
        }

        findViewById<RelativeLayout>(R.id.confirmgoodsorder_address_rl).setOnClickListener {
            startActivity<AddressActivity>("isClick" to true)
        }

        findViewById<TextView>(R.id.confirmgoodsorder_enter).setOnClickListener {
            if(adId != null){
                // Disabling the button blocks duplicate submissions; the confirm methods re-enable
                // it on a failure code or a network error.
                findViewById<TextView>(R.id.confirmgoodsorder_enter).isClickable = false

                type?.let {
                    when(it){
                        "1"->{
                            //立即下单，单个商品
                            confirmAnGoods(gId,num,hasInvoice,invoicerise,invoiceType,adId!!)
                        }
                        "2"->{
                            //商品下单（购物车商品下单）
                            val aIds = goodsInfo.map { it.aId }.toTypedArray()

                            confirmMulGoods(aIds,hasInvoice,invoicerise,invoiceType,adId!!)
                        }
                        "3"->{
                            // 单个书籍下单
                            confirmAnGoods(bId,num,hasInvoice,invoicerise,invoiceType,adId!!)
                        }
                        "4"->{
                            //书籍下单（购物车书籍下单）
                            val ids = bookBean.ids.toTypedArray()

                            confirmMulGoods(ids,hasInvoice,invoicerise,invoiceType,adId!!)
                        }
                    }
                }
            }
        }

        // Runs last so that the confirm listener is already set; the request may fill adId with
        // the default address.
        addressList()

    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Creates the adapter for the given type only. Any other type leaves the list with a layout
     * manager but no adapter, and all adapter fields stay unassigned.
     */
    fun initRecycler(type: String) {
        findViewById<RecyclerView>(R.id.confirmgoodsorder_goods_recycler).layoutManager = LinearLayoutManager(applicationContext)

        when(type){
            "1"->{
                // 立即下单，单个商品
                anGoodsAdapter = ConfirmAnGoodsOrderAdapter()
                findViewById<RecyclerView>(R.id.confirmgoodsorder_goods_recycler).adapter = anGoodsAdapter
            }
            "2"->{
                // 商品下单，购物车
                mulGoodsAdapter = ConfirmMulGoodsOrderAdapter()
                findViewById<RecyclerView>(R.id.confirmgoodsorder_goods_recycler).adapter = mulGoodsAdapter
            }
            "3"->{
                // 单个书籍下单
                anBookAdapter = ConfirmAnBookOrderAdapter()
                findViewById<RecyclerView>(R.id.confirmgoodsorder_goods_recycler).adapter = anBookAdapter
            }
            "4"->{
                // 书籍下单，购物车
                mulBookAdapter = ConfirmMulBookOrderAdapter()
                findViewById<RecyclerView>(R.id.confirmgoodsorder_goods_recycler).adapter = mulBookAdapter
            }
        }
    }

    /**
     * At 59 or more the price is shown unchanged and shipping is free. Below 59, 10 is added in
     * cents: price 37.5 gives (3750 + 1000) / 100.0 = 47.5. In both cases the span starts at index
     * 3, just after the three-character label, so only the amount and unit are colored.
     */
    fun setAllPrice(price:Double){

        if(price >= 59){
            val spanStr = SpannableString("合计："+ price +" 元")
            spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#FF9900")),3,spanStr.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.confirmgoodsorder_all_tv).text = spanStr
            findViewById<TextView>(R.id.confirmgoodsorder_postage).text = "包邮"
            findViewById<TextView>(R.id.confirmgoodsorder_postage_num).text = ""
        } else{
            val spanStr = SpannableString("合计："+ (price * 100 + 1000).roundToInt() / 100.0 +"元")
            spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#FF9900")),3,spanStr.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.confirmgoodsorder_all_tv).text = spanStr
            findViewById<TextView>(R.id.confirmgoodsorder_postage).text = "邮费（满59包邮）"
            findViewById<TextView>(R.id.confirmgoodsorder_postage_num).text = "10.00元"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SetTotalPriceEvent) {
        num = event.num
        var price = 0.0
        // The type is re-read from the intent here, since onCreate keeps it only as a local value.
        val type = intent.extras!!.getString("type")
        if(type == "1"){
            // Works in whole cents, rounding the unit price to the cent. With cur "12.5" and num 3:
            // 1250 * 3 / 100.0 = 37.5.
            price = (anGoodsBean.cur.toDouble() * 100).roundToInt() * event.num.toInt() / 100.0
        }
        // Same cent arithmetic applied to the book price gp: gp 9.9 with num 2 gives 990 × 2 /
        // 100.0 = 19.8.
        if(type == "3") {
            price = (anBookBaen.gp.toDouble() * 100).roundToInt() * event.num.toInt() / 100.0
        }
        setAllPrice(price)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReturnInvoiceDataEvent) {
        hasInvoice = event.hasInvoice
        invoiceType = event.invoiceType
        invoicerise = event.invoicerise

        // When hasInvoice is true, invoiceType must be 1 to 5, or invoiceStrs[invoiceType - 1]
        // throws ArrayIndexOutOfBoundsException.
        if(hasInvoice){
            findViewById<TextView>(R.id.confirmgoodsorder_invoice_info).text = "[纸质发票]\t[${invoiceStrs[(invoiceType - 1)]}]\n[$invoicerise]"
        } else{
            findViewById<TextView>(R.id.confirmgoodsorder_invoice_info).text = "不开发票"
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReturnAddressInfoEvent) {
        // Switches the address panel from the empty placeholder to the filled view.
        findViewById<TextView>(R.id.confirmgoodsorder_noaddress).visibility = View.GONE
        findViewById<LinearLayout>(R.id.confirmgoodsorder_haveaddress).visibility = View.VISIBLE

        // Replaces any default id set by addressList, so the submission uses this address.
        adId = event.iBean.aId
        findViewById<TextView>(R.id.confirmgoodsorder_address_name).text = "收货人：${event.iBean.pe}"
        findViewById<TextView>(R.id.confirmgoodsorder_address_phone).text = "电话：${ event.iBean.ph}"
        findViewById<TextView>(R.id.confirmgoodsorder_address_info).text = "地址：${event.iBean.des}"
    }

    /**
     * Submits the cart order with the ids in aIds. On code 100 it opens PayActivity with type 3
     * plus the returned price and order id, then finishes. On any other code, or on a request
     * error, it re-enables the confirm button and tells the user what went wrong.
     */
    fun confirmMulGoods(aIds: Array<String>, t: Boolean, info: String, t2: Int, adId: String) {
        ApiOrderGoods.confirmMulGoods(aIds,t,info,t2,adId,applicationContext)
                .subscribe({
                    if (it.m != 100) {
                        findViewById<TextView>(R.id.confirmgoodsorder_enter).isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        startActivity<PayActivity>("type" to 3,"price" to it.i.price,"goodsOid" to it.i.oId)
                        finish()
                    }
                }, {
                    findViewById<TextView>(R.id.confirmgoodsorder_enter).isClickable = true
                    toast("网络异常")
                })
    }

    /**
     * Submits a single goods item or book with quantity num. Results are handled exactly as in
     * confirmMulGoods.
     */
    fun confirmAnGoods(gId: String, num: Int, t: Boolean, info: String, t2: Int, adId: String) {
        ApiOrderGoods.confirmAnGoods(gId,num,t,info,t2,adId,applicationContext)
                .subscribe({
                    if (it.m != 100) {
                        findViewById<TextView>(R.id.confirmgoodsorder_enter).isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        startActivity<PayActivity>("type" to 3,"price" to it.i.price,"goodsOid" to it.i.oId)
                        finish()
                    }
                }, {
                    findViewById<TextView>(R.id.confirmgoodsorder_enter).isClickable = true
                    toast("网络异常")
                })
    }

    /**
     * Loads the saved addresses and takes the one whose isd is "1" as the default. If several
     * match, the last one wins, and a response that arrives after a ReturnAddressInfoEvent
     * replaces that chosen address.
     */
    fun addressList() {
        ApiAddress.addressList(applicationContext)
                .subscribe({
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)

                    } else {
                        it.i?.let {
                            for (item in it) {
                                if (item.isd == "1") {
                                    // have default address
                                    adId = item.aId
                                    findViewById<TextView>(R.id.confirmgoodsorder_address_name).text = "收货人："+item.pe
                                    findViewById<TextView>(R.id.confirmgoodsorder_address_phone).text = "电话："+item.ph
                                    findViewById<TextView>(R.id.confirmgoodsorder_address_info).text = "地址："+item.des
                                }
                            }
                        }
                        // The panel visibility is set from adId after the loop, so an empty or
                        // null list with no earlier selection shows the no-address placeholder. A
                        // failure code leaves the visibility unchanged.
                        findViewById<TextView>(R.id.confirmgoodsorder_noaddress).visibility = if(adId == null) View.VISIBLE else View.GONE
                        findViewById<LinearLayout>(R.id.confirmgoodsorder_haveaddress).visibility = if(adId == null) View.GONE else View.VISIBLE
                    }
                },{
                    toast("网络异常")
                })
    }

}
