/*
 * Shows the user's two carts, books to borrow and store goods to buy, as two panels of which only
 * one is shown at a time. onCreateView starts an async member-info request, reads the registration
 * status from saved login JSON and registers for EventBus. onViewCreated picks the panel from the
 * "type" argument, builds both adapters, wires the select-all rows and action buttons, then calls
 * start() to load both lists from the server. EventBus events keep the select-all boxes and store
 * totals in step with item checkboxes and trigger reloads. Borrowing checks the member info before
 * opening the confirm screen, while store checkout first saves every quantity to the server and
 * only then opens the goods order screen.
 */
package com.brinetor.tiantianhuiben.module.cart

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiCart
import com.brinetor.tiantianhuiben.api.ApiCartGoods
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.BorrowCartBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.StoreCartBean
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.book.ConfirmBookOrderActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.store.ConfirmGoodsOrderActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import java.math.BigDecimal
import java.math.RoundingMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast
import org.json.JSONObject
import kotlin.math.roundToInt

class CartFragment : BaseFragment() {
    /**
     * Both adapters are created in initBorrowRecycler and initStoreRecycler during onViewCreated,
     * and the list callbacks, delete handlers and event handlers all read them.
     */
    lateinit var borrowAdapter: CartBorrowAdapter
    lateinit var storeAdapter: CartStoreAdapter
    lateinit var borrowEmpty: View
    lateinit var storeEmpty: View
    /**
     * Assigned only when getMcinfo succeeds, which is why CartBorrow checks isInitialized before
     * reading it.
     */
    lateinit var mcinfoBean: McInfoBean
    //全选
    var borrowFlag = false
    var storeFlag = false
    //合计
    var storePrice = 0.0
    var storeOriPrice = 0.0
    /**
     * Registration status read from login data; 0 disables the borrow button in start() and makes
     * the empty view open BindInviteActivity, while 1 makes it jump to the home tab.
     */
    var status = -1
    /**
     * Tells the saveCartStore success path what to do next: 1 continues to checkout, 2 shows a
     * saved toast.
     */
    var saveCartStoreType = 0

