/*
 * Shows the user's pending pre-borrow order as a refreshable list with a countdown of how long
 * stock is held, and lets them delete items, delete everything, or turn it into a real order.
 * imprestList fills imprestBean, the adapter and time, then has handler post runnable once a
 * second until time reaches zero, which hides the timer and empties the list. getMcinfo runs on
 * every resume and stores mcInfoBean; the confirm button needs both mcInfoBean and imprestBean
 * before it does anything. The delete and confirm buttons are disabled while their requests run
 * and re-enabled only on failure.
 */
package com.brinetor.tiantianhuiben.module.imprest

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiOrderBorrow
import com.brinetor.tiantianhuiben.bean.ImprestBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import rx.functions.Action1

class ImprestActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var adapter: ImprestAdapter
    lateinit var emptyView: View
    /**
     * Null until imprestList receives a response with a non-null list, and set back to null when
     * the list comes back empty; the delete and confirm handlers dereference it.
     */
    var imprestBean: ImprestBean? = null
    var mcInfoBean: McInfoBean? = null
    /**
     * Remaining hold time in seconds, seeded from the response's st field and decremented by
     * runnable.
     */
    var time = 0
    val handler = Handler()
    /**
     * Decrements before checking, so a seed of 3 shows 00:00:02, then 00:00:01, and on the third
     * tick clears the list instead of showing zero.
     */
    val runnable = object : Runnable {
        override fun run() {
            time--
            if (time > 0) {
                findViewById<TextView>(R.id.imprest_time2).text = "保留库存时间：" + cal(time)
                handler.postDelayed(this, 1000)
            } else {
                // On expiry, confirmation is disabled and the cart is dropped locally without a
                // server call.
                findViewById<LinearLayout>(R.id.imprest_time_ll).visibility = View.GONE
                findViewById<TextView>(R.id.imprest_confirm_text).isClickable = false
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imprest)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "预借单"
        initRecycler()
        setClickListener()
        // Loads the list once on creation; later loads come from pull-to-refresh.
        onRefresh()
    }

    override fun onResume() {
        super.onResume()
        /*当前是否是会员*/
        getMcinfo()
    }

    override fun onDestroy() {
        // Removing the pending tick keeps runnable from touching views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }

    fun setClickListener() {

        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.imprest_confirm_text).setOnClickListener {
            // Does nothing until both the list and the membership info have arrived.
            if (mcInfoBean != null && imprestBean != null) {
                if (mcInfoBean!!.i.mc != 1) {
                    toast("您还不是会员,请去'我的'页面开通")
                } else {
                    if (imprestBean != null) {
                        // The remaining quota is max minus has. With max 5, has 3 and 3 items in
                        // the cart, 2 < 3, so the order is blocked and the quota 2 is shown.
                        if (mcInfoBean!!.i.max.toInt() - mcInfoBean!!.i.has < imprestBean!!.l!!.cart.size) {
                            toast("您还可借阅 (" + (mcInfoBean!!.i.max.toInt() - mcInfoBean!!.i.has) + ") 本")
                            return@setOnClickListener
                        }
                    }
                    // Disabled before the request so a double tap cannot submit twice;
                    // imprest2Order re-enables it on failure.
                    findViewById<TextView>(R.id.imprest_confirm_text).isClickable = false
                    imprest2Order()
                }
            }
        }
        findViewById<Button>(R.id.imprest_cancel).setOnClickListener {
            if (imprestBean != null) {
                alert("确认删除所有预借单吗?", "温馨提示") {
                    positiveButton("确认") {
                        // Re-enabled by delImprest only if the request fails.
                        findViewById<Button>(R.id.imprest_cancel).isClickable = false
                        // The data is cleared by delImprest once the request succeeds, so that it
                        // sees an empty list and switches to the empty view.
                        delImprest(imprestBean!!.l!!.bId, "0")
                    }
                    negativeButton("取消") { }
                }.show()
            }
        }
    }

    fun initRecycler() {
        findViewById<RecyclerView>(R.id.imprest_recycler).layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = ImprestAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        findViewById<SwipeRefreshLayout>(R.id.imprest_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.imprest_refresh).setColorSchemeColors(Color.rgb(255, 223, 90))
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        findViewById<RecyclerView>(R.id.imprest_recycler).adapter = adapter
        // The lambda's own adapter parameter shadows the field, so the field is reached through
        // this@ImprestActivity.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {

                R.id.imprest_item_delete -> {
                    // The item's aId has to be read before the row is removed from the list.
                    val rs = (this@ImprestActivity.adapter.data[position] as ImprestBean.LBean.CartBean).aId
                    this@ImprestActivity.adapter.data.removeAt(position)
                    this@ImprestActivity.adapter.notifyItemRemoved(position)
                    // Once the last row is gone locally, the same "0" code that the cancel-all
                    // button sends is used in place of the item id, so delImprest clears the list
                    // and shows the empty view.
                    delImprest(imprestBean!!.l!!.bId, if (adapter!!.itemCount == 0) "0" else rs)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Formats a second count as zero-padded HH:MM:SS. For example, 3725 gives hh 1, temp 125, mm 2
     * and ss 5, so "01:02:05". Hours are not capped, so 360000 seconds shows as 100:00:00.
     */
    fun cal(second: Int): String {
        var hh = 0
        var mm = 0
        var ss = 0
        val temp = second % 3600
        if (second >= 3600) {
            hh = second / 3600
            if (temp != 0) {
                if (temp >= 60) {
                    mm = temp / 60
                    if (temp % 60 != 0) {
                        ss = temp % 60
                    }
                } else {
                    ss = temp
                }
            }
        } else {
            mm = second / 60
            if (second % 60 != 0) {
                ss = second % 60
            }
        }
        return "${if (hh < 10) "0$hh" else "$hh"}:${if (mm < 10) "0$mm" else "$mm"}:${if (ss < 10) "0$ss" else "$ss"}"
    }

    override fun onRefresh() {
        imprestList()
    }

    fun imprestList() {
        ApiOrderBorrow.imprestList(applicationContext).subscribe(Action1 {
            // A result code of 100 is handled as success; any other code is passed to
            // ResCodeUtil.showRemind.
            if (it.m != 100) {
                imprestListError()
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                // On success the spinner is stopped here; the error paths stop it in
                // imprestListError.
                findViewById<SwipeRefreshLayout>(R.id.imprest_refresh).isRefreshing = false
                if (it.l != null) {
                    imprestBean = it
                    findViewById<TextView>(R.id.imprest_confirm_text).isClickable = true
                    findViewById<LinearLayout>(R.id.imprest_time_ll).visibility = View.VISIBLE
                    time = it.l!!.st.toInt()
                    findViewById<TextView>(R.id.imprest_time1).text = "预借工单时间：" + it.l!!.at
                    findViewById<TextView>(R.id.imprest_time2).text = "保留库存时间：" + cal(time)
                    adapter.setNewData(it.l!!.cart)
                    // a refresh must not start a second countdown alongside the running one
                    handler.removeCallbacks(runnable)
                    handler.postDelayed(runnable, 1000)
                } else {
                    // An empty response stops the countdown and clears imprestBean, so the confirm
                    // and cancel handlers do nothing.
                    imprestBean = null
                    handler.removeCallbacks(runnable)
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    findViewById<LinearLayout>(R.id.imprest_time_ll).visibility = View.GONE
                    adapter.setEmptyView(emptyView)
                    findViewById<TextView>(R.id.imprest_confirm_text).isClickable = false
                }
            }
        }, Action1 {
            imprestListError()
            toast("网络异常")
        })
    }

    /**
     * Shared by the error-code and network-failure paths of imprestList; it leaves the current
     * rows and imprestBean unchanged.
     */
    fun imprestListError() {
        findViewById<SwipeRefreshLayout>(R.id.imprest_refresh).isRefreshing = false
        findViewById<LinearLayout>(R.id.imprest_time_ll).visibility = View.GONE
        adapter.setEmptyView(emptyView)
        findViewById<TextView>(R.id.imprest_confirm_text).isClickable = false
    }

    fun delImprest(bId: String, oId: String) {
        ApiOrderBorrow.delImprest(bId, oId, applicationContext).subscribe(Action1 {
            if (it.m != 100) {
                findViewById<Button>(R.id.imprest_cancel).isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                // "0" means the whole order was deleted, so every row goes; for a single item, the
                // row was already removed in the click listener.
                if (oId == "0") {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                // Both paths end here, so deleting the last item row by row also hides the timer
                // and disables confirmation.
                if (adapter.data.isEmpty()) {
                    findViewById<LinearLayout>(R.id.imprest_time_ll).visibility = View.GONE
                    adapter.setEmptyView(emptyView)
                    findViewById<TextView>(R.id.imprest_confirm_text).isClickable = false
                }
            }
        }, Action1 {
            findViewById<Button>(R.id.imprest_cancel).isClickable = true
            toast("网络异常")
        })
    }

    /**
     * On success the activity closes; on either kind of failure the confirm button is re-enabled
     * for another try.
     */
    fun imprest2Order() {
        ApiOrderBorrow.imprest2Order(applicationContext).subscribe(Action1 {
            if (it.m != 100) {
                findViewById<TextView>(R.id.imprest_confirm_text).isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                finish()
            }
        }, Action1 {
            findViewById<TextView>(R.id.imprest_confirm_text).isClickable = true
            toast("网络异常")
        })
    }

    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext).subscribe(Action1 {
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                mcInfoBean = it
                // This is the same quota as the confirm check; a negative result, such as max 2
                // and has 3, is shown as 0.
                val r = mcInfoBean!!.i.max.toInt() - mcInfoBean!!.i.has
                findViewById<TextView>(R.id.imprest_confirm_text).text = "确认下单(可下单${if (r > 0) r else 0}本)"
            }
        }, Action1 {
            toast("网络异常")
        })
    }
}
