/*
 * Shows the user's orders in three panes chosen by a radio group: borrow orders on four tabbed
 * OrderTabFragment pages, a pre-borrow (imprest) list with a stock-hold countdown, and store
 * orders. Each network call returns a bean whose m is 100 on success; any other code goes to
 * ResCodeUtil.showRemind. imprestBean and mcInfoBean gate the confirm and delete-all buttons,
 * while time, handler and runnable drive the countdown. Item deletions change impAdapter locally
 * first and reload from the server if the request fails. EventBus registration runs from onCreate
 * to onDestroy.
 */
package com.brinetor.tiantianhuiben.module.order

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiOrderBorrow
import com.brinetor.tiantianhuiben.api.ApiOrderGoods
import com.brinetor.tiantianhuiben.bean.ImprestBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.OrderBean
import com.brinetor.tiantianhuiben.bean.StoreOrderBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.imprest.ImprestAdapter
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

class OrderActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * imprest_refresh calls this (it is registered in initImRecycler), and onCreate calls it once
     * at the end; it reloads only the pre-borrow list, not the borrow or store orders.
     */
    override fun onRefresh() {
        //加载预借数据
        imprestList()
    }

    /**
     * Holds the latest successful pre-borrow response whose l is non-null, and is set to null when
     * a successful response has no l; the confirm and delete-all clicks do nothing while it is
     * null.
     */
    var imprestBean: ImprestBean? = null
    /**
     * Filled by getMcinfo; the remaining quota is i.max minus i.has, and confirm does nothing
     * until this arrives.
     */
    var mcInfoBean: McInfoBean? = null

    class SyncBorrowOrderEvent(var oId: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        AppUtil.setWindowStatusBar(this)
        /**
         * Must precede any post of the refresh events; onDestroy unregisters so the bus stops
         * delivering to this activity.
         */
        EventBus.getDefault().register(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "我的订单"
        rl_nav_left.setOnClickListener {
            finish()
        }
        setClickListener()
        /**
         * Only the borrow and store buttons are matched by id; any other checked id shows the
         * pre-borrow pane.
         */
        order_top_rg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.order_tab_borrow) {
                showBorrow()
            } else if (checkedId == R.id.order_tab_store) {
                showStore()
            } else {
                showPre()
            }
        }
        /**
         * onRefresh must come after initImRecycler because imprestList's callback uses the
         * lateinit impAdapter and emptyView.
         */
        showBorrow()
        getMcinfo()
        initTabFragment()
        initImRecycler()
        initStoreRecycler()
        onRefresh()
    }

    /**
     * Created on the main thread during construction, so the countdown ticks run on the main
     * looper and may touch views.
     */
    val handler: Handler = Handler()
    /**
     * Seconds left in the stock hold; imprestList loads it from l.st, and each runnable tick
     * lowers it by one.
     */
    var time: Int = 0

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending tick so the countdown does not touch views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable)
        EventBus.getDefault().unregister(this)
    }

    var fragmentList = arrayListOf<OrderTabFragment>()
    val titles = arrayOf("借阅中", "未处理", "已完成", "未评论")


    /**
     * Page i gets code i+2 in newInstance, in the same order as titles, so titles[i] labels
     * fragmentList[i].
     */
    fun initTabFragment() {
        fragmentList.add(OrderTabFragment.newInstance("2"))
        fragmentList.add(OrderTabFragment.newInstance("3"))
        fragmentList.add(OrderTabFragment.newInstance("4"))
        fragmentList.add(OrderTabFragment.newInstance("5"))
        // With four pages, a limit of 3 keeps every page alive, so switching tabs never recreates
        // a fragment.
        order_viewpager.offscreenPageLimit = 3
        order_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = fragmentList.size
            override fun getItem(position: Int): Fragment = fragmentList[position]
            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }
        // Builds one tab per page from getPageTitle; MODE_FIXED spreads the four tabs across the
        // width.
        order_tabLayout.setupWithViewPager(order_viewpager)
        order_tabLayout.tabMode = TabLayout.MODE_FIXED
    }


    fun showBorrow() {
        order_tab_borrow.isSelected = true
        order_borrow.visibility = View.VISIBLE
        order_tab_pre.isSelected = false
        imprest_refresh.visibility = View.GONE
        store_order_recycler.visibility = View.GONE
    }

    fun showPre() {
        order_tab_borrow.isSelected = false
        order_borrow.visibility = View.GONE
        order_tab_pre.isSelected = true
        imprest_refresh.visibility = View.VISIBLE
        store_order_recycler.visibility = View.GONE
    }

    /**
     * Unlike the other two panes, this one reloads its list from the server every time it is
     * shown.
     */
    fun showStore() {
        order_tab_borrow.isSelected = false
        order_borrow.visibility = View.GONE
        order_tab_pre.isSelected = false
        imprest_refresh.visibility = View.GONE
        store_order_recycler.visibility = View.VISIBLE
        storeOrderList()
    }

    val list_chuli = ArrayList<OrderBean.LBean>()
    val list_undone = ArrayList<OrderBean.LBean>()
    val list_done = ArrayList<OrderBean.LBean>()
    val list_nopraise = ArrayList<OrderBean.LBean>()


    class RefresStoreOrderListEvent

    /**
     * Lets other screens ask for a store-order reload; it is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefresStoreOrderListEvent) {
        storeOrderList()
    }

    class RefresBookOrderListEvent


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefresBookOrderListEvent) {

    }

    fun setClickListener() {
        //返回
        rl_nav_left.setOnClickListener {
            finish()
        }
        //确定下单
        imprest_confirm_text.setOnClickListener {
            // Only members (i.mc == 1) may order, and only if the remaining quota covers the cart:
            // with max 5 and has 3, a cart of 3 is refused with a toast showing 2, while a cart of
            // 2 goes ahead.
            if (mcInfoBean != null && imprestBean != null) {
                if (mcInfoBean!!.i.mc == 1) {
                    if (imprestBean != null && mcInfoBean!!.i.max.toInt() - mcInfoBean!!.i.has < imprestBean?.l!!.cart.size) {
                        toast("您还可借阅 (" + (mcInfoBean!!.i.max.toInt() - mcInfoBean!!.i.has) + ") 本")
                        return@setOnClickListener
                    }
                    // Disabled before the request so repeated taps cannot send imprest2Order
                    // twice; its callbacks re-enable it on failure.
                    imprest_confirm_text.isClickable = false
                    imprest2Order()
                } else {
                    toast("您还不是会员,请去'我的'页面开通")
                }
            }
        }
        //删除全部
        imprest_cancel.setOnClickListener {
            if (imprestBean != null) {
                alert("确认删除所有预借单吗?", "温馨提示") {
                    positiveButton("确认") {
                        // The list is emptied locally before the server call, sending "0", the
                        // value the item delete also sends when its removal empties the list; if
                        // the call fails, delImprest re-enables the button and reloads the list.
                        imprest_cancel.isClickable = false
                        impAdapter.data.clear()
                        impAdapter.notifyDataSetChanged()
                        delImprest(imprestBean!!.l!!.bId, "0")
                    }
                    negativeButton("取消") {}
                }.show()
            }
        }

    }

    lateinit var impAdapter: ImprestAdapter
    lateinit var emptyView: View

    fun initImRecycler() {
        imprest_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        impAdapter = ImprestAdapter()
        impAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        imprest_refresh.setOnRefreshListener(this)
        imprest_refresh.setColorSchemeColors(Color.rgb(255, 223, 90))
        // Inflated once and reused by every setEmptyView call on the pre-borrow list.
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        imprest_recycler.adapter = impAdapter
        impAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.imprest_item_delete -> {
                    // The album id is read before removeAt shifts the positions.
                    val albumId = (impAdapter.data[position] as ImprestBean.LBean.CartBean).aId
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position);
                    // When this removal emptied the list, "0" is sent instead of the album id, the
                    // same value the delete-all button sends.
                    delImprest(imprestBean?.l!!.bId, if (adapter.itemCount == 0) "0" else albumId)
                }
            }
        }
    }

    lateinit var storeAdapter: OrderStoreAdapter

    fun initStoreRecycler() {
        store_order_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        storeAdapter = OrderStoreAdapter()
        // The store list gets its empty view once here; the pre-borrow list sets one only after a
        // load or delete leaves it empty.
        storeAdapter.setEmptyView(layoutInflater.inflate(R.layout.empty_view, null))
        store_order_recycler.adapter = storeAdapter
        storeAdapter.setOnItemClickListener { _, _, position ->
            startActivity<OrderStoreDetailActivity>("store_order_bean" to storeAdapter.data[position])
        }
        storeAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = storeAdapter.data[position]
            when (view.id) {
                // Resumes payment for an unpaid store order by passing type 3, the order's price
                // and its id to PayActivity.
                R.id.store_order_jixuzhifu -> startActivity<PayActivity>("type" to 3, "price" to bean.price, "goodsOid" to bean.oId)
                R.id.store_order_cancel -> alert("确认取消订单吗?", "温馨提示") {
                    // On success deleteStoreOrder reloads the whole list instead of removing the
                    // row locally.
                    positiveButton("确认") { deleteStoreOrder(bean.oId) }
                    negativeButton("取消") {}
                }.show()
            }
        }
    }

    //获取商城订单
    fun storeOrderList() {
        // On m == 100 every row is replaced by bean.l; any other code is reported and leaves the
        // list as it was.
        ApiOrderGoods.storeOrderList(applicationContext).subscribe(Action1<StoreOrderBean> { bean ->
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                storeAdapter.setNewData(bean.l)
            }
        }, Action1 {
            toast("网络异常")
        })
    }

    //取消商城订单
    fun deleteStoreOrder(oId: String) {
        ApiOrderGoods.deleteStoreOrder(oId, applicationContext).subscribe(Action1<BaseResBean> { bean ->
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                storeOrderList()
            }
        }, Action1 {
            toast("网络异常")
        })
    }

    /**
     * Each tick lowers time by one. While time stays positive, the tick shows it and reposts
     * itself after one second. At zero the tick hides the timer, disables confirm and empties the
     * list locally without a server call. With time 2, the first tick shows 00:00:01 and the
     * second ends the hold.
     */
    val runnable = object : Runnable {
        override fun run() {
            time--
            if (time > 0) {
                imprest_time2.text = "保留库存时间：" + cal(time)
                handler.postDelayed(this, 1000)
            } else {
                imprest_time_ll.visibility = View.GONE
                imprest_confirm_text.isClickable = false
                impAdapter.data.clear()
                impAdapter.notifyDataSetChanged()
            }
        }
    }

    //秒转时分秒
    fun cal(second: Int): String {
        // Splits seconds into hours, minutes and seconds, each padded to two digits. For example,
        // 3725 gives hh 1, temp 125, mm 2 and ss 5, so 01:02:05, and 59 gives 00:00:59. Hours of
        // 100 or more print three digits.
        val temp = second % 3600
        var hh: Int = 0
        var mm: Int = 0
        var ss: Int = 0
        // Below an hour, hh stays 0; the nested zero checks only skip assignments that would store
        // 0 anyway.
        if (second >= 3600) {
            hh = second / 3600
            if (temp != 0) {
                if (temp >= 60) {
                    mm = temp / 60;
                    if (temp % 60 != 0) ss = temp % 60
                } else {
                    ss = temp
                }
            }
        } else {
            mm = second / 60;
            if (second % 60 != 0) ss = second % 60
        }
        return (if (hh < 10) "0$hh" else "" + hh) + ":" + (if (mm < 10) "0$mm" else "" + mm) + ":" + (if (ss < 10) "0$ss" else "" + ss)
    }


    //获取预借工单
    fun imprestList() {
        ApiOrderBorrow.imprestList(applicationContext).subscribe(Action1<ImprestBean> { bean ->
            if (bean.m != 100) {
                imprestListError()
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                // Only the success branch stops the spinner here; both failure paths stop it
                // through imprestListError.
                imprest_refresh.isRefreshing = false
                if (bean.l != null) {
                    imprestBean = bean//暂存放预借工单数据
                    imprest_confirm_text.isClickable = true
                    imprest_time_ll.visibility = View.VISIBLE
                    // st is used as the seconds remaining and passed to cal; at is shown as
                    // received.
                    time = bean.l!!.st.toInt()
                    imprest_time1.text = "预借工单时间：" + bean.l!!.at
                    imprest_time2.text = "保留库存时间：" + cal(time)
                    impAdapter.setNewData(bean.l!!.cart)
                    // a refresh must not start a second countdown next to the running one
                    handler.removeCallbacks(runnable)
                    handler.postDelayed(runnable, 1000)
                } else {
                    // With no pending pre-borrow order, the countdown is stopped and the list is
                    // cleared so confirm has nothing to act on.
                    imprestBean = null
                    handler.removeCallbacks(runnable)
                    impAdapter.data.clear()
                    impAdapter.notifyDataSetChanged()
                    imprest_time_ll.visibility = View.GONE
                    impAdapter.setEmptyView(emptyView)
                    imprest_confirm_text.isClickable = false
                }
            }
        }, Action1 {
            imprestListError()
        })
    }

    //获取预借单失败
    fun imprestListError() {
        imprest_refresh.isRefreshing = false
        imprest_time_ll.visibility = View.GONE
        impAdapter.setEmptyView(emptyView)
        imprest_confirm_text.isClickable = false
    }

    //删除预借单
    fun delImprest(bId: String, oId: String) {
        // Any local removal already made is undone by reloading from the server when the request
        // fails; on success, the timer row is hidden and confirm is disabled only if nothing is
        // left.
        ApiOrderBorrow.delImprest(bId, oId, applicationContext).subscribe(Action1<BaseResBean> { bean ->
            if (bean.m != 100) {
                imprest_cancel.isClickable = true
                imprestList()
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                if (impAdapter.data.isEmpty()) {
                    imprest_time_ll.visibility = View.GONE
                    impAdapter.setEmptyView(emptyView)
                    imprest_confirm_text.isClickable = false
                }
            }
        }, Action1 {
            imprest_cancel.isClickable = true
            imprestList()
            toast("网络异常")
        })
    }

    //预借转订单
    fun imprest2Order() {
        // Success closes the activity; both failure paths re-enable confirm, which the click
        // handler had disabled.
        ApiOrderBorrow.imprest2Order(applicationContext).subscribe(Action1<BaseResBean> { bean ->
            if (bean.m != 100) {
                imprest_confirm_text.isClickable = true
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                finish()
            }
        }, Action1 {
            imprest_confirm_text.isClickable = true
            toast("网络异常")
        })
    }

    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext).subscribe(Action1<McInfoBean> { bean ->
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                mcInfoBean = bean
                // The label shows the remaining quota, floored at 0: max 5 with has 2 shows 3,
                // while max 5 with has 7 shows 0.
                imprest_confirm_text.text = "确认下单(可下单" + (if (mcInfoBean!!.i.max.toInt() - mcInfoBean!!.i.has > 0) mcInfoBean!!.i.max.toInt() - mcInfoBean!!.i.has else 0) + "本)"
            }
        }, Action1 {
            toast("网络异常")
        })
    }

}
