/*
 * Shows a paged list of purchase records with pull-to-refresh and load-more. onCreate builds the
 * nav bar and the recycler, then calls onRefresh to fetch page 1. The page number pg is shared by
 * onRefresh, onLoadMoreRequested and the response handlers. Every request goes through
 * guideBuyRecord, where a response code of 100 means success. Any other code, or a failed request,
 * goes to guideBuyRecordError.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiRecordCard
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_readguide_buyrecord.*

import org.jetbrains.anko.toast

class ReadGuideBuyRecordActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    lateinit var adapter:ReadGuideBuyRecordAdapter
    lateinit var emptyView:View
    /**
     * This is the page to request next, starting at 1. Refresh resets it to 1, load-more
     * increments it, and a failed load-more steps it back.
     */
    var pg = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_readguide_buyrecord)
        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "购买记录"
        rl_nav_left.setOnClickListener { finish() }

        initRecycler()
        // The first page is fetched directly here. initRecycler must run first, because the
        // callbacks use the lateinit adapter and emptyView.
        onRefresh()
    }

    fun initRecycler(){
        guidebuyrecord_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = ReadGuideBuyRecordAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // The view is inflated once and reused every time the list turns out empty.
        emptyView = View.inflate(applicationContext, R.layout.empty_view,null)
        adapter.setLoadMoreView(ListLoadMoreViews())
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested as the list nears its
        // end.
        adapter.setOnLoadMoreListener(this,guidebuyrecord_recycler)
        guidebuyrecord_refresh.setColorSchemeColors(Color.rgb(255,223,90))
        guidebuyrecord_refresh.setOnRefreshListener(this)
        guidebuyrecord_recycler.adapter = adapter
    }

    override fun onRefresh() {
        pg = 1
        guideBuyRecord()
    }

    override fun onLoadMoreRequested() {
        pg++
        guideBuyRecord()
    }

    fun guideBuyRecord(){
        ApiRecordCard.guideBuyRecord(applicationContext, pg).subscribe({
            // Any code other than 100 is handled as a failure and shown through ResCodeUtil.
            if (it.m != 100) {
                guideBuyRecordError()
                ResCodeUtil.showRemind(it.m,applicationContext)
            } else {
                guidebuyrecord_refresh.isRefreshing = false
                if (pg == 1) {
                    // setNewData replaces everything, so a refresh discards pages loaded earlier.
                    adapter.setNewData(it.l)
                    if (adapter.data.isEmpty()){
                        adapter.setEmptyView(emptyView)
                    }
                } else {
                    // A null or empty list ends paging, while a non-empty list leaves more loading
                    // open.
                    if (it.l?.isNotEmpty() == true) {
                        it.l?.forEach {
                            adapter.addData(it)
                        }
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                }
            }
        },{
            guideBuyRecordError()
            toast("网络异常")
        })
    }

    /**
     * Clears the refresh spinner. On page 1 it keeps any existing rows and shows the empty view
     * only if there are none. On a later page it undoes the increment so the next load-more
     * requests the same page.
     */
    fun guideBuyRecordError(){
        guidebuyrecord_refresh.isRefreshing = false
        if (pg == 1) {
            if (adapter.data.isEmpty()){
                adapter.setEmptyView(emptyView)
            }
        } else {
            // For example, pg 3 becomes 4 when load-more is requested, then goes back to 3 if that
            // load fails.
            pg--
            adapter.loadMoreFail()
        }
    }
}
