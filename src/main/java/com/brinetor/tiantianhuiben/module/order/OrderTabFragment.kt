/*
 * Shows one tab of borrow orders as a paged, pull-to-refresh list, filtered by the "type" argument
 * passed to newInstance. onCreateView registers on EventBus, reads the stored login's reg flag and
 * starts loading page one. onViewCreated builds the adapter afterwards, so the request's callback
 * must not arrive before initRecycler has set adapter and emptyView. A refresh replaces the list
 * and a load-more appends to it. Deleting an order posts a SyncBorrowOrderEvent that removes the
 * row in each registered fragment, and then calls the delete API.
 */
package com.brinetor.tiantianhuiben.module.order

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiOrder
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.OrderBean
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.book.BorrowActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.fragment_order_tab.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import org.jetbrains.anko.support.v4.startActivity

class OrderTabFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    lateinit var adapter: OrderBorrowAdapter
    /**
     * Starts at -1; only a value of 0 switches the layout to the empty panel in onViewCreated.
     */
    var status = -1
    lateinit var emptyView: View
    /**
     * Current page number, starting at 1. It is decremented after a failed load-more so that the
     * next request asks for the same page again.
     */
    var pg = 1
    companion object {
        /**
         * orderList reads "type" back from arguments, so a fragment built without this factory has
         * no type to send.
         */
        fun newInstance(type: String): OrderTabFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment =
                OrderTabFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_order_tab, container, false)
        // Paired with the unregister in onDestroyView, so each view lifetime registers once.
        EventBus.getDefault().register(this)
        // registration flag of the stored login; 0 shows the empty view
        status = GsonUtil.json2Bean((SPUtil.get(activity.applicationContext, Constant.LOGIN_DATA, "") as String), LoginBean::class.java).i.reg.toInt()
        onRefresh()
        return view
    }

    override fun onLoadMoreRequested() {
        // For example, with page 2 already shown, pg becomes 3; if that request fails, the
        // callback sets it back to 2.
        pg++
        orderList(pg)
    }

    override fun onRefresh() {
        pg = 1
        orderList(pg)
    }

    /**
     * The parameter pg shadows the field, so the callbacks use this.pg to roll back the field.
     */
    fun orderList(pg: Int) {
        val type : String = arguments.getString("type")
        ApiOrder.orderList( context,type,pg)
            .subscribe({
                order_borrow_refresh.isRefreshing = false
                // Any m other than 100 is handled as a failure; only pages after the first undo
                // the increment.
                if (it.m != 100) {
                    ResCodeUtil.showRemind(it.m, context)
                    if (pg > 1) {
                        this.pg--
                        adapter.loadMoreFail()
                    }
                } else if (pg == 1) {
                    adapter.setNewData(it.l)
                    // The empty view is attached only when the first page comes back with no rows.
                    if (adapter.data.isEmpty()) adapter.emptyView = emptyView
                } else if (it.l?.isNotEmpty() == true) {
                    adapter.addData(it.l!!)
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd()
                }
            }, {
                // A network error also stops the refresh spinner and rolls back pg, the same as a
                // server error.
                order_borrow_refresh.isRefreshing = false
                if (pg > 1) {
                    this.pg--
                    adapter.loadMoreFail()
                }
                activity.toast("网络异常")
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        if (status == 0) {
            order_borrow_recycler.visibility = View.GONE
            order_borrow_empty.visibility = View.VISIBLE
        }
        initRecycler()
        // Selects tab 0 of HomeActivity and calls ActivityManager.saveActivityExceptOne with
        // HomeActivity before starting BorrowActivity.
        order_borrow_toHome.setOnClickListener {
            EventBus.getDefault().post(HomeActivity.SelectTabEvent(0))
            ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
            startActivity<BorrowActivity>()
        }
    }

    fun initRecycler() {
        order_borrow_recycler.layoutManager = WrapContentLinearLayoutManager(activity.applicationContext)
        adapter = OrderBorrowAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, (order_borrow_recycler))
        order_borrow_refresh.setColorSchemeColors(Color.rgb(255, 223, 90))
        order_borrow_refresh.setOnRefreshListener(this)
        // Inflated without a parent; it is attached later only when page one is empty.
        emptyView = View.inflate(activity.applicationContext, R.layout.empty_view, null)
        order_borrow_recycler.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.borrow_order_cancel -> {
                    val lBean = adapter.data[position] as OrderBean.LBean
                    activity.alert("确认删除订单吗?", "温馨提示") {
                        positiveButton("确认") {
                            // The event removes the row before the server answers. If the delete
                            // then fails, only a message is shown and the row stays removed.
                            EventBus.getDefault().post(OrderActivity.SyncBorrowOrderEvent(lBean.oId))
                            deleteBorrowOrder(lBean.oId)
                        }
                        negativeButton("取消") {}
                    }.show()
                }
            }
        }
    }

    /**
     * Runs on the main thread and removes the first row whose oId matches. The break stops
     * iterating a list that has just been modified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderActivity.SyncBorrowOrderEvent) {
        for ((index, i) in adapter.data.withIndex()) {
            if (i != null) {
                if (event.oId == i.oId) {
                    adapter.data.removeAt(index)
                    adapter.notifyItemRemoved(index)
                    break
                }
            }
        }
        // When the last row is removed, the fragment shows the order_borrow_empty panel rather
        // than the adapter's emptyView.
        if (adapter.data.size == 0) {
            order_borrow_recycler.visibility = View.GONE
            order_borrow_empty.visibility = View.VISIBLE
        }
    }

    /**
     * Only errors are reported; a success response changes nothing on screen.
     */
    fun deleteBorrowOrder(oId: String) {
        ApiOrder.deleteBorrowOrder(oId, context).subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, context)
            }
        }, {
            activity.toast("网络异常")
        })
    }
}
