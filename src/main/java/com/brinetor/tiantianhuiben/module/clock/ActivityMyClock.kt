/*
 * Shows a paged list of clock-in records for the member whose id arrives in the intent, with
 * pull-to-refresh and load-more. Both listeners set the page counter pg and call getMyStateList,
 * which fetches that page and either replaces or extends the adapter's data. Request failures go
 * through getMyStateListError, which also rolls back a load-more page step.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiPclock
import com.brinetor.tiantianhuiben.bean.ClockRecordBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_my_clock.*
import org.jetbrains.anko.toast
import rx.functions.Action1

class ActivityMyClock : BaseActivity() , SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    lateinit var adapter: Adapter_MyClock
    lateinit var mid: String
    lateinit var emptyView: View
    /**
     * Page sent with each request; 1 means the first page, whose result replaces the whole list.
     */
    var pg = 1
    lateinit var view: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_clock)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = intent.getStringExtra("name")
        rl_nav_left.setOnClickListener { this.finish() }
        initRecycler()
        // mid is read before onRefresh because getMyStateList passes it to the request, and
        // initRecycler has already created the adapter that the response fills.
        mid = intent.getStringExtra("mid")
        onRefresh()
    }

    private fun initRecycler() {
        rc_myclock.layoutManager = LinearLayoutManager(applicationContext)
        adapter = Adapter_MyClock()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        emptyView = View.inflate(applicationContext, R.layout.empty_view,null)
        adapter.setOnLoadMoreListener(this, rc_myclock)
        refresh_myclock.setOnRefreshListener(this)
        refresh_myclock.setColorSchemeColors(Color.rgb(255,223,90))
        rc_myclock.adapter = adapter
    }


    override fun onLoadMoreRequested() {
        pg += 1
        getMyStateList()
    }

    override fun onRefresh() {
        pg = 1
        getMyStateList()
    }


    fun getMyStateList() {
        ApiPclock.getPclockRecord(pg, mid, applicationContext).subscribe({
            // Any response code other than 100 is handled as a failure, the same as a network
            // error.
            if (it.m != 100) {
                getMyStateListError()
                ResCodeUtil.showRemind(it.m,applicationContext)
            } else {
                refresh_myclock.isRefreshing = false
                // Page 1 replaces the data, and the empty view is set only when that first page
                // comes back empty.
                if (pg ==1) {
                    adapter.setNewData(it.l)
                    if(adapter.data.isEmpty()){
                        adapter.emptyView = emptyView
                    }
                } else {
                    // A later page that is null or empty ends load-more; otherwise its items are
                    // appended and more pages may still be requested.
                    if(it.l != null && !it.l!!.isEmpty()){
                        for (i in it.l!!){
                            adapter.addData(i)
                        }
                        adapter.loadMoreComplete()
                    }else{
                        adapter.loadMoreEnd()
                    }
                }
            }
        }, {
            getMyStateListError()
            toast("网络异常")
        })

    }

    fun getMyStateListError() {
        refresh_myclock.isRefreshing = false
        // Only load-more pages are rolled back: if page 3 fails, pg returns to 2, so the next
        // load-more asks for page 3 again, while a failed refresh keeps pg at 1.
        if(pg > 1){
            pg -= 1
            adapter.loadMoreFail()
        }
    }

}
