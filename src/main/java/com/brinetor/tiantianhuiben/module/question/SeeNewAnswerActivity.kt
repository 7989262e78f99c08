/*
 * Shows the new answers to the user's questions. `onCreate` sets up the title bar and the list,
 * then loads today's answers. Tapping the history button inside a row sets `open` to "2" and
 * reloads, so `open` is shared between the click handler and the loader. A successful load
 * replaces the list and posts an event asking `QuestionActivity` to refresh its unread count.
 */
package com.brinetor.tiantianhuiben.module.question

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMemberpro
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import rx.functions.Action1

/**
 * 查看新回答
 */
class SeeNewAnswerActivity : BaseActivity() {

    var open = "1"//  2=查看历史新回答  1=查看当日新回答
    lateinit var emptyView: View
    lateinit var adapter:SeeNewAnswerAdapter

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seenew_answer)
        AppUtil.setWindowStatusBar(this)
        //返回键点击事件
        (findViewById<View>(R.id.nav_return) as ImageView).visibility = View.VISIBLE
        (findViewById<View>(R.id.nav_title) as TextView).text = "新回答"
        findViewById<View>(R.id.rl_nav_left).setOnClickListener { finish() }
        // `initRecycler` must run before `loadData`, because `newAnswer` reads the lateinit
        // `adapter` and `emptyView`.
        initRecycler()
        loadData()
    }

    fun loadData() {
        newAnswer(open)
    }

    fun initRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.seenewanswer_recycler)
        val layoutManager = WrapContentLinearLayoutManager(applicationContext)
        recyclerView.layoutManager = layoutManager
        adapter =SeeNewAnswerAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Inflated once and attached only when a request fails or returns a non-100 code while the
        // list is empty.
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        val recyclerView1: RecyclerView = findViewById(R.id.seenewanswer_recycler)
        recyclerView1.adapter = adapter
        // Only `seenewanswer_ago` is handled. After a tap, `open` stays "2", so any later
        // `loadData` call also fetches history.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.seenewanswer_ago -> {
                    open = "2"
                    loadData()
                }
            }
        }



    }

    fun newAnswer(open: String) {
        ApiMemberpro.newAnswer(open, applicationContext).subscribe(Action1 {
            // Any code other than 100 counts as a failure. Rows already shown are kept, and the
            // empty view appears only if nothing has loaded yet.
            if (it.m != 100) {
                if (adapter.data.isEmpty()) {
                    adapter.setEmptyView(emptyView)
                }
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                EventBus.getDefault().post(QuestionActivity.RefreshUnReadNumEvent())
                // Only in today mode is the last answer flagged, so only the final row offers the
                // history button; with 5 answers, index 4 gets `agoVisiable = true`. An empty list
                // flags nothing.
                if (open == "1") {
                    it.l.forEachIndexed { index, lBean ->
                        if (index == it.l.size - 1) {
                            lBean.agoVisiable = true
                        }
                    }
                }

                // Replaces the whole list rather than appending, so switching to history mode
                // discards today's rows.
                adapter.setNewData(it.l)
            }
        }, Action1 {
            // On a network error, any rows already shown stay on screen and the empty view appears
            // only if the list is empty.
            if (adapter.data.isEmpty()) {
                adapter.setEmptyView(emptyView)
            }
            toast("网络异常")
        })
    }


}
