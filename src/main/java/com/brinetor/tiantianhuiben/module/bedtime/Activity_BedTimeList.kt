/*
 * Shows the bedtime story list for one album and plays its entries. onCreate reads the album's
 * details and counters from SPUtil, builds the RecyclerView with a header, then loads page 1.
 * getBedTimeList pages through ApiBedtime.getBedtimes and fills the adapter; it also turns each
 * item into a Music that is written to the database and copied into AudioPlayer's queue. Tapping a
 * row shows PlayFragment over the list and starts playback through PlayOnlineMusic. pg is shared
 * by refresh, load-more and the error path, which rolls it back when a later page fails.
 */
package com.brinetor.tiantianhuiben.module.bedtime

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBedtime
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.module.bedtime.db.DBManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.toast

/**
 * Acts as the list screen, as its own IExecutor for playback, as the swipe-to-refresh listener and
 * as the adapter's load-more listener, so the paging callbacks and player hooks below all land on
 * this one instance.
 */
class Activity_BedTimeList : BaseActivity(), IExecutor<Music>, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Holds the Music entries built from every page loaded since the last page-1 load; onItemClick
     * indexes it by the clicked row's position.
     */
    lateinit var musicList: ArrayList<Music>
    lateinit var adapter: AdapterBedList
    /**
     * Page number sent to the API: onRefresh resets it to 1, onLoadMoreRequested raises it, and
     * bedListError lowers it again when a later page fails.
     */
    var pg = 1
    /**
     * bd, bt and bp come from SPUtil in onCreate: bt is the title in the nav bar and the header,
     * bp the header image, and bd the header's text.
     */
    lateinit var bd: String
    lateinit var bt: String
    lateinit var bp: String
    /**
     * bid identifies the album to getBedtimes, addCollect and delCollect.
     */
    var bid = 0
    /**
     * Sort mode sent with each page request; the header button cycles it through 0, 1, 2 and back
     * to 0.
     */
    var rank = 0
    lateinit var num: String
    /**
     * bc is the like count shown in the header, and mc is 1 when liked and 0 otherwise. Both are
     * written to SPUtil on each toggle and reread in onResume.
     */
    var bc = 0
    var mc = 0
    lateinit var emptyView: View
    lateinit var bedtime_list_size: TextView


    /**
     * Runs the chain checkNetwork, getPlayInfoWrapper, onPrepare, which ends by showing the
     * progress dialog.
     */
    override fun execute() {
        checkNetwork()
    }

    override fun onPrepare() {
        showProgress()
    }

    /**
     * Dismisses the progress dialog and passes the music field to the player; that field holds the
     * last entry built by getBedTimeList.
     */
    override fun onExecuteSuccess(t: Music?) {
        cancelProgress()
        val player = AudioPlayer.get()
        player.addAndPlay(music)
    }

    override fun onExecuteFail(e: Exception?) {
        cancelProgress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.setWindowStatusBar(this)
        setContentView(R.layout.activity_bedlist)

        // Each cast assumes SPUtil returns the same type as the default passed in; a missing key
        // yields the empty string, 0 or "0".
        bd = SPUtil.get(this, Constant.BEDTIME_BD, "") as String//获取
        bt = SPUtil.get(this, Constant.BEDTIME_BT, "") as String
        bp = SPUtil.get(this, Constant.BEDTIME_BP, "") as String
        bid = SPUtil.get(this, Constant.BEDTIME_BID, 0) as Int
        num = SPUtil.get(this, Constant.BEDTIME_NUM, "0") as String
        bc = SPUtil.get(this, Constant.BEDTIME_BC, 0) as Int
        mc = SPUtil.get(this, Constant.BEDTIME_MC, 0) as Int

        val nav_title: TextView = findViewById(R.id.nav_title)
        nav_title.text = bt
        // A type extra of "1" opens the player at once, over the list.
        val type: String? = intent.getStringExtra("type")
        if (!type.isNullOrEmpty() && intent.getStringExtra("type").equals("1"))
            showPlayingFragment()
        val returnBack: ImageView = findViewById(R.id.nav_return)
        returnBack.visibility = View.VISIBLE
        val sign_in: ImageView = findViewById(R.id.nav_bedtime)
        sign_in.visibility = View.VISIBLE
        val nav_right = findViewById<RelativeLayout>(R.id.rl_nav_right)
        val nav_left = findViewById<RelativeLayout>(R.id.rl_nav_left)
        nav_right.setOnClickListener { v -> showPlayingFragment() }
        nav_left.setOnClickListener { v -> finish() }
        musicList = ArrayList()

        musicList.clear()

        // initRecycler must run before onRefresh, because getBedTimeList uses adapter, emptyView
        // and bedtime_list_size, which are lateinit and only set there.
        initRecycler()
        onRefresh()//调用该方法，请求加载数据
        parseIntent()
        serviceConnection = PlayServiceConnection()
    }

    override fun onResume() {
        super.onResume()
        // Only the fields are refreshed here; the header labels and icon set in initRecycler keep
        // their old values.
        bc = SPUtil.get(this, Constant.BEDTIME_BC, 0) as Int
        mc = SPUtil.get(this, Constant.BEDTIME_MC, 0) as Int
    }

    /**
     * On connect, keeps the PlayService instance and reparses the intent, so a notification extra
     * still opens the player.
     */
    inner class PlayServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            playService = (service as PlayService.PlayBinder).service
            onServiceBound()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.e(javaClass.simpleName, "service disconnected")
        }
    }

    lateinit var serviceConnection: PlayServiceConnection

    protected fun onServiceBound() {
        parseIntent()
    }

    /**
     * Restarting at page 1 makes the response replace the adapter's data instead of appending to
     * it.
     */
    override fun onRefresh() {
        pg = 1
        getBedTimeList(pg)
    }

    /**
     * The page is raised before the request; if the request fails, bedListError lowers it back.
     */
    override fun onLoadMoreRequested() {
        ++pg
        getBedTimeList(pg)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun parseIntent() {
        // A notification extra opens the player once. Replacing intent with an empty Intent stops
        // the later call from onServiceBound from opening it again.
        if (intent.hasExtra("me.wcy.music.notification")) {
            showPlayingFragment()
            intent = Intent()
        }
    }

    lateinit var music: Music

    private fun checkNetwork() {
        getPlayInfoWrapper()
    }

    private fun getPlayInfoWrapper() {
        onPrepare()
    }

    /**
     * Runs PlayOnlineMusic for one entry; on success, the returned Music is added to AudioPlayer
     * and played. Its prepare and failure hooks do nothing.
     */
    private fun play(onlineMusic: Music) {
        object : PlayOnlineMusic(applicationContext, onlineMusic) {
            override fun onPrepare() {

            }

            override fun onExecuteSuccess(music: Music) {
                val player = AudioPlayer.get()
                player.addAndPlay(music)

            }

            override fun onExecuteFail(e: Exception) {

            }
        }.execute()
    }

    /**
     * Increments mCounter and passes music to onExecuteSuccess when the count equals mTotalStep;
     * getBedTimeList calls this after each successful page.
     */
    protected fun checkCounter() {
        if (++mCounter == mTotalStep) {
            onExecuteSuccess(music)
        }
    }

    protected var mCounter: Int = 0
    private var mTotalStep: Int = 0
    var mPlayFragment: PlayFragment? = null

    private fun getBedTimeList(pg: Int) {
        // Fetches one page for bid and rank, and both callbacks dismiss the progress dialog first.
        // A code of 100 means success; any other code is shown through ResCodeUtil and then
        // handled by bedListError, like a network error.
        ApiBedtime.getBedtimes(applicationContext, bid, pg, rank).subscribe({ bedbean ->
            cancelProgress()
            // A successful answer with no list ends paging; on page 1 it also empties the list.
            if (bedbean.m == 100 && bedbean.l == null) {
                findViewById<SwipeRefreshLayout>(R.id.bedlist_refresh).isRefreshing = false
                if (pg == 1) {
                    musicList.clear()
                    adapter.setNewData(null)
                    adapter.setEmptyView(emptyView)
                }
                adapter.loadMoreEnd()//加载到底了
            } else {
                if (bedbean.m == 100) {
                    findViewById<SwipeRefreshLayout>(R.id.bedlist_refresh).isRefreshing = false
                    // Page 1 replaces the adapter's data and shows emptyView if no rows arrive. A
                    // later page with rows is appended and marked complete, while an empty later
                    // page ends paging.
                    if (pg == 1) {
                        musicList.clear()
                        adapter.setNewData(bedbean.l)
                        if (adapter.data.isEmpty()) adapter.setEmptyView(emptyView)
                    } else if (bedbean.l?.isNotEmpty() == true) {
                        bedbean.l?.forEach { adapter.addData(it) }
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                    if (bedtime_list_size != null) {
                        bedtime_list_size.text = "共${num}篇"
                    }

                    // The player's queue is rebuilt from musicList, which on later pages still
                    // holds the earlier pages, so the queue covers every loaded entry.
                    AudioPlayer.get().musicList.clear()
                    var index: Int = 0
                    bedbean.l!!.forEach {
                        index++
                        if (it != null) {
                            // A new Music is built for each non-null item, so after the loop the
                            // music field holds the last one, which checkCounter passes on.
                            music = Music()
                            music.albumId = it.bsid.toLong()
                            music.coverPath = it.pic
                            music.path = it.url
                            music.title = it.title
                            // i is treated as minutes and s as seconds, both converted to
                            // milliseconds: for example, i = 3 and s = 20 give 180000 + 20000 =
                            // 200000.
                            music.duration = it.i.toLong() * 60 * 1000 + it.s.toLong() * 1000
                            music.type = 1
                            music.songId = it.bsid.toLong()
                            music.artist = "示例作者"
                            music.album = "睡前故事"
                            music.fileName = it.url
                            musicList.add(music)
                            // Every built entry is also inserted into the database through
                            // DBManager's musicDao.
                            DBManager.get().musicDao.insert(music)
                        }
                    }
                    AudioPlayer.get().musicList.addAll(musicList)
                    checkCounter()
                } else {
                    var code = bedbean.m
                    ResCodeUtil.showRemind(code, applicationContext)
                    bedListError()
                }
            }
        }, {
            // A failed request goes through bedListError and then shows a network error toast.
            cancelProgress()
            bedListError()
            toast("网络异常")
        })
    }

    var tag = 0
    /**
     * Sets up the list, its load-more footer and empty view, then the header with cover, title,
     * text, sort button and like toggle, and finally the row click handler.
     */
    fun initRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.rc_bedlist)
        val layoutManager = LinearLayoutManager(applicationContext)//线性布局
        //          设置RecycleView的布局样式LinearLayoutManager : 线性布局    GridLayoutManager:网络布局
        recyclerView.layoutManager = layoutManager
        adapter = AdapterBedList()
        findViewById<SwipeRefreshLayout>(R.id.bedlist_refresh).setOnRefreshListener(this)
        (adapter as BaseQuickAdapter<Any, BaseViewHolder>).openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        (adapter as BaseQuickAdapter<Any, BaseViewHolder>).openLoadAnimation(BaseQuickAdapter.ALPHAIN)

        (adapter as BaseQuickAdapter<Any, BaseViewHolder>).setLoadMoreView(ListLoadMoreViews())
        (adapter as BaseQuickAdapter<Any, BaseViewHolder>).setOnLoadMoreListener(this, findViewById<RecyclerView>(R.id.rc_bedlist))
        // Inflated here for getBedTimeList and bedListError, which show it when page 1 has no
        // rows.
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        recyclerView.adapter = adapter
        val headview = View.inflate(applicationContext, R.layout.head_bedtime, null);
        val iv_bedrank = headview.findViewById<ImageView>(R.id.iv_bedrank);
        // 依次切换排序方式并重新加载列表
        iv_bedrank.setOnClickListener {
            showProgress()
            // rank 0 becomes 1 with bed_rank3, 1 becomes 2 with bed_rank2, and 2 returns to 0 with
            // bed_rank1; each change reloads the list from page 1.
            if (rank == 0) {
                iv_bedrank.setImageResource(R.mipmap.bed_rank3)
                rank = 1
                onRefresh()
            } else if (rank == 1) {
                iv_bedrank.setImageResource(R.mipmap.bed_rank2)
                rank = 2
                onRefresh()
            } else if (rank == 2) {
                iv_bedrank.setImageResource(R.mipmap.bed_rank1)
                rank = 0
                onRefresh()
            }
        };

        val iv_bedlist_head = headview.findViewById<ImageView>(R.id.iv_bedlist_head)
        val tv_bed_dc = headview.findViewById<TextView>(R.id.tv_bed_dc)
        val iv_bed_mc = headview.findViewById<ImageView>(R.id.iv_bed_mc)

        tv_bed_dc.text = "${bc}人点赞"
        // Only mc values of 0 and 1 set an icon; any other value leaves the layout's default
        // image.
        if (mc == 0) iv_bed_mc.setImageResource(R.mipmap.bedtime_uncollect)
        if (mc == 1) iv_bed_mc.setImageResource(R.mipmap.bedtime_col_pre)

        bedtime_list_size = headview.findViewById<TextView>(R.id.bedtime_list_size)
        val bedtime_list_content = headview.findViewById<TextView>(R.id.bedtime_list_content)
        val tv_bedlist_head = headview.findViewById<TextView>(R.id.tv_bedlist_head)
        val bedtime_collect = headview.findViewById<LinearLayout>(R.id.bedtime_collect)//收藏

        bedtime_collect.setOnClickListener {
            // The count and icon change at once, before addCollect or delCollect answers, and the
            // server's reply only produces a toast. The new values are then saved to SPUtil.
            if (mc == 0) {
                bc = bc.plus(1)
                mc = 1
                tv_bed_dc.text = "${bc}人点赞"
                iv_bed_mc.setImageResource(R.mipmap.bedtime_col_pre)
                addCollect()
            } else {
                bc = bc.minus(1)
                tv_bed_dc.text = "${bc}人点赞"
                iv_bed_mc.setImageResource(R.mipmap.bedtime_uncollect)
                mc = 0
                delCollect()
            }
            SPUtil.put(this, Constant.BEDTIME_MC, mc)
            SPUtil.put(this, Constant.BEDTIME_BC, bc)
        }

        ImageUtil.loadImage(applicationContext, bp, iv_bedlist_head)
        tv_bedlist_head.text = bt
        bedtime_list_content.text = bd

        adapter.addHeaderView(headview)
        (adapter as BaseQuickAdapter<Any, BaseViewHolder>).onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The score request is sent only while tag is 0. The position is saved with
                // Preferences before the player is shown and the entry starts playing.
                if (tag == 0)
                    getBedtimesScore(musicList[position].songId.toInt())
                Preferences.savePlayPosition(position)
                showPlayingFragment()
                play(musicList.get(position))
            }
        }
    }

    /**
     * Only a code other than 100 is reported, through ResCodeUtil; success produces no message.
     */
    fun getBedtimesScore(bsid: Int) {
        ApiBedtime.getBedtimesScore(applicationContext, bsid).subscribe({
            if (it.m == 100)
            else {
                val m = it.m
                ResCodeUtil.showRemind(m, applicationContext)
            }
        }, {
            toast("网络异常")
        })
    }

    /**
     * Sends a like for bid; code 100 shows a confirmation toast, and any other code goes to
     * ResCodeUtil. delCollect below works the same way to remove the like.
     */
    fun addCollect() {
        ApiBedtime.addCollect(applicationContext, bid).subscribe({
            if (it.m != 100) {
                val m = it.m
                ResCodeUtil.showRemind(m, applicationContext)
            } else toast("点赞成功！")
        }, {
            toast("网络异常")
        })
    }

    fun delCollect() {
        ApiBedtime.delCollect(applicationContext, bid).subscribe({
            if (it.m != 100) {
                val m = it.m
                ResCodeUtil.showRemind(m, applicationContext)
            } else toast("取消点赞！")
        }, {
            toast("网络异常")
        })
    }


    /**
     * Records bedlist as the place the player was opened from. Then, only if the player is not
     * already shown, it creates PlayFragment on first use under the tag "bedlist" or shows the
     * existing one, swaps ll_all for the fragment frame, and commits even if state has already
     * been saved.
     */
    fun showPlayingFragment() {
        SPUtil.put(this,Constant.WHERE2PLAYER,"bedlist")//哪里跳到播放页的
        if (!isPlayFragmentShow) {
            val ft = supportFragmentManager.beginTransaction().addToBackStack(null)
            ft.setCustomAnimations(R.anim.fragment_slide_up, 0)
            if (mPlayFragment == null) {
                mPlayFragment = PlayFragment()
                ft.replace(R.id.fl_content_bedlist, mPlayFragment, "bedlist")
            } else {
                ft.show(mPlayFragment);
            }
            (findViewById(R.id.ll_all) as LinearLayout).setVisibility(View.GONE);
            (findViewById(R.id.fl_content_bedlist) as FrameLayout).setVisibility(View.VISIBLE);
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
            isPlayFragmentShow = true
        }

    }

    /**
     * Keeps showPlayingFragment from running a second transaction, and tells onBackPressed whether
     * to hide the player or finish the screen.
     */
    private var isPlayFragmentShow: Boolean = false


    /**
     * Finds the fragment by the "bedlist" tag that showPlayingFragment used, hides it, and brings
     * the list back.
     */
    fun hidePlayingFragment() {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(0, R.anim.fragment_slide_up).addToBackStack(null)
        ft.hide(supportFragmentManager.findFragmentByTag("bedlist"));
        (findViewById(R.id.ll_all) as LinearLayout).setVisibility(View.VISIBLE);
        (findViewById(R.id.fl_content_bedlist) as FrameLayout).setVisibility(View.GONE);
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
        isPlayFragmentShow = false
    }

    override fun onBackPressed() {
        if (mPlayFragment != null && isPlayFragmentShow) {
            hidePlayingFragment()
        } else {
            finish()
        }
    }

    /**
     * On page 1, the only response is to show the empty view. On a later page, pg goes back by one
     * so the next load-more asks for the same page: a failed page 3 leaves pg at 2, and the retry
     * requests 3 again.
     */
    fun bedListError() {
        findViewById<SwipeRefreshLayout>(R.id.bedlist_refresh).isRefreshing = false
        if (pg == 1) {
            if (adapter.data.isEmpty()) adapter.setEmptyView(emptyView)
        } else {
            pg--
            adapter.loadMoreFail()
        }
    }
}
