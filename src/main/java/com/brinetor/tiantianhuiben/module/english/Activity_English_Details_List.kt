/*
 * Shows one item, chosen by the "epkid" intent extra, as a header with its summary figures above a
 * paged list of its audio entries. onCreate sets up the navigation bar, builds the list and its
 * header, then fetches the header data and the first page. The field pg is shared by refresh,
 * load-more and ListError: refresh resets it to 1, load-more raises it before each request, and a
 * failed later page lowers it again. Header buttons open the listen or record screens only after
 * the header data has arrived.
 */
package com.brinetor.tiantianhuiben.module.english

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiEnglishpresence
import com.brinetor.tiantianhuiben.bean.EnglishDetailListBean
import com.brinetor.tiantianhuiben.bean.EnglishDetialHeadBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.logger.Logger

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class Activity_English_Details_List : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Number of the page most recently requested; it starts at 1, and onRefresh sets it back to 1.
     */
    var pg: Int = 1
    lateinit var iv_englist_head: ImageView
    /**
     * Stays null until getEnglishpreinfo gets a response with code 100, so header buttons do
     * nothing before then.
     */
    var headBean: EnglishDetialHeadBean? = null
    lateinit var epkid: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_english_detail_list)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = intent.getStringExtra("name")
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
        // Must be a numeric string, because both requests call toInt on it.
        epkid = intent.getStringExtra("epkid")
        // initRecycler has to run before the two requests, since their callbacks use the adapter
        // and header views it assigns to lateinit fields.
        initRecycler()
        getEnglishpreinfo()
        onRefresh()
    }


    fun initRecycler() {
        findViewById<RecyclerView>(R.id.rc_engdetaillist).layoutManager = LinearLayoutManager(applicationContext)
        adapter = AdapterEnglishDetailList()

       findViewById<SwipeRefreshLayout>(R.id.eng_detail_list_refresh).setOnRefreshListener(this)
        adapter.openLoadAnimation(1)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, findViewById<RecyclerView>(R.id.rc_engdetaillist))
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_item_eng_des) {

                // The "t" extra differs by entry point: 0 here and for list items, 1 from the
                // header listen button, 2 from the header record button.
                startActivity<Activity_EngLish_Listen>(
                        "epkid" to (adapter.data[position] as EnglishDetailListBean.LBean).epkid,
                        "epalid" to (adapter.data[position] as EnglishDetailListBean.LBean).epalid,
                        "name" to (adapter.data[position] as EnglishDetailListBean.LBean).mn,
                        "t" to 0
                )
            }
            if (view.id == R.id.iv_eng_detail_head) {

            }
        })
        findViewById<RecyclerView>(R.id.rc_engdetaillist).adapter = adapter
        // The header is inflated without a parent, and its text and image views are kept in fields
        // so getEnglishpreinfo can fill them in later.
        var headview = View.inflate(applicationContext, R.layout.head_english_list, null)
        englist_level = headview.findViewById<TextView>(R.id.englist_level)
        englist_play_num = headview.findViewById<TextView>(R.id.englist_play_num)
        englist_read = headview.findViewById<TextView>(R.id.englist_read)
        englist_explain = headview.findViewById<TextView>(R.id.englist_explain)
        iv_englist_head = headview.findViewById<ImageView>(R.id.iv_englist_head)
        headview.findViewById<View>(R.id.iv_listen).setOnClickListener {
            if (headBean != null) {
                // The header opens the whole item, so it passes an empty epalid and the header's
                // own epkid and title.
                startActivity<Activity_EngLish_Listen>(
                        "epkid" to headBean!!.i.epkid,
                        "epalid" to "",
                        "name" to headBean!!.i.epkt,
                        "t" to 1
                )
            }
        }
        headview.findViewById<View>(R.id.iv_record).setOnClickListener {
            if (headBean != null) {
                startActivity<Activity_EngLish_Mic>(
                        "epkid" to headBean!!.i.epkid,
                        "epalid" to "",
                        "name" to headBean!!.i.epkt,
                        "t" to 2
                )
            }
        }

        headview.findViewById<View>(R.id.iv_explain).setOnClickListener {

        }


        // Opens the listen screen with this screen's epkid and the tapped entry's epalid and name,
        // looked up by position in adapter.data.
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            startActivity<Activity_EngLish_Listen>("epkid" to epkid,
                    "t" to 0,
                    "name" to (adapter.data[position] as EnglishDetailListBean.LBean).mn,
                    "epalid" to (adapter.data[position] as EnglishDetailListBean.LBean).epalid)
        })

        adapter.addHeaderView(headview)
    }

    lateinit var adapter: AdapterEnglishDetailList
    lateinit var emptyView: View
    lateinit var englist_play_num: TextView
    lateinit var englist_level: TextView
    lateinit var englist_read: TextView
    lateinit var englist_explain: TextView

    /**
     * Loads the header summary once. It does not touch the list or pg.
     */
    fun getEnglishpreinfo() {

        ApiEnglishpresence.getEnglishpreinfo(applicationContext, epkid.toInt())
                .subscribe({
                    Logger.d(GsonUtil.bean2Json(it))
                    // Only code 100 counts as success. Any other code goes to ResCodeUtil, and the
                    // header stays empty with headBean null.
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it!!.m, applicationContext)
                    } else {
                        headBean = it
                        ImageUtil.loadImage(this, it.i.epkp, iv_englist_head)
                        englist_play_num.text = ("总播放：" + it.i.epkln)
                        englist_read.text = ("朗读：" + it.i.epkr)
                        englist_explain.text = ("讲解：" + it.i.epke)
                    }
                }, {
                    toast("网络异常")
                })
    }


    /**
     * The pg parameter hides the field, but callers always pass the field's current value.
     */
    fun getEnglishpreaudiolist(pg: Int) {

        ApiEnglishpresence.getEnglishpreaudiolist(applicationContext, epkid.toInt(), pg)
                .subscribe({
                    Logger.d(GsonUtil.bean2Json(it))
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it!!.m, applicationContext)
                        ListError()
                    } else {
                        // The refresh spinner is cleared here on success. On failure, ListError
                        // clears it.
                        findViewById<SwipeRefreshLayout>(R.id.eng_detail_list_refresh).isRefreshing = false
                        // Page 1 replaces all rows, so a pull-to-refresh drops any later pages
                        // that were loaded before.
                        if (pg == 1) adapter.setNewData(it.l)
                        else {
                            // A null or empty list from a later page ends load-more; a non-empty
                            // list is appended and load-more stays open.
                            if (it.l?.isNotEmpty() == true) {
                                it.l?.forEach {
                                    adapter.addData(it)
                                }
                                adapter.loadMoreComplete()
                            } else adapter.loadMoreEnd()
                        }
                    }
                }, {
                    toast("网络异常")
                    ListError()
                })
    }

    override fun onLoadMoreRequested() {
        // pg is raised before the request. If the request fails, ListError lowers it again so the
        // retry asks for the same page. For example, with pages 1 and 2 loaded, pg becomes 3, a
        // failure sets it back to 2, and the next load-more requests 3 again.
        pg++
        getEnglishpreaudiolist(pg)
    }


    override fun onRefresh() {
        // Refresh always restarts from the first page, whatever pg was.
        pg = 1
        getEnglishpreaudiolist(pg)
    }


    /**
     * Handles both a non-100 response code and a network error for a list request.
     */
    fun ListError() {
        findViewById<SwipeRefreshLayout>(R.id.eng_detail_list_refresh).isRefreshing = false
        if (pg == 1) {
            // A failed first page shows the empty view only when no rows are loaded. A failed
            // refresh therefore keeps the rows already on screen.
            if (adapter.data.isEmpty()) adapter.setEmptyView(emptyView)
        } else {
            // Undoes the increment from onLoadMoreRequested, and loadMoreFail lets the user retry.
            pg--
            adapter.loadMoreFail()
        }
    }


}
