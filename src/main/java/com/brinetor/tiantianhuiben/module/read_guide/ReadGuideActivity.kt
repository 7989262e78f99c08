/*
 * Shows a paged list of reading-guide entries, with a header row, an optional first group, a
 * separator row and a paged second group, and sends taps to detail screens. onCreate sets up the
 * navigation bar, then calls initRecycler and then onRefresh, so the adapter exists before any
 * response arrives. onRefresh rebuilds the whole list from page 1. onLoadMoreRequested only
 * appends rows to the second group. Both paths share the page counter pg, which readGuideListError
 * steps back when a request fails.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiGuide
import com.brinetor.tiantianhuiben.bean.readguide.ReadGuide0Bean
import com.brinetor.tiantianhuiben.bean.readguide.ReadGuide1Bean
import com.brinetor.tiantianhuiben.bean.readguide.ReadGuide2Bean
import com.brinetor.tiantianhuiben.bean.readguide.ReadGuide3Bean
import com.brinetor.tiantianhuiben.bean.readguide.ReadGuideData
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.module.home.PreviewActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_readguide.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ReadGuideActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    lateinit var adapter: ReadGuideAdapter
    lateinit var emptyView: View
    /**
     * Current page number. It is reset to 1 by a refresh, raised before each load-more request and
     * lowered again if that request fails.
     */
    var pg = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_readguide)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "专家导读"
        nav_cart_right.setBackgroundResource(R.mipmap.rank_wenhao)
        nav_cart_right.visibility = View.VISIBLE
        rl_nav_right.onClick { startActivity<PreviewActivity>("type" to "zjdd") }
        rl_nav_left.onClick { finish() }

        initRecycler()
        // This must follow initRecycler, because the lateinit adapter and emptyView are used in
        // the response callbacks.
        onRefresh()
    }

    fun initRecycler() {
        readguide_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = ReadGuideAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, readguide_recycler)
        readguide_refresh.setOnRefreshListener(this)
        readguide_refresh.setColorSchemeColors(Color.rgb(255, 223, 90))
        readguide_recycler.adapter = adapter

        //专家导读子项
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.readguide_item_readguide -> {
                    // The view type decides which bean class the row holds, so each cast below
                    // matches its type. GUIDE0 header rows and GUIDE2 separator rows have no
                    // action.
                    val itemViewType = adapter.getItemViewType(position)
                    if (itemViewType == ReadGuideData.GUIDE1) {
                        val lBean = adapter.data[position] as ReadGuide1Bean
                        // When vocie equals "1", the entry opens the child list; any other value
                        // opens the detail screen with hasChild set to 0.
                        if (lBean.bean.vocie == "1") {
                            startActivity<GuideChildActivity>("bId" to lBean.bean.bId)
                        } else {
                            startActivity<GuideDetailActivity>("bId" to lBean.bean.bId, "hasChild" to 0)
                        }
                    } else if (itemViewType == ReadGuideData.GUIDE3) {
                        val lBean = adapter.data[position] as ReadGuide3Bean
                        if (lBean.bean.vocie == "1") {
                            startActivity<GuideChildActivity>("bId" to lBean.bean.bId)
                        } else {
                            startActivity<GuideDetailActivity>("bId" to lBean.bean.bId, "hasChild" to 0)
                        }
                    }
                }
            }
        }
        //专家导读条目
        adapter.setOnItemClickListener { adapter, view, position ->
            var itemViewType = adapter.getItemViewType(position)
            // A tap on the row itself, rather than the guide button, always opens the book detail
            // screen for either group.
            if (itemViewType == ReadGuideData.GUIDE1) {
                val lBean = adapter.data[position] as ReadGuide1Bean
                startActivity<BookDetailActivity>("bId" to lBean.bean.bId)
            } else if (itemViewType == ReadGuideData.GUIDE3) {
                val lBean = adapter.data[position] as ReadGuide3Bean
                startActivity<BookDetailActivity>("bId" to lBean.bean.bId)
            }
        }
    }

    override fun onRefresh() {
        pg = 1
        readGuideList(pg)
    }

    override fun onLoadMoreRequested() {
        // The counter goes up before the request is sent. If the request fails, readGuideListError
        // steps it back, so a retry asks for the same page again.
        pg++
        moreReadGuideList(pg)
    }

    //专家导读列表
    fun readGuideList(page: Int) {
        ApiGuide.readGuideList(page, applicationContext).subscribe({ bean ->

            if (bean.m != 100) {
                readGuideListError()
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                readguide_refresh.isRefreshing = false
                // The list is rebuilt from empty in a fixed order: header, one GUIDE1 row per item
                // in l.m, separator, then the GUIDE3 rows. If l.m is null, the header and
                // separator still appear with nothing between them.
                adapter.data.clear()
                adapter.addData(ReadGuide0Bean(ReadGuideData.GUIDE0))
                if (bean.l?.m != null) {
                    bean.l?.m!!.forEach { adapter.addData(ReadGuide1Bean(ReadGuideData.GUIDE1, it)) }
                }
                adapter.addData(ReadGuide2Bean(ReadGuideData.GUIDE2))
                // When pg is 1, load more is switched back on and the page's GUIDE3 rows are
                // added. If l is null, the list is marked as having no more pages.
                if (pg == 1) {
                    adapter.setEnableLoadMore(true)
                    if (bean.l != null) {
                        bean.l?.let { l ->
                            l.n?.let { n ->
                                for (n in n) {
                                    adapter.addData(ReadGuide3Bean(ReadGuideData.GUIDE3, n))
                                }
                            }
                        }
                    } else {
                        adapter.loadMoreEnd()
                    }
                } else {
                    // This path uses the same rule as moreReadGuideList: a missing l ends paging,
                    // and a present l completes this load even when n is null.
                    bean.l?.let { l ->
                        l.n?.let { n ->
                            for (n in n) {
                                adapter.addData(ReadGuide3Bean(ReadGuideData.GUIDE3, n))
                            }
                        }
                        adapter.loadMoreComplete()
                    } ?: run { adapter.loadMoreEnd() }
                }
            }
        }, { e -> readGuideListError(); toast("网络异常") })
    }

    fun moreReadGuideList(page: Int) {
        ApiGuide.readGuideList(page, applicationContext).subscribe({ bean ->
            if (bean.m != 100) {
                readGuideListError()
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                // A null l is read as the last page, so no further load-more requests follow. A
                // non-null l without n still completes the load, which lets the next page be
                // requested.
                bean.l?.let { l ->
                    l.n?.let { n ->
                        for (n in n) {
                            adapter.addData(ReadGuide3Bean(ReadGuideData.GUIDE3, n))
                        }
                    }
                    adapter.loadMoreComplete()
                } ?: run { adapter.loadMoreEnd() }
            }
        }, { e -> readGuideListError(); toast("网络异常") })
    }

    fun readGuideListError() {
        readguide_refresh.isRefreshing = false
        // A failure on the first page keeps any rows from an earlier load and shows the empty view
        // only when the list has nothing in it. For a later page, pg is rolled back, for example
        // from 3 to 2, and the footer shows the load failure.
        if (pg == 1) {
            if (adapter.data.isEmpty()) {
                adapter.setEmptyView(emptyView)
            }
        } else {
            pg--
            adapter.loadMoreFail()
        }
    }
}
