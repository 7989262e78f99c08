/*
 * Shows a paged feed of friends' reading posts with pull-to-refresh, load-more, a header for the
 * current user and a like toggle on each item. onCreate sets up the nav bar, calls initRecycler,
 * then onRefresh for the first page. Refresh and load-more both go through getFriendStateList,
 * which shares the page counter pg with them. A page-1 response replaces the list and any later
 * page is appended. getFriendStateListError stops the spinner and steps pg back after a failed
 * later page.
 */
package com.brinetor.tiantianhuiben.module.readstate

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiFriendstate
import com.brinetor.tiantianhuiben.bean.FriendStateListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.module.readplan.NewSplendidMomentActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import jp.wasabeef.glide.transformations.CropCircleTransformation

import kotlinx.android.synthetic.main.activity_readstate.*
import kotlinx.android.synthetic.main.header_readstate.view.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ReadStateActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    lateinit var adapter: Adapter_ReadState
    lateinit var emptyView: View
    /**
     * Current page, starting at 1; every response is checked against it so that a stale reply is
     * dropped.
     */
    var pg = 1
    /**
     * Header inflated in initRecycler and filled on each successful response, so initRecycler must
     * run before the first request.
     */
    lateinit var view: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_readstate)

        AppUtil.setWindowStatusBar(this)

        nav_title.text = "阅读链"

        nav_return.visibility = View.VISIBLE
        rl_nav_left.setOnClickListener { finish() }

        nav_right_text.visibility=View.VISIBLE
        nav_right_text.text = "发布"
        nav_right_text.setTextColor(Color.WHITE)
        rl_nav_right.setOnClickListener {
            startActivity<NewSplendidMomentActivity>()
        }

        initRecycler()

        // Must follow initRecycler, since the response handler uses adapter and the header view.
        onRefresh()
    }

    fun initRecycler() {
        rc_ac_readstate.layoutManager = LinearLayoutManager(applicationContext)

        adapter = Adapter_ReadState()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        adapter.setOnLoadMoreListener(this, rc_ac_readstate)

        refresh_ac_readstate.setOnRefreshListener(this)
        refresh_ac_readstate.setColorSchemeColors(Color.rgb(255, 223, 90))

        rc_ac_readstate.adapter = adapter

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                when (view.id) {

                    R.id.ll_readstateitem_zan -> {

                        var lbean: FriendStateListBean.LBean.F = adapter.data[position] as FriendStateListBean.LBean.F

                        // The like is sent and the item is flipped at once without waiting for the
                        // reply: with b "1" and z "5", b becomes empty and z becomes "4";
                        // otherwise b becomes "1" and z goes up by one.
                        addLaud(lbean.fid)
                        if (lbean.b == "1") {
                            lbean.b = ""
                            lbean.z = (lbean.z.toInt() - 1).toString()
                        } else {
                            lbean.b = "1"
                            lbean.z = (lbean.z.toInt() + 1).toString()
                        }
                        adapter.notifyDataSetChanged()
                    }

                    else -> {

                    }

                }

            }
        })

        view = View.inflate(this, R.layout.header_readstate, null)
        adapter.addHeaderView(view)
    }

    override fun onRefresh() {
        pg = 1
        getFriendStateList(pg)
    }

    override fun onLoadMoreRequested() {
        // pg moves ahead before the request; if that page fails, getFriendStateListError moves it
        // back so the next load-more asks for the same page again.
        pg++
        getFriendStateList(pg)
    }

    fun addLaud(fid: String) {

        ApiFriendstate.addLaud(applicationContext, fid).subscribe({


            var bean=it

            // Only code 100 counts as success; any other code is passed to ResCodeUtil to show.
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            }


        }, {

            toast("网络异常")

        })

    }

    fun getFriendStateList(page:Int) {

        ApiFriendstate.getFriendStateList(applicationContext, page).subscribe({


            var bean=it

            // A response for a page other than the current one belongs to a list that a refresh replaced.
            if (page != pg) return@subscribe

            if (bean.m != 100) {

                getFriendStateListError()

                ResCodeUtil.showRemind(bean.m, applicationContext)

            } else {
                refresh_ac_readstate.isRefreshing = false

                // The header is rewritten from every successful page, not just page 1.
                var p = bean.l.me.p

                ImageUtil.loadImage(applicationContext, p, view.iv_statehead_head, CropCircleTransformation(applicationContext))

                view.iv_statehead_head.setOnClickListener { startActivity<MyStateActivity>("mid" to bean.l.me.mid,"type" to 2) }
                view.tv_statehead_name.text = bean.l.me.n
                view.tv_statehead_num.text = "全部(" + bean.l.me.num + ")"

                // Page 1 replaces all data. A later page with items is appended and loading
                // continues, while an empty page calls loadMoreEnd so no further pages are
                // requested.
                if (pg == 1) {

                    adapter.setNewData(bean.l.f)

                } else {

                    if (bean.l.f.isNotEmpty() ) {


                        bean.l.f.forEach {


                            adapter.addData(it)

                        }

                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }



                }

            }


        }, {

            // A failure for a stale page leaves pg alone but still shows the toast.
            if (page == pg) getFriendStateListError()

            toast("网络异常")

        })
    }

    fun getFriendStateListError() {
        refresh_ac_readstate.isRefreshing = false
        // Example: a load-more for page 3 fails, pg drops back to 2 and loadMoreFail lets the user
        // retry; a failed page-1 refresh only stops the spinner.
        if (pg > 1) {
            pg--
            adapter.loadMoreFail()
        }
    }


}
