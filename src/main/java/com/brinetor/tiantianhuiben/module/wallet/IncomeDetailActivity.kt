/*
 * Shows a paged list of income entries with pull-to-refresh. The shared pg holds the page being
 * requested. Resume and swipe refresh reset it to 1, while the adapter's load-more callback
 * increments it. incomeDetailList replaces the list for page 1 and appends for later pages, and
 * incomeDetailListError rolls pg back after a failed later page. initRecycler must run before any
 * request, because the callbacks use the lateinit adapter and emptyView.
 */
package com.brinetor.tiantianhuiben.module.wallet

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMyPromote
import com.brinetor.tiantianhuiben.bean.IncomeDetailBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_incomedetail.*
import org.jetbrains.anko.toast

class IncomeDetailActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Starts at 1 and is changed only by onRefresh, onLoadMoreRequested and incomeDetailListError.
     */
    var pg: Int = 1
    lateinit var adapter: IncomeDetailAdapter
    lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incomedetail)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "收支明细"
        rl_nav_left.setOnClickListener { finish() }
        initRecycler()
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground reloads page 1, which replaces any pages appended earlier.
        onRefresh()
    }

    fun initRecycler() {
        income_detail_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = IncomeDetailAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        // Makes the adapter call onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, income_detail_recycler)
        income_detail_refresh.setOnRefreshListener(this)
        income_detail_refresh.setColorSchemeColors(Color.rgb(255, 223, 90))
        // Inflated once without a parent and reused each time page 1 shows no entries.
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        income_detail_recycler.adapter = adapter
    }

    override fun onRefresh() {
        pg = 1
        incomeDetailList(pg)
    }

    override fun onLoadMoreRequested() {
        pg++
        incomeDetailList(pg)
    }

    fun incomeDetailList(page: Int) {
        ApiMyPromote.incomeDetailList(page, applicationContext)
                .subscribe({
                    if (it.m != 100) {
                        incomeDetailListError()
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        // The spinner is stopped here on success and in incomeDetailListError on
                        // failure, so a request never leaves it running.
                        income_detail_refresh.isRefreshing = false
                        // This branches on page, the page this request asked for, so page 1 replaces the list
                        // and later pages append to it.
                        if (page == 1) {
                            adapter.setNewData(it.l)
                            if (adapter.data.isEmpty()) {
                                adapter.emptyView = emptyView
                            }
                        } else {
                            var incomes: ArrayList<IncomeDetailBean.LBean>? = it.l
                            incomes?.forEach {
                                adapter.addData(it)
                            }
                            // Exactly 10 entries counts as a full page and keeps load-more
                            // enabled. Fewer entries, or a null list, calls loadMoreEnd, so a page
                            // of 7 stops further requests.
                            if (incomes != null && incomes.size == 10) {
                                adapter.loadMoreComplete()
                            } else {
                                adapter.loadMoreEnd()
                            }
                        }
                    }
                }, {
                    incomeDetailListError()
                    toast("网络异常")
                })
    }

    fun incomeDetailListError() {
        income_detail_refresh.isRefreshing = false
        // Branches on the shared pg. On page 1 the existing entries stay visible, and the empty
        // view is attached only if the list has none. On a later page the decrement means a failed
        // page 3 leaves pg at 2, so the next load-more asks for page 3 again.
        if (pg == 1) {
            if (adapter.data.isEmpty()) {
                adapter.emptyView = emptyView
            }
        } else {
            pg--
            adapter.loadMoreFail()
        }
    }

}
