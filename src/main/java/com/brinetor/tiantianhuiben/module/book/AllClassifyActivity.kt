/*
 * Shows the full category screen as a pull-to-refresh list in which each row is one top-level
 * category group. onCreate sets up the navigation bar and the list, then calls onRefresh once so
 * data loads right away, and pulling down repeats the same request. bookClassify fetches the
 * classify data, builds six AllClassifyBean rows from the response and hands them to
 * AllClassifyAdapter. When the response code is not 100, or the request fails, the spinner stops
 * and the empty view is attached. Tapping a row's theme area opens ThemeClassifyActivity with that
 * group's name and key letter.
 */
package com.brinetor.tiantianhuiben.module.book

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBookthird
import com.brinetor.tiantianhuiben.bean.BookClassifyBean
import com.brinetor.tiantianhuiben.bean.classify.AllClassifyBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 全部分类界面
 */
class AllClassifyActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in initRecycler, and the request callbacks use it, so initRecycler must run before the
     * first onRefresh.
     */
    lateinit var adapter: AllClassifyAdapter
    /**
     * Inflated once and only attached to the adapter from bookClassifyError.
     */
    lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allclassify)
        //沉浸式状态栏
        AppUtil.setWindowStatusBar(this)
        //处理导航栏
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "全部分类"
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
        initRecycler()
        // Starts the first load without a pull gesture, using the same path as a manual refresh.
        onRefresh()
    }

    /*
    * 初始化列表
    * */
    fun initRecycler() {
        findViewById<RecyclerView>(R.id.allclassify_recycler).layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = AllClassifyAdapter()
        adapter.openLoadAnimation(1)
        //空白界面
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        findViewById<SwipeRefreshLayout>(R.id.allclassify_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.allclassify_refresh).setColorSchemeColors(Color.rgb(255, 223, 90))
        findViewById<RecyclerView>(R.id.allclassify_recycler).adapter = adapter

        //项子控件点击事件
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.allclassify_item_theme_ll //主题
                    -> {
                        // Rows are AllClassifyBean, so the cast matches what bookClassify puts in;
                        // the key letter passed as aswpln tells the next screen which group was
                        // chosen.
                        var bean = adapter.data[position] as AllClassifyBean
                        startActivity<ThemeClassifyActivity>("classify_n" to bean.n, "aswpln" to bean.aswpln)
                    }
                    else -> {

                    }
                }
            }
        })
    }

    //下拉刷新
    override fun onRefresh() {
        bookClassify()
    }

    /*
* 获取全部分类
* */
    fun bookClassify() {
        ApiBookthird.bookClassify(applicationContext)
                .subscribe({ t: BookClassifyBean? ->
                    if (t!!.m != 100) {
                        bookClassifyError()
                        ResCodeUtil.showRemind(t.m,applicationContext)

                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.allclassify_refresh).isRefreshing = false
                        var datas = ArrayList<AllClassifyBean>()
                        // Each row holds the group's picture, key letter, label and entry list, in
                        // the fixed order a, s, b, w, p, l.
                        datas.add(AllClassifyBean(t!!.i.ap.p2, "a", "年龄", t.i.a))
                        datas.add(AllClassifyBean(t!!.i.sp.p2, "s", "主题", t.i.s))
                        datas.add(AllClassifyBean(t!!.i.bp.p2, "b", "八大智能", t.i.b))
                        datas.add(AllClassifyBean(t!!.i.wp.p2, "w", "奖项", t.i.w))
                        datas.add(AllClassifyBean(t!!.i.pp.p2, "p", "出版社", t.i.p))
                        datas.add(AllClassifyBean(t!!.i.lp.p2, "l", "语言", t.i.l))
                        // setNewData replaces the list rather than adding to it, so repeated
                        // refreshes do not duplicate rows.
                        adapter.setNewData(datas)
                    }

                }, { t: Throwable? ->
                    bookClassifyError()
                    toast("网络异常")
                })
    }

    /**
     * Shared by the bad-code path and the network-error path.
     */
    fun bookClassifyError() {
        findViewById<SwipeRefreshLayout>(R.id.allclassify_refresh).isRefreshing = false
        // The library shows the empty view only while the data list is empty, so rows from an
        // earlier successful load stay visible after a failed refresh.
        adapter.setEmptyView(emptyView)
    }
}
