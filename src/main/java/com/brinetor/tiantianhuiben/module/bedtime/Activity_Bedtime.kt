/*
 * Shows bedtime stories in a two-column paged grid with pull-to-refresh and load-more, topped by a
 * header banner that leads either to binding or to an evaluation screen. onCreate reads the cached
 * login and switch data from preferences, builds the grid and requests account info, and onResume
 * reloads page 1 each time the screen is shown. The field pg is shared by the paging calls:
 * load-more raises it before the request, refresh resets it to 1, and the error path lowers it
 * again so a retry asks for the same page. Tapping a story saves its fields to preferences before
 * opening the story list screen.
 */
package com.brinetor.tiantianhuiben.module.bedtime

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBedtime
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.BedTimeBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class Activity_Bedtime : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read from cached login JSON; its reg value decides both the header image and what a header
     * tap does.
     */
    var mLoginBean: LoginBean? = null

    lateinit var adapter: AdapterBedtime

    /**
     * Page number of the most recent list request, starting at 1.
     */
    var pg = 1

    lateinit var emptyView: View

    /**
     * Set only when the account info request returns code 100; while it is null, a header tap by a
     * registered user does nothing past the switch check.
     */
    var mcInfoBean: McInfoBean? = null

    /**
     * The header click reads its entry at index 2, whose status 0 blocks evaluation and shows that
     * entry's tips.
     */
    var switchBean: SwitchBean? = null

    lateinit var bedtime_bind: ImageView

    lateinit var ll_bedtime_bind: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.setWindowStatusBar(this)
        setContentView(R.layout.activity_bedtime)

        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            this.finish()
        }
        findViewById<LinearLayout>(R.id.nav_center_search).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).visibility = View.GONE
        findViewById<TextView>(R.id.tv_nav_search_txt).text = "搜索睡前故事"
        findViewById<ImageView>(R.id.nav_bedtime).visibility = View.VISIBLE
        // 搜索
        findViewById<LinearLayout>(R.id.nav_center_search).apply {
            setOnClickListener {
                startActivity<SearchBedtimeActivity>()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_nav_right).apply {
            setOnClickListener {
                // This button is shown only when a previous play is recorded (see onResume).
                startActivity<Activity_BedTimeList>("type" to "1")
            }
        }

        // Both beans are parsed here, before getMcinfo runs, because its callback reads mLoginBean
        // to choose the header image.
        mLoginBean = GsonUtil.json2Bean(SPUtil.get(applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        switchBean = GsonUtil.json2Bean(SPUtil.get(applicationContext, Constant.SWITCH_ALL, "") as String, SwitchBean::class.java)
        initRecycler()
        // Only account info is fetched here; the first list page comes from onRefresh in onResume,
        // which follows onCreate.
        getMcinfo()
    }

    fun initRecycler() {

        findViewById<RecyclerView>(R.id.rv_bedtime).layoutManager = WrapContentGridLayoutManager(applicationContext, 2)

        adapter = AdapterBedtime()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        // Calls onLoadMoreRequested when the grid nears its end.
        adapter.setOnLoadMoreListener(this, findViewById(R.id.rv_bedtime))
        val headview = View.inflate(applicationContext, R.layout.header_bedtime_bind, null)
        bedtime_bind = headview.findViewById(R.id.bedtime_bind)
        ll_bedtime_bind = headview.findViewById(R.id.ll_bedtime_bind)
        // The header sits above the grid items; getMcinfo later sets its image and visibility.
        adapter.addHeaderView(headview)
        ll_bedtime_bind.setOnClickListener {

            // Registered users (reg "1") go into the evaluation flow; any other value opens the
            // bind screen.
            if (mLoginBean?.i?.reg == "1") {
                if (switchBean!!.l[2].status == 0) {
                    toast(switchBean!!.l[2].tips)
                } else {
                    if (mcInfoBean?.i?.lang == "1") {
                        //叠加是否已经评估
                        if ((mcInfoBean?.i?.nccp == "2") and (mcInfoBean?.i?.ncp == "2")) {
                            val dialog = CommonDialog(this, R.layout.dialog_select_eva)
                            dialog.show()
                            dialog.setGravity(Gravity.CENTER)
                            // Four fifths of the screen, e.g. 1080 px wide gives 864.
                            dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                            dialog.findViewById<View>(R.id.iv_eva_cn).setOnClickListener {
                                startActivity<Activity_Pre_Evaluation>()
                                dialog.dismiss()
                            }
                            dialog.findViewById<View>(R.id.iv_eva_eng).setOnClickListener {
                                startActivity<Activity_Pre_Eng_Evaluation>()
                                dialog.dismiss()
                            }
                        } else {
                            if (mcInfoBean?.i?.nccp == "2") {
                                startActivity<Activity_Pre_Eng_Evaluation>()
                            }
                            if (mcInfoBean?.i?.ncp == "2") {
                                startActivity<Activity_Pre_Evaluation>()
                            }
                        }
                    }
                    // With lang "0", only ncp matters.
                    if (mcInfoBean?.i?.lang == "0") {
                        if (mcInfoBean?.i?.ncp == "2") {
                            startActivity<Activity_Pre_Evaluation>()
                        }
                    }
                }
            } else {
                startActivity<BindInviteActivity>()
            }
        }

        findViewById<SwipeRefreshLayout>(R.id.bedtime_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.bedtime_refresh).setColorSchemeColors(Color.rgb(0xFF, 0xDF, 0x5A))
        // Inflated once and reused whenever page 1 comes back empty.
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)

        findViewById<RecyclerView>(R.id.rv_bedtime).adapter = adapter
        // Stores the tapped story's fields, with bid converted to Int, then opens the list screen
        // without the type extra that the nav button passes.
        adapter.setOnItemClickListener { adapter, view, position ->
            val lBean = adapter.data[position] as BedTimeBean.LBean
            SPUtil.put(this, Constant.BEDTIME_BD, lBean.bd)
            SPUtil.put(this, Constant.BEDTIME_BT, lBean.bt)
            SPUtil.put(this, Constant.BEDTIME_BP, lBean.bp)
            SPUtil.put(this, Constant.BEDTIME_NUM, lBean.num)
            SPUtil.put(this, Constant.BEDTIME_BC, lBean.bc)
            SPUtil.put(this, Constant.BEDTIME_MC, lBean.mc)
            SPUtil.put(this, Constant.BEDTIME_BID, lBean.bid.toInt())
            startActivity<Activity_BedTimeList>()
        }
    }


    /**
     * 列表请求
     */
    fun BedTimeList(page: Int) {
        // Code 100 means success; any other code goes through the same error path as a network
        // failure, plus a reminder for that code.
        ApiBedtime.getBedtime(applicationContext, page).subscribe({ t ->
            if (t.m == 100) {
                findViewById<SwipeRefreshLayout>(R.id.bedtime_refresh).isRefreshing = false
                // Page 1 replaces the whole list; later pages append. A null or empty list on a
                // later page ends load-more, while a non-empty page keeps it open.
                if (page == 1) {
                    adapter.setNewData(t.l)
                    //判断是否有数据，如果没有数据，那么显示empty_view
                    if (adapter.data.isEmpty()) {
                        adapter.setEmptyView(emptyView)
                    }
                } else {
                    if (t.l?.isNotEmpty() == true) {
                        t.l?.forEach {
                            adapter.addData(it)
                        }
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                }
            } else {
                bedTimeListError()
                ResCodeUtil.showRemind(t.m, applicationContext)
            }
        }, {
            bedTimeListError()
            toast("网络异常")
        })
    }

    /**
     * The page is raised before the request; bedTimeListError lowers it again if the request
     * fails.
     */
    override fun onLoadMoreRequested() {
        pg++
        BedTimeList(pg)
    }

    /**
     * Going back to page 1 makes the next response replace the list instead of appending.
     */
    override fun onRefresh() {
        pg = 1
        BedTimeList(pg)
    }

    fun bedTimeListError() {
        findViewById<SwipeRefreshLayout>(R.id.bedtime_refresh).isRefreshing = false
        // A failed page 1 keeps whatever is already shown and falls back to the empty view only
        // when there is nothing. A failed later page lowers pg, e.g. from 3 to 2, so the next
        // load-more requests page 3 again.
        if (pg == 1) {
            //判断是否有数据，如果没有数据，那么显示empty_view
            if (adapter.data.isEmpty()) {
                adapter.setEmptyView(emptyView)
            }
        } else {
            pg--
            adapter.loadMoreFail()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen reloads the list from page 1.
        onRefresh()
        //判断是否有上次播放记录，决定是否开放界面
        val bedtime = SPUtil.get(this, Constant.IS_PLAY_BEDTIME, 0)
        if (bedtime == 0) {
            findViewById<RelativeLayout>(R.id.rl_nav_right).visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_nav_right).visibility = View.VISIBLE
        }
    }

    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext).subscribe({
            if (it.m == 100) {
                mcInfoBean = it
                // reg "0" shows the bind image and reg "1" shows the evaluation image or hides the
                // banner; any other value leaves the header unchanged.
                when (mLoginBean?.i?.reg) {
                    "0" -> {
                        //即显示绑定宝宝按钮
                        bedtime_bind.setImageResource(R.mipmap.bind_left)
                        bedtime_bind.visibility = View.VISIBLE
                    }

                    "1" -> {
                        if (mcInfoBean?.i?.lang == "1") {
                            //叠加是否已经评估
                            if ((mcInfoBean?.i?.ncp == "1") and (mcInfoBean?.i?.nccp == "1")) {
                                bedtime_bind.visibility = View.GONE
                            } else {
                                bedtime_bind.visibility = View.VISIBLE
                                bedtime_bind.setImageResource(R.mipmap.ceping_bedtime)
                            }
                        }
                        // With lang "0", only ncp decides, so ncp "1" hides the banner.
                        if (mcInfoBean?.i?.lang == "0") {
                            if (mcInfoBean?.i?.ncp == "1") {
                                bedtime_bind.visibility = View.GONE
                            } else {
                                bedtime_bind.visibility = View.VISIBLE
                                bedtime_bind.setImageResource(R.mipmap.ceping_bedtime)
                            }
                        }
                    }
                    else -> {
                    }
                }
            } else {
                // On a failure code, mcInfoBean keeps its earlier value and the header is not
                // updated.
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            toast("网络异常")
        })
    }
}
