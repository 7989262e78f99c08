/*
 * Shows a paged, three-column grid of books whose title and two request values (aswpln,
 * aswpln_value) come from intent extras, with a stock toggle and a three-row filter popup.
 * onRefresh resets the page to 1 and onLoadMoreRequested advances it; both call classBookList with
 * the current t, drop, np and the extras. A page-1 result replaces the adapter data and re-enables
 * the toggle and filter button, which each disable themselves when they start a refresh. Later
 * pages append or end paging, and classBookListError rolls the page back when a later page fails.
 */
package com.brinetor.tiantianhuiben.module.book

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBookthird
import com.brinetor.tiantianhuiben.bean.BookListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_booklist.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BookListActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    lateinit var adapter: BookListAdapter//适配器
    lateinit var emptyView: View//空视图
    /**
     * Current page, shared with the stale check in classBookList: onRefresh sets it to 1,
     * load-more adds 1 and a failed later page subtracts 1.
     */
    var pg = 1//页码
    val np = 9//每页个数
    /**
     * "1" asks for the stock filter and "0" does not; it starts at "1" to match booklist_inven
     * being selected in onCreate.
     */
    var t = "1"//是否筛选库存
    /**
     * Selected filter row, "1" to "3"; setFiltrate marks the matching row in red with its icon
     * shown.
     */
    var drop = "1"
    private var popupWindow: PopupWindow? = null//筛选PopupWindow
    var aswpln = ""
    var aswpln_value = 0

    //控件
    lateinit var tv1: TextView
    /**
     * These views, like tv1, are bound only when initPopupWindow inflates the popup, so
     * setFiltrate can run only after that.
     */
    lateinit var tv2: TextView
    lateinit var tv3: TextView
    lateinit var iv1: ImageView
    lateinit var iv2: ImageView
    lateinit var iv3: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booklist)
        AppUtil.setWindowStatusBar(this)
        // The extras are forced non-null, so starting this screen without extras throws here.
        booklist_title.setText(intent.extras!!.getString("classify_n"))
        booklist_inven.setSelected(true)
        aswpln = intent.extras!!.getString("aswpln")
        aswpln_value = intent.extras!!.getInt("aswpln_value")
        booklist_return.setOnClickListener {
            finish()
        }
        booklist_inven_rl.setOnClickListener {

            // Stays disabled until the page-1 response or error path enables it again, so repeated
            // taps cannot stack refreshes.
            booklist_inven_rl.setClickable(false)
            booklist_inven.setSelected(!booklist_inven.isSelected())
            if (booklist_inven.isSelected()) {
                t = "1"
            } else {
                t = "0"
            }
            onRefresh()
        }
        bookList_filtrate_rl.setOnClickListener { _ ->
            initPopupWindow()
            // If a popup already exists, initPopupWindow only dismisses it, and this line shows
            // the same popup again.
            popupWindow!!.showAsDropDown(booklist_title_ll)
        }
        initRecycler()
        onRefresh()


    }

    fun setFiltrate() {
        tv1.setTextColor(resources.getColor(if (drop == "1") R.color.color_ff0000 else R.color.color_000000))
        tv2.setTextColor(resources.getColor(if (drop == "2") R.color.color_ff0000 else R.color.color_000000))
        tv3.setTextColor(resources.getColor(if (drop == "3") R.color.color_ff0000 else R.color.color_000000))
        iv1.setVisibility(if (drop == "1") View.VISIBLE else View.INVISIBLE)
        iv2.setVisibility(if (drop == "2") View.VISIBLE else View.INVISIBLE)
        iv3.setVisibility(if (drop == "3") View.VISIBLE else View.INVISIBLE)
    }

    /**
     * 筛选PopupWindow
     */
    fun initPopupWindow() {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        } else {
            val view: View = layoutInflater.inflate(R.layout.popup_booklist, null)
            tv1 = view.findViewById(R.id.booklist_filtrate_1_tv)
            tv2 = view.findViewById(R.id.booklist_filtrate_2_tv)
            tv3 = view.findViewById(R.id.booklist_filtrate_3_tv)
            iv1 = view.findViewById(R.id.booklist_filtrate_1_iv)
            iv2 = view.findViewById(R.id.booklist_filtrate_2_iv)
            iv3 = view.findViewById(R.id.booklist_filtrate_3_iv)
            setFiltrate()


            // Each row dismisses the popup, locks the filter button until page 1 returns, records
            // its drop value, repaints the rows and reloads from page 1.
            view.findViewById<View>(R.id.booklist_filtrate_1_ll).setOnClickListener { _ ->
                popupWindow!!.dismiss()
                bookList_filtrate_rl.setClickable(false)
                drop = "1"
                setFiltrate()
                onRefresh()
            }
            view.findViewById<View>(R.id.booklist_filtrate_2_ll).setOnClickListener { _ ->
                popupWindow!!.dismiss()
                bookList_filtrate_rl.setClickable(false)
                drop = "2"
                setFiltrate()
                onRefresh()
            }
            view.findViewById<View>(R.id.booklist_filtrate_3_ll).setOnClickListener { _ ->
                popupWindow!!.dismiss()
                bookList_filtrate_rl.setClickable(false)
                drop = "3"
                setFiltrate()
                onRefresh()
            }
            // Passing true makes the popup focusable.
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            // Touching the popup's own view dismisses it and clears the reference, so the next
            // open inflates a fresh view and rebinds tv1 to iv3; returning false leaves the touch
            // unconsumed.
            view.setOnTouchListener { _, _ ->
                if (null != popupWindow) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                        popupWindow = null
                    }
                }
                false
            }
        }
    }

    /**
     * 初始化
     */
    fun initRecycler() {
        // Three columns with np = 9 gives three full rows per page.
        val manager = WrapContentGridLayoutManager(applicationContext, 3)
        booklist_recycler.setLayoutManager(manager)
        adapter = BookListAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, booklist_recycler)
        booklist_refresh.setOnRefreshListener(this)
        booklist_refresh.setColorSchemeColors(Color.rgb(255, 223, 90))
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        booklist_recycler.setAdapter(adapter)
        adapter.setOnItemClickListener { adapter, _, position ->
            var bean = adapter.data[position] as BookListBean.LBean
            startActivity<BookDetailActivity>("bId" to bean.bId)
        }
    }

    override fun onRefresh() {
        pg = 1
        classBookList(pg, t, drop, np, aswpln, aswpln_value)
    }

    override fun onLoadMoreRequested() {
        pg = pg + 1
        classBookList(pg, t, drop, np, aswpln, aswpln_value)
    }

    /**
     * 图书列表
     */
    fun classBookList(pg: Int, t: String, drop: String, np: Int, aswpln: String?, aswpln_value: Int) {
        // A later page asked for before a refresh or a filter change is stale and is dropped.
        fun isStale() = pg != 1 && (pg != this.pg || t != this.t || drop != this.drop)
        // The parameters shadow the fields, so isStale compares this request's values with the
        // current ones. For example, if a refresh starts while page 3 is loading, the field pg
        // becomes 1 and the page-3 result (3 != 1) is dropped. Page-1 results are never treated as
        // stale.
        ApiBookthird.classBookList(pg, t, drop, np, aswpln, aswpln_value, applicationContext)
            .subscribe({ bean ->
                if (isStale()) return@subscribe
                // Any m other than 100 goes to the shared error path and shows a message for that
                // code.
                if (bean.m != 100) {
                    classBookListError()
                    ResCodeUtil.showRemind(bean.m, applicationContext)
                } else {
                    booklist_refresh.setRefreshing(false)
                    if (pg == 1) {
                        booklist_inven_rl.setClickable(true)
                        bookList_filtrate_rl.setClickable(true)
                        // Replaces rather than appends, so a changed filter shows only the new
                        // results.
                        adapter.setNewData(bean.l)
                        if (adapter.data.isEmpty()) {
                            adapter.setEmptyView(emptyView)
                        }
                    } else {
                        // A null or empty list ends paging. A non-empty list marks loading
                        // complete and allows another request.
                        if (bean.l?.isNotEmpty() == true) {
                            bean.l?.let {
                                for (item in it) {
                                    adapter.addData(item)
                                }
                            }
                            // Also stops the refresh spinner's load state for this page so the
                            // next scroll can request pg + 1.
                            adapter.loadMoreComplete()
                        } else {
                            adapter.loadMoreEnd()
                        }
                    }
                }
            }, { _ ->
                if (isStale()) return@subscribe
                // The failure handler uses the same rollback as a non-100 response.
                classBookListError()
                toast("网络异常")
            })
    }

    /**
     * 图书列表错误
     */
    fun classBookListError() {
        booklist_refresh.setRefreshing(false)
        // Reads the field pg, not the request's page, so the stale check must run before this is
        // reached.
        if (pg == 1) {
            booklist_inven_rl.setClickable(true)
            bookList_filtrate_rl.setClickable(true)
            if (adapter.data.isEmpty()) {
                adapter.setEmptyView(emptyView)
            }
        } else {
            // Undoes the increment from onLoadMoreRequested; if page 3 fails, pg goes back to 2
            // and the next load-more asks for page 3 again.
            pg = pg - 1
            adapter.loadMoreFail()
        }
    }


}
