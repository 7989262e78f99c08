/*
 * Shows a list of clock-in records with pull-to-refresh and load-more paging, plus a title bar
 * whose back area closes the screen. The field pg holds the page being requested: a refresh resets
 * it to 1, and a load-more request moves it forward. ClockRecordError undoes that change when a
 * request fails. initRecycler must run first, because ClockRecordError uses the adapter and the
 * empty view it creates.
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
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.chad.library.adapter.base.BaseQuickAdapter

class ActivityClockRecord : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    lateinit var adapter: ClockRecordAdapter

    lateinit var emptyView: View

    /**
     * The page number starts at 1, and 1 means a first load or a refresh.
     */
    var pg = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock_record)
        AppUtil.setWindowStatusBar(this)

        val returnImage =findViewById<ImageView>(R.id.nav_return)
        returnImage.visibility = View.VISIBLE

        val titleView =findViewById<TextView>(R.id.nav_title)
        titleView.text = "打卡记录"

        val back =findViewById<RelativeLayout>(R.id.rl_nav_left)

        back.setOnClickListener {
            finish()
        }

        initRecycler()
    }

    fun initRecycler() {
        findViewById<RecyclerView>(R.id.rc_clock_record).layoutManager = LinearLayoutManager(applicationContext)

        adapter = ClockRecordAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        // Load-more is tied to this RecyclerView, and the adapter calls onLoadMoreRequested when
        // the list end is reached.
        adapter.setOnLoadMoreListener(this, findViewById(R.id.rc_clock_record))
        findViewById<SwipeRefreshLayout>(R.id.refresh_clock_record).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.refresh_clock_record).setColorSchemeColors(Color.rgb(0xff, 0xdf, 0x5a))

        // The empty view is inflated once here. It is attached only when the first page fails and
        // the list has no data.
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        findViewById<RecyclerView>(R.id.rc_clock_record).adapter = adapter

    }

    override fun onRefresh() {
        // Only the page counter is reset here; no records are fetched in this class.
        pg = 1
    }

    override fun onLoadMoreRequested() {
        // The page moves forward before any result arrives, so a failure has to undo this step.
        pg += 1
    }

    /**
     * Stops the refresh spinner in both cases. If page 1 failed, it shows the empty view when
     * nothing is listed. Otherwise it steps back one page, so a retry asks for the same page
     * again: a failure at pg 3 sets it to 2, and the next load-more asks for 3 again.
     */
    fun ClockRecordError() {
        findViewById<SwipeRefreshLayout>(R.id.refresh_clock_record).isRefreshing = false
        if (pg == 1) {
            if (adapter.data.isEmpty())
                adapter.emptyView = emptyView
        } else {
            pg -= 1
            adapter.loadMoreFail()
        }
    }
}
