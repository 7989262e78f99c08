/*
 * Shows the questions under one category, chosen by the "oqt_id" intent extra, and has a bottom
 * button that opens NewQuestionActivity. initRecycler has to run before answerQuestion, because
 * the response callback fills the lateinit mAdapter. answerQuestion fetches the list for that id;
 * code 100 replaces the adapter data with m.l, other codes go to ResCodeUtil.showRemind, and
 * stream errors show a network toast.
 */
package com.brinetor.tiantianhuiben.module.question

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMemberpro
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_hundred_details.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class HundredQuetionDetailsActivity : BaseActivity() {


    lateinit var mAdapter: QuetionExpanbleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hundred_details)
        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "百问百答"
        rl_nav_left.setOnClickListener { finish() }

        initRecycler()
        // This extra is set by the item click in HundredQuetionActivity.
        var oqt_id = intent.getStringExtra("oqt_id")
        answerQuestion(oqt_id)

        question_bottom.setOnClickListener { startActivity<NewQuestionActivity>() }
    }


    /***
     * 百问百答答案
     */
    fun initRecycler() {
        rv_hundred_details.layoutManager = LinearLayoutManager(applicationContext)
        mAdapter = QuetionExpanbleAdapter()
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        rv_hundred_details.adapter = mAdapter

    }

    /**
     * 通过Oqt_id获取问题下列表
     */
    fun answerQuestion(oqt_id: String) {

        ApiMemberpro.getQuestionList(oqt_id, applicationContext).subscribe({
            m ->
            if (m.m != 100)
                ResCodeUtil.showRemind(m.m, applicationContext)
            else {
                // Logs the whole response as JSON before the rows are shown.
                Logger.d(GsonUtil.bean2Json(m))
                mAdapter.setNewData(m.l)

            }
        }, {

            toast("网络异常")
        })

    }


}
