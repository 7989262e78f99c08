/*
 * Shows a pull-to-refresh list of the sub-categories of one theme and opens BookListActivity for
 * the tapped entry. The theme key comes from the "aswpln" intent extra and is sent to
 * ApiBookthird.themeClassify. The title comes from "classify_n". onCreate must run initRecycler
 * before onRefresh, because the response handlers write into the lateinit adapter and emptyView. A
 * response counts as a success only when m is 100. Every other outcome goes through
 * themeClassifyError, which stops the spinner and leaves any rows already shown in place.
 */
package com.brinetor.tiantianhuiben.module.book

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBookthird
import com.brinetor.tiantianhuiben.bean.BookClassifyBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil

import kotlinx.android.synthetic.main.activity_theme_classify.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ThemeClassifyActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var adapter: ThemeClassifyAdapter
    lateinit var emptyView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_classify)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = intent.extras.getString("classify_n")
        rl_nav_left.setOnClickListener { finish() }
        initRecycler()
        // The first load reuses the refresh handler, so the initial fetch and a pull-to-refresh
        // take the same path.
        onRefresh()
    }

    fun initRecycler() {
        themeclassify_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = ThemeClassifyAdapter()
        adapter.openLoadAnimation(1)
        themeclassify_refresh.setOnRefreshListener(this)
        themeclassify_refresh.setColorSchemeColors(Color.rgb(0xFF, 0xDF, 0x5A))
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        themeclassify_recycler.adapter = adapter
        // The theme key is passed on unchanged, and the tapped entry supplies its own name as the
        // title and its k as the "aswpln_value" extra.
        adapter.setOnItemClickListener { bqadapter, view, position ->
            val bean = bqadapter.data[position] as BookClassifyBean.IBean.InnerBean
            startActivity<BookListActivity>("classify_n" to bean.n, "aswpln" to intent.extras.getString("aswpln"), "aswpln_value" to bean.k.toInt())
        }
    }

    override fun onRefresh() {
        val aswpln = intent.extras.getString("aswpln")
        themeClassify(aswpln)
    }


    fun themeClassify(theme: String) {
        ApiBookthird.themeClassify(theme, applicationContext).subscribe({ bean ->
            if (bean.m != 100) {
                themeClassifyError()
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                themeclassify_refresh.isRefreshing = false
                // setNewData replaces the whole list, so a refresh never appends to earlier
                // results.
                adapter.setNewData(bean.l)
                if (adapter.data.isEmpty()) {
                    adapter.emptyView = emptyView
                }
            }
        }, { throwable ->
            themeClassifyError()
            toast("网络异常")
        })
    }

    /**
     * Used by both the non-100 path and the network-failure path. The empty view is attached only
     * when nothing is listed, so earlier rows survive a failed refresh.
     */
    fun themeClassifyError() {
        themeclassify_refresh.isRefreshing = false
        if (adapter.data.isEmpty()) {
            adapter.emptyView = emptyView
        }
    }
}
