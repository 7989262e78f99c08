/*
 * Shows the system message list. On every resume and on pull-to-refresh it fetches messages
 * through ApiNews and hands them to SysMsgAdapter. If the list comes back empty or the load fails
 * with nothing shown yet, it shows one reused empty view. Tapping a row opens WebClickActivity
 * with that message's fields. initRecycler must run in onCreate before any load, because msgList
 * and msgListError use the lateinit adapter and emptyView it creates.
 */
package com.brinetor.tiantianhuiben.module.msg

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiNews
import com.brinetor.tiantianhuiben.bean.MsgListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.WebClickActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

// 系统消息
class SysMsgActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var adapter: SysMsgAdapter
    lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sysmsg)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "系统消息"
        initRecycler()
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener{ finish() }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not only the first time the screen shows, so the list is
        // fetched again after returning from a message opened by the click handler.
        onRefresh()
    }

    override fun onRefresh() {
        msgList()
    }

    fun initRecycler(){
        findViewById<RecyclerView>(R.id.sysmsg_recycler).layoutManager = WrapContentLinearLayoutManager(this)
        adapter = SysMsgAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        findViewById<SwipeRefreshLayout>(R.id.sysmsg_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.sysmsg_refresh).setColorSchemeColors(Color.rgb(255,223,90))
        // Inflated once and reused as the adapter's empty view after an empty result or a failed
        // first load.
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        findViewById<RecyclerView>(R.id.sysmsg_recycler).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val syBean = adapter.data[position] as MsgListBean.IBean.SyBean
            // isRead is true only when r is 1. The adapter reads the same field and shows the
            // unread tag when r is 0.
            startActivity<WebClickActivity>("title" to syBean.t, "type" to "2", "url" to syBean.u, "msgId" to syBean.pId, "isRead" to (syBean.r == 1))
        }
    }

    fun msgList(){
        ApiNews.msgList(applicationContext).subscribe({
           // 100 is the success code. Any other code clears the spinner and passes the code to
           // ResCodeUtil for a message.
           if (it.m==100){
               findViewById<SwipeRefreshLayout>(R.id.sysmsg_refresh).isRefreshing = false
               // Both branches replace the data. The empty branch also attaches emptyView, so an
               // empty response shows the placeholder instead of a blank list.
               if (it.i.sy.isNotEmpty()){
                   adapter.setNewData(it.i.sy)
               }else{
                  adapter.setNewData(it.i.sy)
                  adapter.emptyView = emptyView
               }
           }else{
               msgListError()
               ResCodeUtil.showRemind(it.m, applicationContext)
           }
        },{
            // Request failure takes the same cleanup as a bad code, then shows a toast.
            msgListError()
            toast("网络异常")
        })
    }

    fun msgListError(){
        findViewById<SwipeRefreshLayout>(R.id.sysmsg_refresh).isRefreshing = false
        // A failed reload keeps messages that are already shown. The placeholder appears only when
        // nothing was loaded before.
        if (adapter.data.isEmpty()) adapter.emptyView = emptyView
    }
}
