/*
 * Lists question categories and opens the answer screen for a tapped category. onCreate must call
 * initRecycler before getQuestiontypeList, because the request's success callback writes into the
 * lateinit adapter that initRecycler creates. Tapping a row passes that row's oqtid to
 * HundredQuetionDetailsActivity as the "oqt_id" extra.
 */
package com.brinetor.tiantianhuiben.module.question

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMemberpro
import com.brinetor.tiantianhuiben.bean.HundredQuetionBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_hundredquestion.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class HundredQuetionActivity : BaseActivity() {


    lateinit var adapter: HundredQuetionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hundredquestion)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "百问百答"
        rl_nav_left.setOnClickListener { finish() }

        initRecycler()
        getQuestiontypeList()


    }


    /**
     * 获取问题分类列表
     */

    fun getQuestiontypeList() {

        // A response code other than 100 goes to ResCodeUtil.showRemind and the list stays as it
        // was. Code 100 replaces all rows with m.l, and any error in the stream shows a network
        // toast instead.
        ApiMemberpro.getQuestiontypeList(applicationContext).subscribe({
            m ->
            if (m.m != 100)
                ResCodeUtil.showRemind(m.m, applicationContext)
            else {
                adapter.setNewData(m.l)
            }
        }, {
            toast("网络异常")
        })
    }


    /**
     * 百问百答列表
     */
    fun initRecycler() {
        rv_hundred_question.layoutManager = LinearLayoutManager(applicationContext)
        adapter = HundredQuetionAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        rv_hundred_question.adapter = adapter
        // The lambda's adapter parameter shadows the field. The cast holds because
        // HundredQuetionAdapter is typed on LBean rows.
        adapter.setOnItemClickListener { adapter, view, position ->
            var itemBean = adapter.data[position] as HundredQuetionBean.LBean

            startActivity<HundredQuetionDetailsActivity>(
                    "oqt_id" to itemBean.oqtid
            )
        }
    }


}
