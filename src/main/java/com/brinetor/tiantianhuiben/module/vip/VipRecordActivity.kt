/*
 * Shows the user's VIP purchase records in a pull-to-refresh list. onCreate builds the list
 * through initRecycler, then calls onRefresh directly, so the first load takes the same path as a
 * swipe. vipRecord fetches the records. On code 100 it stops the spinner and replaces the
 * adapter's rows. Any other code or a request error goes to vipRecordError, which stops the
 * spinner the same way, and both paths attach emptyView when the adapter holds no rows.
 */
package com.brinetor.tiantianhuiben.module.vip

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiRecord
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil

import kotlinx.android.synthetic.main.activity_viprecord.*
import org.jetbrains.anko.toast

class VipRecordActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var adapter: VipRecordAdapter
    lateinit var emptyView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viprecord)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "购买记录"
        rl_nav_left.setOnClickListener {
            finish()
        }
        initRecycler()
        // Must follow initRecycler, because vipRecord reads the lateinit adapter and emptyView
        // that it assigns.
        onRefresh()
    }

    fun initRecycler() {
        viprecord_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = VipRecordAdapter()
        adapter.openLoadAnimation(1)
        viprecord_refresh.setOnRefreshListener(this)
        viprecord_refresh.setColorSchemeColors(Color.rgb(255, 223, 90))
        // Inflated once with no parent and reused, so it can be attached whenever a load leaves
        // the list empty.
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        viprecord_recycler.adapter = adapter
    }

    override fun onRefresh() {
        vipRecord()
    }
    fun vipRecord(){
        ApiRecord.vipRecord(applicationContext).subscribe({
            bean ->
            if(bean.m!=100){
                vipRecordError()
                ResCodeUtil.showRemind(bean.m, applicationContext)
            }else{
                viprecord_refresh.isRefreshing = false
                // setNewData replaces the list instead of appending, so repeated refreshes do not
                // duplicate rows.
                adapter.setNewData(bean.l)
                if (adapter.data.isEmpty()) {
                    adapter.emptyView = emptyView
                }
            }
        },{
            vipRecordError()
            toast("网络异常")
        })
    }

    fun vipRecordError(){
        viprecord_refresh.isRefreshing = false
        // After a failure, rows from an earlier load stay on screen; the empty view appears only
        // when nothing has loaded.
        if (adapter.data.isEmpty()) {
            adapter.setEmptyView(emptyView)
        }
    }
}
