/*
 * Shows a paged, pull-to-refresh list of articles and opens a detail screen when an article is
 * tapped. onCreate sets up the list and then calls onRefresh, which resets pg to 1.
 * onLoadMoreRequested increments pg. Both pass the page number to articleList, which fetches that
 * page through ApiSoftwen and then either replaces or extends the adapter's data. A response code
 * other than 100, or a thrown error, goes to articleListError, which stops the refresh spinner and
 * rolls pg back so the failed page is requested again.
 */
package com.brinetor.tiantianhuiben.module.article

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiSoftwen
import com.brinetor.tiantianhuiben.bean.ArticleListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_article.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

class ArticleActivity : BaseActivity(),  SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    lateinit var adapter: ArticleAdapter
    lateinit var emptyView : View
    /**
     * Holds the next page number to request and is shared by refresh, load-more and the error
     * rollback.
     */
    var pg = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "育儿宝典"
        rl_nav_left.setOnClickListener { finish() }
        initRecycler()
        // Starts the first load directly; initRecycler has to run first because articleList uses
        // the adapter and the refresh view.
        onRefresh()
    }

    fun initRecycler(){
        article_recycler.layoutManager = LinearLayoutManager(applicationContext)
        adapter = ArticleAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        // Binding to article_recycler lets the adapter call onLoadMoreRequested when the list
        // scrolls near its end.
        adapter.setOnLoadMoreListener(this, article_recycler)
        article_refresh.setOnRefreshListener(this)
        article_refresh.setColorSchemeColors(Color.rgb(255,223,90))
        // Inflated once and reused whenever page 1 leaves the list empty or a first load fails.
        emptyView = View.inflate(applicationContext,R.layout.empty_view,null)
        article_recycler.adapter = adapter
        adapter.setOnItemClickListener(object:BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Adapter data are cast to LBean, and the tapped item's stid and t are passed to
                // ArticleDetailActivity as the extras "stid" and "title".
                val lBean = adapter?.data!![position] as ArticleListBean.LBean
                startActivity<ArticleDetailActivity>("stid" to lBean.stid,"title" to lBean.t)
            }
        })
    }

    override fun onRefresh() {
        pg = 1
        articleList(pg)
    }

    override fun onLoadMoreRequested() {
        pg++
        articleList(pg)
    }

    fun articleList(page: Int){
        ApiSoftwen.articleList(page,applicationContext).subscribe(object:Action1<ArticleListBean>{
            override fun call(bean: ArticleListBean?) {
                // 100 is treated as success; any other code is handed to ResCodeUtil for a
                // message. A null bean throws at the non-null assertion.
                if (bean!!.m == 100){
                    article_refresh.isRefreshing = false
                    // This branch reads the page argument, not the shared pg field. Page 1
                    // replaces the list; any other page appends to it.
                    if (page == 1){
                        adapter.setNewData(bean.l)
                        if (adapter.data.isEmpty()){
                            adapter.setEmptyView(emptyView)
                        }
                    }else{
                        // A null or empty list on a later page ends paging.
                        if (bean.l?.isNotEmpty() == true){
                            bean.l!!.forEach { adapter.addData(it) }
                            adapter.loadMoreComplete()
                        }else{
                            adapter.loadMoreEnd()
                        }
                    }
                }else{
                    articleListError()
                    ResCodeUtil.showRemind(bean.m,applicationContext)
                }
            }
        },object:Action1<Throwable>{
            override fun call(throwable: Throwable?) {
                articleListError()
                toast("网络异常")
            }
        })
    }

    fun articleListError(){
        article_refresh.isRefreshing = false
        // Example: if loading page 3 fails, pg-- makes pg 2 and the block yields 2, so the next
        // scroll asks for page 3 again. A failed first page keeps pg at 1 and shows the empty view
        // only when nothing is listed yet.
        pg = if (pg == 1){
            if (adapter.data.isEmpty()){
                adapter.setEmptyView(emptyView)
            }
            1
        }else{
            pg--
            adapter.loadMoreFail()
            pg
        }
    }
}
