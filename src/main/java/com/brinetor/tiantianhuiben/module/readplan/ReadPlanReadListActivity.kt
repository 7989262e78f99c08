/*
 * Shows two book lists in one three-column grid and switches between them by swapping the grid's
 * adapter. Both adapters live as long as the activity. Both lists are requested together in
 * onCreate, so each adapter fills when its own reply arrives, even while the other tab is showing.
 * selectTab is the only way the visible list changes.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import kotlinx.android.synthetic.main.activity_readplan_booklist.*
import org.jetbrains.anko.toast

/**
 * 计划书单: the plan's books already read and not yet read, one tab each.
 */
class ReadPlanReadListActivity : BaseActivity() {
    val readAdapter = AdapterReadPlanReadList()
    val unReadAdapter = AdapterReadPlanUnReadList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_readplan_booklist)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "计划书单"
        rl_nav_left.setOnClickListener { finish() }
        rv_readplan_booklist.layoutManager = GridLayoutManager(this, 3)
        // Each adapter gets its own inflated empty view, which is shown while its list is empty or
        // not yet loaded.
        readAdapter.setEmptyView(View.inflate(applicationContext, R.layout.empty_view, null))
        unReadAdapter.setEmptyView(View.inflate(applicationContext, R.layout.empty_view, null))
        tv_readplan_read.setOnClickListener { selectTab(true) }
        tv_readplan_unread.setOnClickListener { selectTab(false) }
        // The read tab is made the default before the requests start, so the first reply already
        // has a visible grid.
        selectTab(true)
        getReadList()
        getUnReadList()
    }

    fun selectTab(read: Boolean) {
        // Orange marks the selected tab and grey the other one.
        tv_readplan_read.setTextColor(Color.parseColor(if (read) "#FF7431" else "#535353"))
        tv_readplan_unread.setTextColor(Color.parseColor(if (read) "#535353" else "#FF7431"))
        rv_readplan_booklist.adapter = if (read) readAdapter else unReadAdapter
    }

    fun getReadList() {
        ApiReadPlan.getReadPlanReadList(applicationContext)
                .subscribe({
                    // On an error code the adapter is left untouched, so the tab keeps showing its
                    // empty view.
                    if (it.m != 100) ResCodeUtil.showRemind(it.m, applicationContext) else readAdapter.setNewData(it.l)
                }, { toast("网络异常") })
    }

    fun getUnReadList() {
        ApiReadPlan.getUnReadPlanReadList(applicationContext)
                .subscribe({
                    if (it.m != 100) ResCodeUtil.showRemind(it.m, applicationContext) else unReadAdapter.setNewData(it.l)
                }, { toast("网络异常") })
    }
}
