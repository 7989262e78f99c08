/*
 * Lists the books of one theme. The title comes from the "theme" extra. getBooks sends the "bid"
 * array and the "thid" extra to the backend and fills a vertical list with the reply.
 */
package com.brinetor.tiantianhuiben.module.youyue

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiSuperiorPlan
import com.brinetor.tiantianhuiben.bean.YouYueListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import kotlinx.android.synthetic.main.activity_youyue_detail.*
import org.jetbrains.anko.toast

/**
 * One week's theme of the plan: its books ("bid", "thid"), each with a 共读 button.
 */
class YouYueDetailActivity : BaseActivity() {
    val adapter = YouyueDetailAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youyue_detail)
        nav_return.visibility = View.VISIBLE
        nav_title.text = intent.getStringExtra("theme")
        rl_nav_left.setOnClickListener { finish() }
        rc_youyue_detail.layoutManager = LinearLayoutManager(this)
        rc_youyue_detail.adapter = adapter
        getBooks()
    }

    fun getBooks() {
        ApiSuperiorPlan.guideVoice(applicationContext, intent.getStringArrayExtra("bid"), intent.getStringExtra("thid"))
                .subscribe({ bean ->
                    if (bean.m != 100) {
                        ResCodeUtil.showRemind(bean.m, applicationContext)
                    } else {
                        // Each returned book is rebuilt as a YouYueListBean.LBean.MBean holding
                        // only its id, name and picture, collected into a new list. An empty reply
                        // gives an empty list.
                        adapter.setNewData(bean.i.x.mapTo(ArrayList()) { YouYueListBean.LBean.MBean(it.bid, it.bname, it.bpic) })
                    }
                }, { toast("网络异常") })
    }
}
