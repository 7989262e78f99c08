/*
 * Shows a paged, pull-to-refresh list of question items loaded with ApiMemberpro.myQuestion, with
 * pg as the page cursor shared by refresh, load-more and the error handler. onRefresh resets pg to
 * 1 and load-more increments it before calling myQuestion, which replaces the list on page 1 and
 * appends on later pages. myQuestionError undoes a failed increment so the same page is asked for
 * again. Deleting removes the row from the adapter first, then delMyQuestion shows the empty view
 * if nothing is left and posts RefreshUnReadNumEvent on EventBus.
 */
package com.brinetor.tiantianhuiben.module.question

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMemberpro
import com.brinetor.tiantianhuiben.bean.MyQuestionBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_my_question.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class MyQuestionActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    lateinit var adapter: MyQuestionAdapter
    /**
     * Page most recently requested. Example: after two load-mores it is 3, and if page 3 fails it
     * drops back to 2.
     */
    var pg = 1
    lateinit var emptyView: View


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question)
        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "我的提问"
        rl_nav_left.setOnClickListener { finish() }

        initRecycler()
        // The first load goes through the refresh path with pg = 1; initRecycler must run first
        // because myQuestion uses adapter.
        onRefresh()

    }


    fun initRecycler() {
        myquestion_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = MyQuestionAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        // Passing the RecyclerView ties the load-more trigger to scrolling in it, so
        // onLoadMoreRequested fires near the end of the list.
        adapter.setOnLoadMoreListener(this, myquestion_recycler)

        myquestion_refresh.setOnRefreshListener(this)
        myquestion_refresh.setColorSchemeColors(Color.rgb(0xff, 0xdf, 0x5a))

        // Inflated once and reused whenever the list is empty after a load, a failed first load or
        // a delete.
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        myquestion_recycler.adapter = adapter

        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {

                R.id.myquestion_item_delete -> {
                    // The id is read before removal because removeAt shifts later items down into
                    // this position.
                    val mpro_id = (adapter.data[position] as MyQuestionBean.LBean).mpro_id
                    // The row is removed before the server replies; the failure branches in
                    // delMyQuestion do not reinsert it.
                    this.adapter.data.removeAt(position)
                    this.adapter.notifyItemRemoved(position)

                    delMyQuestion(mpro_id)
                }

            }
        }
    }

    override fun onRefresh() {
        pg = 1
        myQuestion(pg)
    }

    override fun onLoadMoreRequested() {
        pg++
        myQuestion(pg)
    }

    //删除我的提问
    fun delMyQuestion(mpro_id: String) {
        ApiMemberpro.delMyQuestion(mpro_id, applicationContext).subscribe({
            // Only m == 100 counts as success; any other code is passed to ResCodeUtil.showRemind.
            if (it.m == 100) {

                if (adapter.data.isEmpty()) {
                    adapter.setEmptyView(emptyView)
                }
                EventBus.getDefault().post(QuestionActivity.RefreshUnReadNumEvent())
            } else {
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, { toast("网络异常") })
    }

    //我的提问
    fun myQuestion(page: Int) {
        ApiMemberpro.myQuestion(page, applicationContext).subscribe({
            if (it.m == 100) {
                // The spinner is cleared here on success and in myQuestionError on every failure,
                // so each outcome of the request stops it.
                myquestion_refresh.isRefreshing = false

                if (page == 1) {
                    // Page 1 replaces all rows, so a refresh drops items loaded from earlier
                    // pages.
                    adapter.setNewData(it.l)
                    if (adapter.data.isEmpty()) {
                        adapter.setEmptyView(emptyView)
                    }
                } else {
                    // A null or empty list ends paging.
                    if (it.l?.isNotEmpty() == true) {
                        for (bean in it.l!!) {
                            adapter.addData(bean)
                        }
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                }
            } else {
                myQuestionError()
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            myQuestionError()
            toast("网络异常")
        })
    }

    fun myQuestionError() {
        myquestion_refresh.isRefreshing = false
        // pg still holds the failed page here: 1 means a first load or refresh failed and the rows
        // stay as they were, and a higher value means a load-more failed.
        if (pg == 1) {
            if (adapter.data.isEmpty()) {
                adapter.setEmptyView(emptyView)
            }
        } else {
            // Undoes the increment from onLoadMoreRequested, so the retry asks for the same page
            // again.
            pg--
            adapter.loadMoreFail()
        }
    }
}
