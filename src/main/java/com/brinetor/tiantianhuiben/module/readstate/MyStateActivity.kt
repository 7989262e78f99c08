/*
 * Shows a paged list of reading-state entries for the `mid` passed in the launching intent, under
 * a header with that user's avatar, name and total count. `onCreate` sets up the title bar, reads
 * `mid`, builds the list and starts the first load through `onRefresh`. Pull-to-refresh and
 * load-more both call `getMyStateList` with the shared `pg` counter. A successful page 1 replaces
 * the list and later pages are appended, while a failure rolls back a load-more page. Tapping the
 * like area flips the like flag and count locally and sends `addLaud`.
 */
package com.brinetor.tiantianhuiben.module.readstate

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiFriendstate
import com.brinetor.tiantianhuiben.bean.MyStateListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation
import org.jetbrains.anko.toast
import rx.functions.Action1

/**
 * 我的阅读
 */
class MyStateActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set from the intent extras in `onCreate` and reused by every list request.
     */
    lateinit var mid: String
    lateinit var adapter: Adapter_MyState
    /**
     * Inflated once and shown only when a first-page response leaves the adapter empty.
     */
    lateinit var emptyView: View
    /**
     * Header view, re-filled with avatar, name and count on every successful response.
     */
    lateinit var view: View  //头布局

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mystate)
        AppUtil.setWindowStatusBar(this@MyStateActivity)

        with(findViewById<TextView>(R.id.nav_title)){
            text = "我的阅读时光"
        }
        with(findViewById<ImageView>(R.id.nav_return)){
            visibility = View.VISIBLE
        }
        with(findViewById<RelativeLayout>(R.id.rl_nav_left)){
            setOnClickListener { finish() }
        }

        // 获取上个页面传递过来的 mid
        mid = intent.extras.getString("mid")
        initRecycler()

        // Starts the first load at page 1, going through the same path as a pull-to-refresh.
        onRefresh()
    }


    private fun initRecycler() {
        with(findViewById<RecyclerView>(R.id.review_mystate)){
            layoutManager = LinearLayoutManager(applicationContext)
        }

        adapter = Adapter_MyState()
        adapter.openLoadAnimation(1)
        adapter.setLoadMoreView(ListLoadMoreViews())
        emptyView = View.inflate(applicationContext,R.layout.empty_view,null)
        // Ties load-more to this RecyclerView, so `onLoadMoreRequested` fires when the user
        // scrolls to the end.
        adapter.setOnLoadMoreListener(this,findViewById(R.id.review_mystate))

        with(findViewById<SwipeRefreshLayout>(R.id.refresh_mystate)){
            setOnRefreshListener(this@MyStateActivity)
            setColorSchemeColors(Color.rgb(255,223,90))
        }

        with(findViewById<RecyclerView>(R.id.review_mystate)){
            adapter = this@MyStateActivity.adapter
        }

        //头布局文件
        view = View.inflate(this@MyStateActivity,R.layout.header_readstate,null)
        adapter.addHeaderView(view)

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            // Like toggle: the item's `b` is "1" when liked and is switched between "1" and "".
            // The count `z` moves by one to match, so `b` "1" with `z` "5" becomes `b` "" with `z`
            // "4". The change is applied locally right after the request is sent, without waiting
            // for its result.
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when(view.id) {
                    R.id.ll_myreadstateitem_zan -> {
                        var lbean = adapter.data.get(position) as MyStateListBean.LBean.F
                        addLaud(lbean.fid)
                        if (lbean.b.equals("1")){
                            lbean.b = ""
                            lbean.z = (lbean.z.toInt() - 1).toString()
                        } else {
                            lbean.b = "1"
                            lbean.z = (lbean.z.toInt() + 1).toString()
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * This page counter is shared by refresh, load-more and the error path; the response
     * handler decides whether to replace or append from the page it requested.
     */
    var pg = 1
    override fun onLoadMoreRequested() {
        // The counter is raised before the request, so a failure must lower it again. For example,
        // 2 becomes 3, and a failure brings it back to 2 in `getMyStateListError`.
        pg ++
        getMyStateList(mid,pg)
    }

    override fun onRefresh() {
        // Resetting to 1 makes the response handler replace the list instead of appending.
        pg = 1
        getMyStateList(mid,pg)
    }

    //点赞
    fun addLaud(fid: String) {
        // A result code of 100 counts as success. Any other code is shown to the user, and the
        // local like change stays as it is.
        ApiFriendstate.addLaud(applicationContext,fid).subscribe(
                { res: BaseResBean ->
                    if (res.m != 100){
                        ResCodeUtil.showRemind(res.m,applicationContext)
                    }
                },
                {
                    toast("网络异常")
                })
    }

    fun getMyStateList(mid: String, page: Int) {
        ApiFriendstate.getMyStateList(applicationContext,mid, page).subscribe(
                { res: MyStateListBean ->
                    if (res.m != 100){
                        getMyStateListError()
                        ResCodeUtil.showRemind(res.m,applicationContext)
                    } else {
                        // Stops the refresh spinner. The error path does the same in
                        // `getMyStateListError`.
                        findViewById<SwipeRefreshLayout>(R.id.refresh_mystate).isRefreshing = false


                        val iv_statehead_head = view.findViewById<ImageView>(R.id.iv_statehead_head)
                        val tv_statehead_name = view.findViewById<TextView>(R.id.tv_statehead_name)
                        val tv_statehead_num = view.findViewById<TextView>(R.id.tv_statehead_num)
                        val p = res.l.me.p

                        ImageUtil.loadImage(applicationContext,p,iv_statehead_head,CropCircleTransformation(applicationContext))

                        tv_statehead_name.text = res.l.me.n
                        tv_statehead_num.text = "全部(${res.l.me.num})"

                        // Uses the `page` argument, not `pg`, so each response is handled by the
                        // page it asked for.
                        if (page == 1){
                            adapter.setNewData(res.l.f)
                            if (adapter.getData().isEmpty()){
                                adapter.setEmptyView(emptyView)
                            }
                        } else {
                            // A non-empty later page is appended and load-more re-armed. An empty
                            // one marks the end, so no further load-more requests are made.
                            if (!res.l.f.isEmpty()){
                                for (item in res.l.f){
                                    adapter.addData(item)
                                }
                                adapter.loadMoreComplete()
                            } else {
                                adapter.loadMoreEnd()
                            }
                        }
                    }
                },
                {
                    getMyStateListError()
                    toast("网络异常")
                })
    }

    //我的阅读 请求出错
    fun getMyStateListError(){
        findViewById<SwipeRefreshLayout>(R.id.refresh_mystate).isRefreshing = false
        // Only load-more failures step the page back and show the retry state. A failed refresh
        // leaves `pg` at 1.
        if (pg > 1){
            pg --
            adapter.loadMoreFail()
        }
    }

}