    /**
     * Filled with the selected items just before launching a confirm screen and passed along as an
     * extra; cleared before each fill so old selections don't leak in.
     */
    val borrowAlist = ArrayList<BorrowCartBean.LBean>()
    val storeAlist = ArrayList<StoreCartBean.LBean>()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.fragment_cart, container, false)
        getMcinfo()
        // Parses the stored login JSON and converts its reg field to an Int, so non-numeric text
        // there throws.
        status = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.reg.toInt()
        // Registration is tied to the view's lifetime and undone in onDestroyView.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // typeFinish 1 means the fragment is hosted alone, so the back arrow is shown and finishes
        // the host activity.
        if (arguments.getInt("typeFinish") == 1){
            getView().findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
            getView().findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { activity.finish() }
        }
        else{
            getView().findViewById<ImageView>(R.id.nav_return).visibility = View.GONE
        }

        getView().findViewById<TextView>(R.id.nav_title).text = "书架"
        // type 2 opens on the store panel; any other value, including a missing one read as 0,
        // opens the borrow panel.
        if (arguments.getInt("type") == 2) showStore() else showBorrow()
        initBorrowRecycler()
        initStoreRecycler()

        // The checkbox and every item take the inverse of storeFlag before the flag itself flips;
        // e.g. flag false checks everything, then becomes true. The event posted afterwards
        // refreshes the totals.
        getView().findViewById<LinearLayout>(R.id.cart_store_quanxuan_ll).setOnClickListener {
            getView().findViewById<CheckBox>(R.id.cart_store_quanxuan_cb).isChecked = !storeFlag
            storeAdapter.data.forEach {
                it.choosed = !storeFlag
            }
            storeAdapter.notifyDataSetChanged()
            storeFlag = if (storeFlag) false else true
            EventBus.getDefault().post(CartStoreCheckChangeEvent())
        }
        // Same toggle as the store row, but no event is posted because the borrow panel has no
        // totals to recompute.
        getView().findViewById<LinearLayout>(R.id.cart_borrow_selectall_ll).setOnClickListener {
            getView().findViewById<CheckBox>(R.id.cart_borrow_selectall_cb).isChecked = !borrowFlag
            borrowAdapter.data.forEach {
                it.choosed = !borrowFlag
            }
            borrowAdapter.notifyDataSetChanged()
            borrowFlag = if (borrowFlag) false else true
        }

        // Made unclickable to block repeat taps; CartBorrow makes it clickable again as its first
        // step.
        getView().findViewById<TextView>(R.id.cart_borrow_borrow).setOnClickListener {
            getView().findViewById<TextView>(R.id.cart_borrow_borrow).isClickable = false
            CartBorrow()
        }
        // Setting type 1 before saving makes the save callback continue to the order screen once
        // the server accepts the quantities.
        getView().findViewById<Button>(R.id.cart_store_jiesuan_btn).setOnClickListener {
            saveCartStoreType = 1
            saveCartStore()
        }

        // Runs after both adapters exist, since the load callbacks write into them.
        start()
    }

    /**
     * If member info is not loaded yet, it is requested and the tap ends, so the user must tap
     * again. Otherwise it sets the button label, then in order: frozen account shows an alert, mc
     * not 1 goes to VIP signup, ds 0 goes straight to payment, and only then are selected books
     * checked against the limits. E.g. max 5, has 5, hob 3 with 3 selected gives 5-3=2 < 3, so
     * "还能预借2本" is shown; max 5, has 2 with 3 selected passes and opens type 1.
     */
    fun CartBorrow() {
        //按钮上显示的是"预借"还是"借阅":已借满且bs为1时显示预借
        view.findViewById<TextView>(R.id.cart_borrow_borrow).isClickable = true
        if (!::mcinfoBean.isInitialized) {
            getMcinfo()
            return
        }
        view.findViewById<TextView>(R.id.cart_borrow_borrow).text =
                if (mcinfoBean.i.max.toInt() <= mcinfoBean.i.has)
                    if (mcinfoBean.i.bs == "1")"预借" else "借阅"
                else "借阅"
        // fre.s 2 marks a frozen account; the positive button only dismisses, and the negative one
        // opens VipInfoActivity to unfreeze.
        if (mcinfoBean.i.fre.s == 2) {
            activity.alert("您的账户处于冻结状态，无法进行借阅，是否去解冻？", "无法借阅") {
                positiveButton("取消") { }
                negativeButton("去解冻") {
                    startActivity<VipInfoActivity>()
                }
            }.show().setCancelable(false)
        } else {
            if (mcinfoBean.i.mc != 1)//mc不为1时去开通会员
                run {
                    SPUtil.put(context, Constant.EVALUATION_TO_VIP, false)
                    startActivity<OneToVipActivity>()
                }
            else
                run {
                    if (mcinfoBean.i.ds == 0)//ds为0时直接付款(type=2)
                    {
                        startActivity<PayActivity>("type" to 2, "price" to mcinfoBean.i.de)
                    } else {
                        // Cleared before the empty check so a stale selection from an earlier tap
                        // is never reused.
                        borrowAlist.clear()
                        if (borrowAdapter.data.isEmpty()) {
                            activity.toast("书架是空的")
                            return
                        }
                        borrowAdapter.data.forEach {
                            if (it.choosed)
                                borrowAlist.add(it)
                        }
                        if (borrowAlist.isEmpty()) {
                            activity.toast("请至少选择一本书")
                            return
                        } else {
                            if (mcinfoBean.i.max.toInt() - mcinfoBean.i.has <= 0)//剩余借阅本数不大于0,则是预借(type传2,hob是已预借本数)
                            {
                                if (mcinfoBean.i.max.toInt() - mcinfoBean.i.hob < borrowAlist.size)
                                    activity.toast("您还能预借${mcinfoBean.i.max.toInt() - mcinfoBean.i.hob}本")
                                else
                                    startActivity<ConfirmBookOrderActivity>("type" to 2, "cartinfo" to borrowAlist)
                            } else {  // 可以借阅(type传1,has是已借阅本数)
                                if (mcinfoBean.i.max.toInt() - mcinfoBean.i.has < borrowAlist.size)
                                    activity.toast("您还能借阅${mcinfoBean.i.max.toInt() - mcinfoBean.i.has}本")
                                else
                                    startActivity<ConfirmBookOrderActivity>("type" to 1, "cartinfo" to borrowAlist)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Reloads both lists; called from onViewCreated and whenever a RefreshCartListEvent arrives.
     */
    fun start() {
        borrowCartList()
        goodsCartList()
        // Unregistered users (status 0) cannot borrow, so the button stays disabled even after the
        // list loads.
        if (status == 0) {
            view.findViewById<TextView>(R.id.cart_borrow_borrow).isClickable = false
            view.findViewById<TextView>(R.id.cart_borrow_borrow).isFocusable = false
        }
    }

    fun initBorrowRecycler() {
        view.findViewById<RecyclerView>(R.id.cart_borrow_recycler).layoutManager = WrapContentLinearLayoutManager(activity.applicationContext)
        borrowAdapter = CartBorrowAdapter()
        borrowAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // The empty view is built once and attached only when the loaded list is null or a delete
        // leaves the list empty.
        borrowEmpty = View.inflate(activity.applicationContext, R.layout.cart_borrow_empty_view, null)
        borrowEmpty.findViewById<View>(R.id.cart_borrow_empty_tohome).setOnClickListener {
            // Any status other than 0 or 1 makes the empty-view button do nothing.
            when (status) {
                0 -> {   //未绑定
                    startActivity<BindInviteActivity>()
                }
                1 -> {
                    EventBus.getDefault().post(HomeActivity.SelectTabEvent(0))
                    ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.cart_borrow_recycler).adapter = borrowAdapter
        borrowAdapter.setOnItemChildClickListener { ba, view, position ->
            when (view.id) {
                R.id.cart_borrow_item_delete -> {
                    // The item is removed locally right after the delete request is sent, without
                    // waiting for the server reply; delCartBook only handles the empty view
                    // afterwards.
                    val aIds = arrayOf(borrowAdapter.data[position].aId)
                    delCartBook(aIds)
                    borrowAdapter.data.removeAt(position)
                    borrowAdapter.notifyItemRemoved(position)
                }
            }
        }
    }

    fun initStoreRecycler() {
        view.findViewById<RecyclerView>(R.id.cart_store_recycler).layoutManager = WrapContentLinearLayoutManager(activity.applicationContext)
        storeAdapter = CartStoreAdapter()
        storeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        storeEmpty = View.inflate(activity.applicationContext, R.layout.cart_store_empty_view, null)
        storeEmpty.findViewById<View>(R.id.cart_store_empty_tostore).setOnClickListener {
            EventBus.getDefault().post(HomeActivity.SelectTabEvent(2))
            ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
        }
        view.findViewById<RecyclerView>(R.id.cart_store_recycler).adapter = storeAdapter
        // Unlike the borrow side, the item is removed locally before the delete request, and an
        // event is posted so the select-all box and totals drop the removed item.
        storeAdapter.setOnItemChildClickListener { ba, view, position ->
            when (view.id) {
                R.id.cart_store_item_delete -> {
                    val aIds = arrayOf(storeAdapter.data[position].aId)
                    storeAdapter.data.removeAt(position)
                    storeAdapter.notifyItemRemoved(position)
                    delCartGoods(aIds)
                    EventBus.getDefault().post(CartStoreCheckChangeEvent())
                }
            }
        }
    }

    fun showBorrow() {
        view.findViewById<LinearLayout>(R.id.cart_borrow_ll).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.cart_store_ll).visibility = View.GONE
        // Only the borrow panel hides the right navigation item; showStore leaves its visibility
        // unchanged.
        view.findViewById<RelativeLayout>(R.id.rl_nav_right).visibility = View.INVISIBLE
    }

    fun showStore() {
        view.findViewById<LinearLayout>(R.id.cart_borrow_ll).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.cart_store_ll).visibility = View.VISIBLE
    }

    class RefreshCartListEvent
    /**
     * Lets other screens trigger a full reload of both lists, which also resets every selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshCartListEvent) {
        start()
    }

    class CartBorrowCheckChangeEvent
    /**
     * Posted when an item checkbox changes; borrowFlag becomes true only when the chosen count
     * equals the list size. An empty list gives 0 == 0, so the box shows checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CartBorrowCheckChangeEvent) {
        var i = 0
        borrowAdapter.data.forEach {
            if (it.choosed)
                i++
        }
        borrowFlag = i == borrowAdapter.data.size
        view.findViewById<CheckBox>(R.id.cart_borrow_selectall_cb).isChecked = borrowFlag
    }

    class CartStoreCheckChangeEvent
    /**
     * Recomputes the store select-all state like the borrow handler, then rebuilds both price
     * totals from the chosen items only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CartStoreCheckChangeEvent) {
        var i = 0
        storeAdapter.data.forEach {
            if (it.choosed)
                i++
        }
        storeFlag = i == storeAdapter.data.size
        view.findViewById<CheckBox>(R.id.cart_store_quanxuan_cb).isChecked = storeFlag
        //计算合计价格
        storePrice = 0.0
        storeAdapter.data.filter { it.choosed }
                .forEach {
                    // Each unit price is rounded to whole cents before multiplying by the quantity.
                    // For example, cur "12.50" and num "3" give 1250 × 3 / 100 = 37.5, and
                    // "16.90" counts as 1690 cents.
                    val cur = (it.cur.toDouble() * 100).roundToInt()
                    // num is text from the server; a non-numeric value throws
                    // NumberFormatException here.
                    val num = it.num.toInt()
                    storePrice += (cur.toDouble() * num.toDouble()) / 100
                }
        // The total is rounded to the nearest cent with exactly two decimals for display, so 37.5
        // shows as "37.50".
        val bd = BigDecimal(storePrice).setScale(2, RoundingMode.HALF_UP)
        view.findViewById<TextView>(R.id.cart_store_heji_tv).text = "合计：￥$bd 元"
        //计算节省价格
        storeOriPrice = 0.0
        storeAdapter.data.filter { it.choosed }
                .forEach {
                    // Original prices are rounded to cents the same way as current prices, so
                    // both totals round alike.
                    val ori = (it.ori.toDouble() * 100).roundToInt()
                    val num = it.num.toInt()
                    storeOriPrice += (ori.toDouble() * num.toDouble()) / 100
                }
        // Rounded exactly like the current total so the subtraction below works on two-decimal
        // values.
        val ori_bd = BigDecimal(storeOriPrice).setScale(2, RoundingMode.HALF_UP)
        // Savings is the original total minus the current total, e.g. 45.00 - 37.50 shows "7.50".
        view.findViewById<TextView>(R.id.cart_store_jiesheng_tv).text = "节省：￥${ori_bd - bd} 元"
    }

    /**
     * 绘本商城,购物车列表
     */
    fun goodsCartList() {
        // A result code of 100 counts as success and any other code goes to ResCodeUtil; on
        // success a non-null list has every selection reset before replacing the adapter data.
        ApiCartGoods.goodsCartList(context)
                .subscribe({ it ->
                    if (it.m != 100)
                        ResCodeUtil.showRemind(it.m, context)
                    else if (it.l != null) {
                        it.l?.let {
                            it.forEach {
                                it.choosed = false
                            }
                        }
                        storeAdapter.setNewData(it.l)
                    } else {
                        // A null list shows the empty view and disables the select-all checkbox so
                        // there is nothing to toggle.
                        storeAdapter.setEmptyView(storeEmpty)
                        view.findViewById<CheckBox>(R.id.cart_store_quanxuan_cb).isClickable = false      //设置全选失效
                        view.findViewById<CheckBox>(R.id.cart_store_quanxuan_cb).isFocusable = false      //设置全选失效
                    }
                }, { activity.toast("网络异常") })
    }

    /**
     * 在线借阅,借阅列表
     */
    fun borrowCartList() {
        // Same flow as goodsCartList, but a null list disables the borrow button instead of the
        // select-all box.
        ApiCart.borrowCartList(context)
                .subscribe({ it ->
                    if (it.m != 100)
                        ResCodeUtil.showRemind(it.m, context)
                    else if (it.l != null)  //重置所有item的选中状态
                    {
                        it.l?.let {
                            it.forEach {
                                it.choosed = false
                            }
                        }
                        borrowAdapter.setNewData(it.l)
                    } else {
                        borrowAdapter.setEmptyView(borrowEmpty)
                        view.findViewById<TextView>(R.id.cart_borrow_borrow).isClickable = false      //去借阅按钮设置失效
                        view.findViewById<TextView>(R.id.cart_borrow_borrow).isFocusable = false      //去借阅按钮设置失效
                    }
                }, { activity.toast("网络异常") })
    }

    /**
     * 获取用户信息(最大可借本数,已借本数)
     */
    fun getMcinfo() {
        // Runs asynchronously from onCreateView and again from CartBorrow; only a code of 100
        // stores the result, so failures leave mcinfoBean unset.
        ApiLogin.mcInfo(context)
                .subscribe({ it ->
                    if (it.m != 100)
                        ResCodeUtil.showRemind(it.m, context)
                    else {
                        mcinfoBean = it
                    }
                }, { activity.toast("网络异常") })
    }

    /**
     * 修改商城购物车列表
     */
    fun saveCartStore() {
        // The session token is the h field of the stored login data and goes into the request
        // envelope.
        val token = GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
        // Maps every item's aId to its quantity, selected or not, so the server receives the whole
        // cart.
        val aIds = JSONObject()
        for (item in storeAdapter.data) {
            aIds.put(item.aId, item.num.toInt())
        }
        // The request names the module and action in mod and do, carries the token in h, and wraps
        // the quantity map under p.aId.
        val data = JSONObject()
                .put("mod", "ApiCartGoods")
                .put("do", "editCart")
                .put("h", token)
                .put("p", JSONObject().put("aId", aIds))
        ApiCartGoods.saveCartStore(data.toString())
                .subscribe({ it ->
                    if (it.m != 100)
                        ResCodeUtil.showRemind(it.m, context)
                    else {
                        // Checkout happens only after the server accepts the quantities, so the
                        // order screen always sees saved amounts.
                        if (saveCartStoreType == 1) {
                            if (storeAdapter.data.isEmpty()) {
                                activity.toast("书架是空的")
                                return@subscribe
                            }
                            storeAlist.clear()
                            for (item in storeAdapter.data) {
                                if (item.choosed)
                                    storeAlist.add(item)
                            }
                            if (storeAlist.isEmpty()) {
                                activity.toast("请至少选择一本绘本")
                                return@subscribe
                            }
                            // type is passed as the String "2" here, while the borrow flow passes
                            // Int values.
                            startActivity<ConfirmGoodsOrderActivity>("type" to "2", "goodsInfo" to storeAlist)
                        }
                        if (saveCartStoreType == 2) {
                            activity.toast("保存成功!")
                        }
                    }
                }, { activity.toast("网络异常") })
    }

    /**
     * 批量删除商品
     */
    fun delCartGoods(aIds: Array<String>) {
        // The item is already gone from the adapter when this runs, so success only has to attach
        // the empty view if that was the last item.
        ApiCartGoods.delCartGoods(aIds, context)
                .subscribe({ it ->
                    if (it.m != 100)
                        ResCodeUtil.showRemind(it.m, context)
                    else {
                        if (storeAdapter.data.isEmpty()) {
                            storeAdapter.setEmptyView(storeEmpty)
                        }
                    }
                }, { activity.toast("网络异常") })
    }

    /**
     * 批量删除绘本
     */
    fun delCartBook(aIds: Array<String>) {
        // Runs after the book was already removed locally; success attaches the empty view if the
        // borrow list is now empty.
        ApiCart.delCartBook(aIds, context)
                .subscribe({ it ->
                    if (it.m != 100)
                        ResCodeUtil.showRemind(it.m, context)
                    else {
                        if (borrowAdapter.data.isEmpty()) {
                            borrowAdapter.setEmptyView(borrowEmpty)
                        }
                    }
                }, { activity.toast("网络异常") })
    }
}
