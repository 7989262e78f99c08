/*
 * Shows the detail of one question, identified by the "mpro_id" intent extra, as a paged list with
 * pull-to-refresh, load-more, answer posting and image viewing. onRefresh and onLoadMoreRequested
 * set pg and call questionDetail. On success, questionDetail either rebuilds the rows or appends
 * to them in QuestionDetailAdapter; on failure or a non-100 code it calls questionDetailError,
 * which rolls pg back. initRecycler must run before the first onRefresh, because the lateinit
 * adapter is used by every response handler.
 */
package com.brinetor.tiantianhuiben.module.question

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMemberpro
import com.brinetor.tiantianhuiben.bean.QuestionDetailBean
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailBean0
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailBean1
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailBean2
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailBean3
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailData
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.ImageBrowseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.KeyBoardUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import org.jetbrains.anko.find
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

class QuestionDetailActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener  {

    var mpro_id: String = ""
    /**
     * Page currently requested, starting at 1. It is raised before a load-more request and lowered
     * again by questionDetailError, so after a failure the next load-more asks for the same page.
     */
    var pg = 1
    lateinit var adapter: QuestionDetailAdapter
    lateinit var emptyView: View
    /**
     * Assigned on every successful response, including later pages, so toImageBrowse reads the
     * pictures from the most recent response.
     */
    lateinit var questionDetailBean: QuestionDetailBean


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_detail)
        AppUtil.setWindowStatusBar(this)
        (find<ImageView>(R.id.nav_return)).visibility = View.VISIBLE
        (find<TextView>(R.id.nav_title)).text = "问答详情"

        // The "mpro_id" extra is required here; onRefresh and onLoadMoreRequested read it again
        // from the intent instead of using this field.
        mpro_id = intent.extras.getString("mpro_id")

        find<RelativeLayout>(R.id.rl_nav_left).onClick {
            KeyBoardUtil.hideSoftInput(this)
            finish()
        }

        // Only non-empty trimmed text is posted. The input panel is hidden and cleared and the
        // keyboard closed even when nothing was sent.
        find<TextView>(R.id.questiondetail_answer_enter).onClick{
            val c = find<EditText>(R.id.questiondetail_answer_content).text.toString().trim()
            if (c.isNotEmpty()) {
                answerQuestion(c, mpro_id)
            }
            find<LinearLayout>(R.id.questiondetail_edit_ll).visibility = View.GONE
            find<EditText>(R.id.questiondetail_answer_content).text.clear()
            KeyBoardUtil.hideSoftInput(this)
        }


        initRecycler()

        // The first load goes through the same path as pull-to-refresh, so page 1 builds the
        // initial rows.
        onRefresh()
    }



    override fun onRefresh() {
        pg = 1
        val mpro_id = intent.extras.getString("mpro_id")
        questionDetail(pg, mpro_id)
    }

    override fun onLoadMoreRequested() {
        pg += 1
        val mpro_id = intent.extras.getString("mpro_id")
        questionDetail(pg, mpro_id)
    }

    fun toImageBrowse(location: Int) {
        // Builds the full list of big-image URLs in the question's order; location picks the
        // starting image within that list.
        var imgs = ArrayList<String>()
        for (pic_item in questionDetailBean.l.w.pic) {
            imgs.add(pic_item.bimg)
        }
        startActivity<ImageBrowseActivity>("images" to imgs, "location" to location)
    }

    fun initRecycler() {
        find<RecyclerView>(R.id.questiondetail_recycler).layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = QuestionDetailAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, find<RecyclerView>(R.id.questiondetail_recycler))
        find<SwipeRefreshLayout>(R.id.questiondetail_refresh).setOnRefreshListener(this)
        find<SwipeRefreshLayout>(R.id.questiondetail_refresh).setColorSchemeColors(Color.rgb(255, 223, 90))
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        find<RecyclerView>(R.id.questiondetail_recycler).adapter = adapter
        // The three image slots of the question row map to start positions 0, 1 and 2 in
        // toImageBrowse.
        adapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                R.id.questiondetail0_image1 -> toImageBrowse(0)
                R.id.questiondetail0_image2 -> toImageBrowse(1)
                R.id.questiondetail0_image3 -> toImageBrowse(2)
            }
        }
    }

    fun answerQuestion(c:String, mpro_id: String) {
        ApiMemberpro.answerQuestion(c, mpro_id, applicationContext)
                .subscribe(Action1<BaseResBean> {
                    // 100 is treated as success; any other code is shown through ResCodeUtil. On
                    // success, page 1 is reloaded so the new answer appears.
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        onRefresh()
                    }
                }, Action1<Throwable> { _ ->
                    toast("网络异常")
                })
    }

    fun questionDetail(page: Int, mpro_id: String) {
        ApiMemberpro.questionDetail(page, mpro_id, applicationContext)
                .subscribe(Action1<QuestionDetailBean> {
                    if (it.m != 100) {
                        questionDetailError()
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        find<SwipeRefreshLayout>(R.id.questiondetail_refresh).isRefreshing = false
                        questionDetailBean = it
                        // Page 1 rebuilds the list from nothing: one question row, then for each
                        // non-empty list a section header row (true for zj, false for yh) followed
                        // by one row per item. For example, 2 zj items and no yh items give 4
                        // rows: question, header, item, item.
                        if (page == 1) {
                            adapter.setNewData(null)
                            adapter.addData(QuestionDetailBean0(QuestionDetailData.questionDetail0, it.l.w))
                            if (!it.l.zj.isEmpty()) {
                                adapter.addData(QuestionDetailBean1(QuestionDetailData.questionDetail1, true))
                                for (zj_item in it.l.zj) {
                                    adapter.addData(QuestionDetailBean2(QuestionDetailData.questionDetail2, zj_item))
                                }
                            }
                            if (!it.l.yh.isEmpty()) {
                                adapter.addData(QuestionDetailBean1(QuestionDetailData.questionDetail1, false))
                                for (yh_item in it.l.yh) {
                                    adapter.addData(QuestionDetailBean3(QuestionDetailData.questionDetail3, yh_item))
                                }
                            }
                        } else {
                            // Later pages only append yh rows. An empty yh list marks the end of
                            // paging with loadMoreEnd, while a non-empty one re-arms load-more
                            // with loadMoreComplete.
                            if (!it.l.yh.isEmpty()) {
                                for (yh_item in it.l.yh) {
                                    adapter.addData(QuestionDetailBean3(QuestionDetailData.questionDetail3, yh_item))
                                }
                                adapter.loadMoreComplete()
                            } else {
                                adapter.loadMoreEnd()
                            }
                        }
                    }
                }, Action1<Throwable> { _ ->
                    questionDetailError()
                    toast("网络异常")
                })
    }

    /**
     * Shared failure path for network errors and non-100 codes. It always stops the refresh
     * spinner.
     */
    fun questionDetailError() {
        find<SwipeRefreshLayout>(R.id.questiondetail_refresh).isRefreshing = false
        if (pg == 1) {
            // The empty view is shown only when no rows exist, so a failed refresh leaves earlier
            // content visible.
            if (adapter.data.isEmpty()) {
                adapter.setEmptyView(emptyView)
            }
        } else {
            // Undoes the increment from onLoadMoreRequested. For example, if page 3 fails, pg
            // returns to 2 and the retry asks for page 3 again.
            pg -= 1
            adapter.loadMoreFail()
        }
    }

}
