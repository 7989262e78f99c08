package com.brinetor.tiantianhuiben.module.question

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMemberpro
import com.brinetor.tiantianhuiben.bean.QuestionBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.activity_question.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class QuestionActivity : BaseActivity(),
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    lateinit var adapter: QuestionAdapter
    lateinit var emptyView: View
    var pg = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        AppUtil.setWindowStatusBar(this)
        EventBus.getDefault().register(this)
        nav_return.visibility = View.VISIBLE
        nav_right_text.visibility = View.VISIBLE
        nav_title.text = "专家答疑"
        nav_right_text.text = "我的提问"
        var width = ScreenUtil.getScreenWidth(applicationContext)
        question_unread_ll.layoutParams.width = width / 2
        rl_nav_left.setOnClickListener { finish() }
        rl_nav_right.setOnClickListener { startActivity<MyQuestionActivity>() }
        question_quiz.setOnClickListener { startActivity<NewQuestionActivity>() }
        question_unread_ll.setOnClickListener { startActivity<SeeNewAnswerActivity>() }

        initRecycler()
        onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun initRecycler() {
        question_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = QuestionAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, question_recycler)
        question_refresh.setOnRefreshListener(this)
        question_refresh.setColorSchemeColors(Color.rgb(255, 223, 90))
        question_recycler.adapter = adapter
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            var bean = adapter.data.get(position) as QuestionBean.LBean.WBean
            startActivity<QuestionDetailActivity>("mpro_id" to bean.mpro_id)
        }

    }

    override fun onRefresh() {
        pg = 1
        questionList(pg)
    }

    override fun onLoadMoreRequested() {
        pg++
        questionList(pg)
    }

    fun questionList(page: Int) {
        ApiMemberpro.questionList(page, applicationContext).subscribe({ bean ->
            if (bean.m == 100) {
                question_refresh.isRefreshing = false
                if (page == 1) {
                    question_unread_ll.visibility = if (bean.l.n.num == "0") View.GONE else View.VISIBLE
                    question_unread_num.text = bean.l.n.num + "条新回答"
                    if (bean.l.n.photo.length > 0) {
                        var photo = bean.l.n.photo
                        var view = question_pic
                        ImageUtil.loadImage(applicationContext, photo, view, CropCircleTransformation(applicationContext), R.mipmap.me_head_boy)
                    }
                    adapter.setNewData(bean.l.w)
                    if (adapter.data.isEmpty()) adapter.setEmptyView(emptyView)
                } else {
                    if (bean.l.w.isNotEmpty()) {
                        for (w in bean.l.w) {
                            adapter.addData(w)
                        }
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                }
            } else {
                questionListError()
                ResCodeUtil.showRemind(bean.m, applicationContext)
            }
        }, {
            questionListError()
            toast("网络异常")
        })
    }

    fun questionListError() {
        question_refresh.isRefreshing = false
        if (pg == 1) {
            if (adapter.data.isEmpty()) adapter.setEmptyView(emptyView)
        } else {
            // roll back the page that failed to load
            pg--
            adapter.loadMoreFail()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: RefreshUnReadNumEvent) {
        onRefresh()
    }

    class RefreshUnReadNumEvent

}
