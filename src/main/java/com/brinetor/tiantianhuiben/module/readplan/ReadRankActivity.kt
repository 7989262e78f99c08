/*
 * Shows a paged reading ranking, with the current user's own rank, days and count in a list
 * header. A swipe refresh resets pg to 1 and a load-more request increments it. Both then call
 * getReadRanking, which subscribes to ApiFriendstate and on success rewrites the header and either
 * replaces or extends the adapter data. Failures go through getReadRankingError, which stops the
 * spinner and rolls pg back. initRecycler has to run before the first request, since the request
 * reads the lateinit adapter and header view.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiFriendstate
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.activity_readrank.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 阅读排行
 */
class ReadRankActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    lateinit var adapter: AdapterReadRank

    lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_readrank)
        AppUtil.setWindowStatusBar(this)

        nav_title.text = "阅读排行"

        nav_return.visibility = View.VISIBLE
        rl_nav_left.setOnClickListener { finish() }

        nav_cart_right.visibility = View.VISIBLE
        nav_cart_right.setBackgroundResource(R.mipmap.rank_wenhao)
        rl_nav_right.setOnClickListener { startActivity<ActivityRankIntroduce>() }

        // This order matters: onRefresh reaches getReadRanking, which touches adapter and view,
        // and both are lateinit values assigned only in initRecycler.
        initRecycler()
        onRefresh()
    }

    /**
     * 设置刷新相关
     */
    fun initRecycler() {
        rv_readrank.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = AdapterReadRank()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        adapter.setOnLoadMoreListener(this, rv_readrank)
        refresh_readrank.setOnRefreshListener(this)
        refresh_readrank.setColorSchemeColors(Color.rgb(255, 223, 90))
        rv_readrank.adapter = adapter

        // The header is kept in the view field so that each successful response can find its child
        // views and overwrite the user's own ranking row.
        view = View.inflate(this, R.layout.head_readrank, null)
        adapter.addHeaderView(view)
    }

    /**
     * pg holds the page most recently requested and is shared by refresh, load-more and error
     * rollback.
     */
    var pg = 1
    override fun onRefresh() {
        pg = 1
        getReadRanking(pg)
    }

    override fun onLoadMoreRequested() {
        // The page is advanced before the request. If it fails, getReadRankingError undoes the
        // step, so a failed page 3 leaves pg at 2 and the next load-more asks for page 3 again.
        pg++
        getReadRanking(pg)
    }

    lateinit var view:View

    fun getReadRanking(page: Int) {
        ApiFriendstate.getReadRanking(applicationContext, page).subscribe({
            // A code of 100 counts as success; any other code takes the same path as a network
            // error and also shows the server's remind message.
            if (it.m != 100) {
                getReadRankingError()
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                refresh_readrank.isRefreshing = false
                val tv_head_readrank_head=view.findViewById(R.id.tv_head_readrank_head) as ImageView
                val tv_head_readrank_name=view.findViewById(R.id.tv_head_readrank_name) as TextView
                val tv_head_readrank_rank=view.findViewById(R.id.tv_head_readrank_rank) as TextView
                val tv_head_readrank_readday=view.findViewById(R.id.tv_head_readrank_readday) as TextView
                val tv_head_readrank_readnum=view.findViewById(R.id.tv_head_readrank_readnum) as TextView
                ImageUtil.loadImage(applicationContext, it.l.me.p, tv_head_readrank_head, CropCircleTransformation(applicationContext))
                tv_head_readrank_name.text = it.l.me.n
                tv_head_readrank_rank.text = it.l.me.r
                tv_head_readrank_readday.text = it.l.me.day
                tv_head_readrank_readnum.text = it.l.me.b



                // Page 1 replaces the whole list, so a refresh drops pages appended earlier. A
                // later page with items appends them one by one and completes loading, while an
                // empty later page ends load-more.
                if (page == 1) {
                    adapter.setNewData(it.l.l)
                } else if (!it.l.l.isEmpty()) {
                    it.l.l.forEach { adapter.addData(it) }
                    adapter.loadMoreComplete()
                } else adapter.loadMoreEnd()
            }
        }, {
            getReadRankingError()
            toast("网络异常")
        })
    }

    /**
     * 获取阅读排行失败
     */
    fun getReadRankingError(){
        refresh_readrank.isRefreshing = false
        // Only load-more failures roll pg back and mark the load as failed; a failed refresh
        // leaves pg at 1.
        if (pg > 1) {
            pg--
            adapter.loadMoreFail()
        }
    }




}
