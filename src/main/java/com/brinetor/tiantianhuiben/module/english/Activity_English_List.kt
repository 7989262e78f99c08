/*
 * Shows a two-column grid of English items for the id passed in the intent extra "eid", fetched
 * page by page through ApiEnglishpresence. onCreate builds the grid and adapter, then calls
 * onRefresh, which resets pg to 1, while onLoadMoreRequested raises pg. Both paths run
 * getEnglishpreinfo, which replaces the list on page 1 and appends on later pages. Every failure
 * goes through ListError, which stops the refresh spinner and, for later pages, steps pg back so
 * the same page is requested again. Taps on child views of a cell open one of three screens with
 * that cell's epkid and epkt.
 */
package com.brinetor.tiantianhuiben.module.english

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiEnglishpresence
import com.brinetor.tiantianhuiben.bean.EnglishListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_english_list.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class Activity_English_List : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    lateinit var adapter: AdapterEnglishList
    /**
     * Current page: onRefresh resets it to 1, onLoadMoreRequested raises it before fetching, and
     * ListError lowers it again when a later page fails.
     */
    var pg = 1
    /**
     * Passed unchanged as the elr argument of every request made in this class.
     */
    var elr = 1
    lateinit var eid: String
    lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_english_list)
        AppUtil.setWindowStatusBar(this)
        // 顶部布局
        nav_return.visibility = View.VISIBLE
        nav_title.text = "趣学英语"
        rl_nav_left.setOnClickListener { finish() }

        // Must hold integer text, because getEnglishpreinfo converts it with toInt() on each
        // request and throws otherwise.
        eid = intent.getStringExtra("eid")
        initRecycler()
        // Loads page 1 on start; it runs after initRecycler because the response handler needs the
        // adapter.
        onRefresh()
    }

    fun initRecycler() {
        rc_englist.layoutManager = GridLayoutManager(applicationContext, 2)
        adapter = AdapterEnglishList()
        // 下拉刷新
        englishlist_refresh.setOnRefreshListener(this)
        // 加载动画
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        // Binding to rc_englist lets the adapter call onLoadMoreRequested when the grid is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, rc_englist)
        // Inflated once and reused whenever page 1 ends up empty, after both a successful load and
        // an error.
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        rc_englist.adapter = adapter
        adapter.onItemChildClickListener =
                object : BaseQuickAdapter.OnItemChildClickListener {
                    // position indexes adapter.data, whose items come from setNewData and addData
                    // as EnglishListBean.LBean; the clicked view's id picks the target screen.
                    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                        //判断点击位置 在点击响应里进行对应的跳转
                        if (view.id == R.id.iv_english_play) {
                            startActivity<Activity_EngLish_Listen>(
                                "epkid" to (adapter.data[position] as EnglishListBean.LBean).epkid,
                                "t" to 1,
                                "epalid" to "",
                                "name" to (adapter.data[position] as EnglishListBean.LBean).epkt
                            )
                        }
                        //点击第二个
                        if (view.id == R.id.iv_english_mic) {
                            startActivity<Activity_EngLish_Mic>(
                                "epkid" to (adapter.data[position] as EnglishListBean.LBean).epkid,
                                "t" to 2,
                                "name" to (adapter.data[position] as EnglishListBean.LBean).epkt
                            )
                        }
                        if (view.id == R.id.ll_list_click) {
                            startActivity<Activity_English_Details_List>(
                                "epkid" to (adapter.data[position] as EnglishListBean.LBean).epkid,
                                "name" to (adapter.data[position] as EnglishListBean.LBean).epkt
                            )
                        }
                    }
                }
    }

    fun getEnglishpreinfo(elr: Int,pg:Int) {
        // Response code 100 counts as success; any other code shows a reminder and is then handled
        // like a network failure.
        ApiEnglishpresence.getEnglishprebook(applicationContext, eid.toInt(),elr,pg).subscribe({ bean ->
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
                ListError()
            } else {
                Logger.d(GsonUtil.bean2Json(bean))
                englishlist_refresh.isRefreshing = false
                // Page 1 replaces the whole list, so a refresh drops any pages loaded earlier.
                if (pg==1){
                    adapter.setNewData(bean.l)
                    if (adapter.data.isEmpty()) {
                        adapter.setEmptyView(emptyView)
                    }
                }else{
                    // A null or empty list ends load-more.
                    if (bean.l?.isNotEmpty() == true) {
                        bean.l?.forEach { adapter.addData(it) }
                        adapter.loadMoreComplete()
                    } else
                        adapter.loadMoreEnd()
                }
            }
        }) {
            toast("网络异常")
            ListError()
        }
    }


    override fun onLoadMoreRequested() {
        pg += 1
        getEnglishpreinfo(elr,pg)
    }

    override fun onRefresh() {
        pg = 1
        getEnglishpreinfo(elr,pg)
    }

    /**
     * Example: loading page 3 fails, pg drops back to 2, and loadMoreFail lets the user retry,
     * which raises pg to 3 again. On page 1 the existing data is kept, and the empty view appears
     * only when there is none.
     */
    fun ListError() {
        englishlist_refresh.isRefreshing = false
        if (pg == 1) { // 错误设置空布局，不是第一页才不允许加载
            if (adapter.data.isEmpty()) {
                adapter.setEmptyView(emptyView)
            }
        } else {
            pg -= 1
            adapter.loadMoreFail()
        }
    }
}
