/*
 * Shows the user's collected books as a paged list with pull-to-refresh, scroll-to-load-more and
 * per-item delete. book_pg is the shared paging state: refreshBook resets it to 1, loadMoreBook
 * raises it, and bookCollectList either replaces or appends rows depending on the page it was
 * asked for. On failure, bookCollectListError lowers book_pg again, so the same page is requested
 * on the next try. initBorrowRecycler must run before any request, because the callbacks use the
 * lateinit borrowAdapter. The goods list members mirror the same paging and error pattern.
 */
package com.brinetor.tiantianhuiben.module.collect

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiCollect
import com.brinetor.tiantianhuiben.api.ApiCollectGoods
import com.brinetor.tiantianhuiben.bean.BookCollectListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_collect.*

import org.jetbrains.anko.toast

import rx.functions.Action1

class CollectActivity : BaseActivity() {


    /**
     * Each list gets its own inflated empty view, because one View can be attached to only one
     * parent at a time.
     */
    lateinit var borrowEmptyView: View
    lateinit var storeEmptyView: View

    /**
     * Page currently requested for the book list, starting at 1. It is reset on refresh, raised
     * before each load-more request and lowered again when that request fails.
     */
    var book_pg=1
    /**
     * Page counter for the goods list. Here it is only read and lowered by goodsCollectListError.
     */
    var goods_pg=1

    lateinit var borrowAdapter: CollectBorrowAdapter
    lateinit var bedTimeAdapter:CollectBedTimeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility= View.VISIBLE
        nav_title.text="我的收藏"

        intent.extras.getInt("type")

