/*
 * Shows one article and its paged comments in a single RecyclerView, whose header is an inflated
 * layout holding a WebView for the article HTML, a tab bar and an empty-comments hint. onCreate
 * reads "stid" and "title" from the intent extras, builds the header in initWebView, then in
 * initRecycler attaches that header to the adapter, so initWebView must run first. It then
 * requests page 1 through articleDetail, and each load-more request moves pg on to the next page.
 * Posting a comment resets pg to 1 and sets isMoveFirst, so the reload scrolls to the tab bar. The
 * tracked scroll offset y turns absolute scroll targets into the relative distances smoothScrollBy
 * expects.
 */
package com.brinetor.tiantianhuiben.module.article

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiSoftwen
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.KeyBoardUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import org.jetbrains.anko.toast

/**
 * 文章详情
 */
class ArticleDetailActivity :  BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Article id sent with both the detail request and the comment post.
     */
    lateinit var stid: String
    /**
     * One-based comment page; raised before each load-more request and lowered again by
     * articleDetailError when that request fails.
     */
    var pg = 1
    lateinit var adapter: ArticleDetailAdapter
    lateinit var emptyView: View
    lateinit var webView: WebView
    lateinit var articleDetailWebView: View
    /**
     * Running sum of every dy from the scroll listener, which is the list's current distance from
     * the top in pixels.
     */
    var y = 0
    /**
     * Once true, any page-1 load that returns comments scrolls to the tab bar.
     */
    var isMoveFirst = false
    lateinit var articledetail_tab: LinearLayout
    lateinit var articledetail_emptyview: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)

        AppUtil.setWindowStatusBar(this)

        stid = intent.extras!!.getString("stid")

        val nav_return = findViewById(R.id.nav_return) as ImageView
        nav_return.visibility = View.VISIBLE

        val nav_title = findViewById(R.id.nav_title) as TextView
        nav_title.text = intent.extras!!.getString("title")

        val rl_nav_left = findViewById(R.id.rl_nav_left) as RelativeLayout
        rl_nav_left.setOnClickListener {
            finish()
        }
        val plEnter = findViewById(R.id.articledetail_pl_enter) as LinearLayout
        // Non-blank text posts a comment, while blank or whitespace-only input just scrolls to the
        // comment tab.
        plEnter.setOnClickListener {
            var content = (findViewById(R.id.articledetail_comment_content) as EditText).text.toString().trim()
            if (content.isNotEmpty()){
                addArticleComment(stid, content)
            } else {
                scroll2Tab()
            }
        }
        val rl_nav_center = findViewById(R.id.rl_nav_center) as RelativeLayout
        // Scrolling by -y returns the list to offset 0, because y holds the current offset.
        rl_nav_center.setOnClickListener {
            (findViewById(R.id.articledetail_recycler) as RecyclerView).smoothScrollBy(0, -y)
        }
        initWebView()
        initRecycler()
        loadData()
    }

    fun loadData(){
        articleDetail(stid, pg)
    }

    override fun onLoadMoreRequested() {
        pg++
        loadData()
    }

    fun initWebView(){
        // Inflated with no parent so the adapter can add it as a header.
        articleDetailWebView = layoutInflater.inflate(R.layout.articledetail_webview, null)
        webView = articleDetailWebView.findViewById(R.id.articledetail_webview) as WebView
        articledetail_tab = articleDetailWebView.findViewById(R.id.articledetail_tab) as LinearLayout
        articledetail_emptyview = articleDetailWebView.findViewById(R.id.articledetail_emptyview) as LinearLayout
    }

    fun initRecycler(){
        val recyclerView = findViewById(R.id.articledetail_recycler) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        adapter = ArticleDetailAdapter()
        adapter.openLoadAnimation(2)
        adapter.setLoadMoreView(ListLoadMoreViews())
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        adapter.setLoadMoreView(ListLoadMoreViews())
        // Makes onLoadMoreRequested fire when the list reaches its end.
        adapter.setOnLoadMoreListener(this, findViewById(R.id.articledetail_recycler) as RecyclerView)

        adapter.addHeaderView(articleDetailWebView)
        (findViewById(R.id.articledetail_recycler) as RecyclerView).adapter = adapter

        (findViewById(R.id.articledetail_recycler) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Downward scrolls add and upward scrolls subtract, so scrolling down 300 then up
                // 100 leaves y at 200.
                y += dy
            }
        })

    }


    /**
     * Moves the list to offset header height minus tab height; a 2000px header, 120px tab and y =
     * 500 give smoothScrollBy(0, 1380), ending at offset 1880.
     */
    fun scroll2Tab(){
        (findViewById(R.id.articledetail_recycler) as RecyclerView).smoothScrollBy(0, articleDetailWebView.height-articledetail_tab.height-y)
    }



    //添加文章评论
    fun addArticleComment(stid: String, pl: String) {
        ApiSoftwen.addArticleComment(stid, pl, applicationContext)
                .subscribe({ baseResBean ->
                    if (baseResBean.m != 100) {
                        ResCodeUtil.showRemind(baseResBean.m, applicationContext)
                        return@subscribe
                    }
                    KeyBoardUtil.hideSoftInput(this)
                    (findViewById(R.id.articledetail_comment_content) as EditText).setText("")
                    // Page 1 replaces the whole list, so the new comment shows and the flag then
                    // scrolls to the tab.
                    pg = 1
                    isMoveFirst = true
                    loadData()
                },{ Throwable ->
                    toast("网络异常")
                })
    }

    //文章详情
    fun articleDetail(stid: String, page: Int) {
        ApiSoftwen.articleDetail(stid, page, applicationContext)
                .subscribe({ articleDetailBean ->
                    if (articleDetailBean.m == 885) {
                        ResCodeUtil.showRemind(articleDetailBean.m, applicationContext)
                    }
                    if (articleDetailBean.m != 100 && articleDetailBean.m != 885) {
                        articleDetailError()
                        ResCodeUtil.showRemind(articleDetailBean.m, applicationContext)
                        return@subscribe
                    }

                    (findViewById(R.id.articledetail_pl_num) as TextView).text = articleDetailBean.i.rw.plnum

                    // Page 1 replaces the list, reopens load-more and reloads the article HTML;
                    // later pages only append.
                    if (page == 1) {
                        adapter.setNewData(ArrayList())
                        //webview
                        webView.loadDataWithBaseURL("about:blank", articleDetailBean.i.rw.con, "text/html", "utf-8", null)
                        // The empty-comments hint lives in the header, so it is toggled here
                        // instead of using the adapter's empty view.
                        if (articleDetailBean.i.pl.isNotEmpty()) {
                            articledetail_emptyview.visibility = View.GONE
                            for (item in articleDetailBean.i.pl) {
                                adapter.addData(item)
                            }
                            if (isMoveFirst) {
                                scroll2Tab()
                            }
                        } else {
                            articledetail_emptyview.visibility = View.VISIBLE
                        }
                    } else {
                        if (articleDetailBean.i.pl.isNotEmpty()) {
                            for (item in articleDetailBean.i.pl) {
                                adapter.addData(item)
                            }
                            adapter.loadMoreComplete()
                        } else {
                            // An empty later page means there are no more comments, so load-more
                            // stops for good.
                            adapter.loadMoreEnd()
                        }
                    }
                },{ Throwable ->
                    articleDetailError()
                    toast("网络异常")
                })
    }

    /**
     * A failed first page shows the empty view, while a failed later page steps pg back so that a
     * retry asks for the same page again.
     */
    fun articleDetailError(){
        if (pg == 1){
            adapter.emptyView = emptyView
        } else {
            pg--
            adapter.loadMoreFail()
        }
    }
}