        borrowEmptyView=layoutInflater.inflate(R.layout.empty_view,null)
        storeEmptyView=layoutInflater.inflate(R.layout.empty_view,null)
        // The adapter is created before the first request, so the response callbacks never touch
        // an uninitialised borrowAdapter.
        initBorrowRecycler()
        showBorrow()
        refreshBook()
        rl_nav_left.setOnClickListener {
            finish()
        }
    }

    fun initBorrowRecycler() {
        collect_borrow_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        borrowAdapter = CollectBorrowAdapter()
        borrowAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        borrowAdapter.setLoadMoreView(ListLoadMoreViews())
        // Bound to collect_borrow_recycler, so reaching the end of the list calls loadMoreBook,
        // which asks for the next page.
        borrowAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMoreBook()
            }
        }, collect_borrow_recycler)



        collect_borrow_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshBook()
            }
        })
        // The colour is RGB 255, 223, 90, used for the refresh spinner.
        collect_borrow_refresh.setColorSchemeColors(Color.rgb(0xff, 0xdf, 0x5a))
        collect_borrow_recycler.adapter = borrowAdapter

        borrowAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                when (view.id) {
                    R.id.collect_borrow_item_delete -> {
                        // The id is read before removeAt, because after removal this position
                        // holds the next row. The row is removed locally before the server answers
                        // and is not put back if the delete fails.
                        val cId = borrowAdapter.data[position].cId
                        borrowAdapter.data.removeAt(position)
                        borrowAdapter.notifyItemRemoved(position)
                        delBookCollect(cId)
                    }
                }
            }

        })
    }



    /**
     * Passing page 1 makes bookCollectList replace the whole list instead of appending to it.
     */
    fun refreshBook() {
        book_pg = 1
        bookCollectList(book_pg)
    }

    fun loadMoreBook() {
        // The counter is raised before the request. If page 3 fails, bookCollectListError sets it
        // back to 2, so the next load-more asks for 3 again.
        book_pg++
        bookCollectList(book_pg)
    }


    /**
     * Only the book list's refresh layout is shown; the store list is hidden.
     */
    fun showBorrow() {
        collect_borrow_refresh.visibility = View.VISIBLE
        collect_store_refresh.visibility = View.GONE
    }

    fun showStore() {
    }

    /**
     * Follows the same rules as bookCollectListError, applied to the goods list and goods_pg.
     */
    fun goodsCollectListError() {
        collect_store_refresh.isRefreshing = false
        if (goods_pg == 1) {
            if (bedTimeAdapter.data.isEmpty()) {

                bedTimeAdapter.setEmptyView(storeEmptyView)
            }
        } else {
            goods_pg--
            bedTimeAdapter.loadMoreFail()
        }
    }

    fun delGoodsCollect(cId: String) {

        ApiCollectGoods.delGoodsCollect(cId, applicationContext)
                .subscribe(object : Action1<BaseResBean> {
                    override fun call(bean: BaseResBean) {
                        // A code of 100 means success. Any other code is passed to ResCodeUtil to
                        // show a message.
                        if (bean.m != 100) {
                            ResCodeUtil.showRemind(bean.m, applicationContext)
                        } else {
                            // The empty view is set only after the server confirms the delete, and
                            // only if that delete left the list empty.
                            if (bedTimeAdapter.data.isEmpty()) {
                                bedTimeAdapter.setEmptyView(storeEmptyView)
                            }
                        }

                    }
                }, object : Action1<Throwable> {
                    override fun call(throwable: Throwable?) {
                        toast("网络异常")
                    }
                })
    }


    fun delBookCollect(cId: String) {
        ApiCollect.delBookCollect(cId, applicationContext)
                .subscribe(object : Action1<BaseResBean> {
                    override fun call(bean: BaseResBean) {
                        if (bean.m != 100) {
                            ResCodeUtil.showRemind(bean.m, applicationContext)
                        } else {
                            if (borrowAdapter.data.isEmpty()) {
                                borrowAdapter.setEmptyView(borrowEmptyView)
                            }
                        }

                    }
                }, object : Action1<Throwable> {
                    override fun call(throwable: Throwable?) {
                        toast("网络异常")
                    }
                })

    }

    /**
     * pg is captured per request, so a slow response can be compared with the current book_pg when
     * it arrives.
     */
    fun bookCollectList(pg: Int) {
        ApiCollect.bookCollectList(pg, applicationContext)
                .subscribe(object : Action1<BookCollectListBean> {
                    override fun call(bean: BookCollectListBean) {

                        if (bean.m != 100) {
                            bookCollectListError()
                            ResCodeUtil.showRemind(bean.m, applicationContext)
                        } else {
                            // A later page whose request no longer matches book_pg (a refresh
                            // reset it) is stale and is dropped.
                            if (pg != 1 && pg != book_pg) return
                            collect_borrow_refresh.isRefreshing = false
                            // Page 1 replaces the whole list; any later page appends to it.
                            if (pg == 1) {
                                // On page 1, a null list also shows the empty view after the
                                // adapter has been cleared.
                                borrowAdapter.setNewData(bean.l)
                                if (bean.l==null){
                                    borrowAdapter.setEmptyView(borrowEmptyView)
                                }
                            } else {
                                // On later pages a null or empty list means there are no more pages
                                // and ends load-more. A non-empty list lets paging continue.
                                if (bean.l?.isNotEmpty() == true) {
                                    bean.l?.let {
                                        for (l in it) {
                                            borrowAdapter.addData(l)
                                        }
                                    }
                                    // Re-arms load-more so that the next scroll to the end
                                    // requests the following page.
                                    borrowAdapter.loadMoreComplete()
                                } else {
                                    borrowAdapter.loadMoreEnd()
                                }
                            }
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(throwable: Throwable?) {
                        bookCollectListError()
                        toast("网络异常")
                    }
                })
    }

    /**
     * On page 1, rows already on screen are kept, and the empty view appears only if nothing is
     * loaded. On later pages, the counter is rolled back and the footer shows a failed state.
     */
    fun bookCollectListError() {
        collect_borrow_refresh.isRefreshing = false
        if (book_pg == 1) {
            if (borrowAdapter.data.isEmpty()) {
                borrowAdapter.setEmptyView(borrowEmptyView)
            }
        } else {
            book_pg--
            borrowAdapter.loadMoreFail()
        }
    }
}
