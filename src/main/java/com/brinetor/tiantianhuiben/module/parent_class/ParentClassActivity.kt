/*
 * Shows a paged list of expert micro-class audio items with pull-to-refresh and load-more, and
 * plays a tapped item in a slide-up player fragment. parentClass(page) fetches one page through
 * ApiMicroclass. On success it either replaces the adapter data (page 1) or appends to it, and
 * turns each item into a Music record that goes into musicList, the database and the AudioPlayer
 * queue. The pg field holds the current page: onRefresh resets it to 1, onLoadMoreRequested raises
 * it before fetching, and parentClassError steps it back on failure. The isPlayFragmentShow flag
 * records whether the player covers the list, and onBackPressed uses it to hide the player instead
 * of finishing.
 */
package com.brinetor.tiantianhuiben.module.parent_class

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMicroclass
import com.brinetor.tiantianhuiben.bean.ParentListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.bedtime.AudioPlayer
import com.brinetor.tiantianhuiben.module.bedtime.IExecutor
import com.brinetor.tiantianhuiben.module.bedtime.Music
import com.brinetor.tiantianhuiben.module.bedtime.PlayFragment
import com.brinetor.tiantianhuiben.module.bedtime.PlayOnlineMusic
import com.brinetor.tiantianhuiben.module.bedtime.Preferences
import com.brinetor.tiantianhuiben.module.bedtime.db.DBManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

import org.jetbrains.anko.toast

import rx.functions.Action1

/**
 * Serves as its own load-more, refresh and IExecutor<Music> listener; execute() reaches
 * onPrepare() through checkNetwork() and getPlayInfoWrapper().
 */
class ParentClassActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,  IExecutor<Music> {
    override fun onExecuteFail(e: Exception?) {
        TODO("not implemented")
    }
    /**
     * Queues and plays the music field, which is the last Music built in parentClass, not the
     * argument t.
     */
    override  fun onExecuteSuccess(t: Music?) {
        val audioPlayer = AudioPlayer.get()
        audioPlayer.addAndPlay(music)
    }
    override fun execute() {
        checkNetwork()
    }
    override fun onPrepare() {
        TODO("not implemented")
    }
    /**
     * True while the player fragment covers the list; only showPlayingFragment and
     * hidePlayingFragment change it.
     */
    private var isPlayFragmentShow: Boolean = false
    /**
     * Created on the first show and reused afterwards, so the player keeps its state between show
     * and hide.
     */
    var mPlayFragment: PlayFragment? = null
    lateinit var adapter: ParentClassAdapter
    /**
     * Page number of the last page requested; page 1 replaces the list and later pages append.
     */
    var pg = 1
    /**
     * Set as the adapter's empty view only when page 1 leaves the list empty.
     */
    lateinit var emptyView: View
    /**
     * Holds Music entries in the same order as the adapter rows, so a row position indexes this
     * list directly.
     */
    lateinit var musicList: ArrayList<Music>
    /**
     * Overwritten for every item converted in parentClass, so afterwards it holds the page's last
     * item.
     */
    lateinit var music: Music
    protected var mCounter: Int = 0  // 已完成步数
    private val mTotalStep: Int = 0  // 总共步数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parentclass)
        AppUtil.setWindowStatusBar(this)
        /*ToolBar*/
        val iv_nav_return = findViewById<ImageView>(R.id.nav_return)
        iv_nav_return.visibility = View.VISIBLE
        val nav_title = findViewById<TextView>(R.id.nav_title)
        nav_title.text = "专家微课"
        // Must exist before initRecycler and onRefresh, because both the click handler and
        // parentClass read it.
        musicList = ArrayList()
        musicList.clear()
        initRecycler()
        val rl_nav_left = findViewById<RelativeLayout>(R.id.rl_nav_left)
        rl_nav_left.setOnClickListener { finish() }
        // A "type" extra of "2" opens the player straight away, before the first page has loaded.
        if(!intent.getStringExtra("type").isNullOrEmpty() && intent.getStringExtra("type") == "2" ){
            showPlayingFragment()
        }
        // Loads page 1 at start through the same path as pull-to-refresh.
        onRefresh()
    }

    fun initRecycler() {
        /*RecyclerView*/
        val recycler = findViewById<RecyclerView>(R.id.parentclass_recycler)
        recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = ParentClassAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, findViewById(R.id.parentclass_recycler))
        findViewById<SwipeRefreshLayout>(R.id.parentclass_refresh).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.parentclass_refresh).setColorSchemeColors(Color.rgb(0xff, 0xdf, 0x5a)) // 刷新进度条颜色
        // Inflated without a parent; it is shown only through adapter.emptyView.
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        findViewById<RecyclerView>(R.id.parentclass_recycler).adapter = adapter
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter1: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // songId was set from the item's micid in parentClass, and is converted back to
                // Int for the score request.
                getMicroScore(((musicList.get(i).songId).toInt()))
                // The saved index matches AudioPlayer's queue, which parentClass fills from
                // musicList in the same order.
                Preferences.savePlayPosition(i)
                play(musicList[i])
                showPlayingFragment()
            }
        })
    }

    private fun checkNetwork() {
        getPlayInfoWrapper()
    }

    private fun getPlayInfoWrapper() {
        onPrepare()
    }

    /**
     * Wraps the Music in PlayOnlineMusic; only success acts, adding the result to AudioPlayer and
     * playing it, while prepare and failure do nothing.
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

    private fun showPlayingFragment() {
        // Records "parentclass" as where the player was opened from, on every call even when the
        // player is already showing.
        SPUtil.put(this@ParentClassActivity, Constant.WHERE2PLAYER, "parentclass")
        if (!isPlayFragmentShow) {
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.fragment_slide_up, 0)
            // The first show puts a new fragment into the container under the tag "parentclass",
            // which hidePlayingFragment looks up later.
            if (mPlayFragment == null) {
                mPlayFragment = PlayFragment()
                ft.replace(R.id.fl_content_parent, mPlayFragment!!, "parentclass")
            } else {
                ft.show(mPlayFragment!!)
            }
            // Swaps the list container for the fragment container so that only one of them is
            // visible.
            findViewById<LinearLayout>(R.id.ll_all).visibility=View.GONE
            findViewById<FrameLayout>(R.id.fl_content_parent).visibility=View.VISIBLE
            // Allows the commit even after the activity state has been saved, at the risk of the
            // change being lost on restore.
            ft.commitAllowingStateLoss()
            isPlayFragmentShow = true
        }
    }

    fun hidePlayingFragment() {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(0, R.anim.fragment_slide_down).addToBackStack(null)
        // Finds the fragment by the tag that showPlayingFragment gave it.
        ft.hide(supportFragmentManager.findFragmentByTag("parentclass"))
        findViewById<LinearLayout>(R.id.ll_all).visibility=View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_content_parent).visibility=View.GONE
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

    override fun onRefresh() {
        // A refresh always restarts at page 1, which replaces the adapter data and clears
        // musicList.
        pg = 1
        parentClass(pg)
    }

    override fun onLoadMoreRequested() {
        pg++
        parentClass(pg)
    }
    fun parentClass(page: Int) {
        val parentClass = ApiMicroclass.parentClass(page, applicationContext)
        parentClass.subscribe(object : Action1<ParentListBean> {
            override fun call(bean: ParentListBean?) {
                // The code 100 means success; any other code shows a reminder and goes down the
                // error path.
                if (bean!!.m != 100) {
                    parentClassError()
                    ResCodeUtil.showRemind(bean.m, applicationContext)
                } else {
                    findViewById<SwipeRefreshLayout>(R.id.parentclass_refresh).isRefreshing = false// 取消刷新动画
                    if (page == 1) {
                        // Replacing the data and clearing musicList together makes row positions
                        // and list indexes restart at 0.
                        adapter.setNewData(bean.l)
                        musicList.clear()
                        if (adapter.data.isEmpty()) {
                            adapter.emptyView = emptyView
                        }
                    } else {
                        // On later pages, a null or empty list means there are no more pages.
                        if (bean.l?.isNotEmpty() == true) {
                            for (beds in bean.l!!) {
                                adapter.addData(beds)
                            }
                            adapter.loadMoreComplete()
                        } else {
                            adapter.loadMoreEnd()
                        }
                    }
                    // musicList keeps every item appended since page 1 loaded, and the player's list is
                    // replaced with all of it after each page.
                    AudioPlayer.get().musicList.clear()
                    // Each item becomes a Music of type 1 whose songId and albumId are both micid;
                    // for example, micid 12 gives 12L for both, and url fills both path and
                    // fileName.
                    for (beds in bean.l.orEmpty()) {
                        music = Music()
                        music.albumId = beds.micid.toLong()
                        music.coverPath = beds.pic
                        music.path = beds.url
                        music.title = beds.title
                        music.type = 1
                        music.songId = beds.micid.toLong()
                        music.artist = "绘本小屋"
                        music.album = "专家微课"
                        music.fileName = beds.url
                        musicList.add(music)
                        // Every converted item is inserted into the database, on refreshes as well
                        // as on later pages.
                        DBManager.get().musicDao.insert(music)
                    }
                    AudioPlayer.get().musicList.clear()
                    AudioPlayer.get().musicList.addAll(musicList)
                    Logger.d(musicList.size)
                    checkCounter()
                }
            }
        }, object : Action1<Throwable> {
            // A failed request stops the spinner and rolls back the page number just like a bad
            // response code, then shows a network toast.
            override fun call(throwable: Throwable?) {
                parentClassError()
                toast("网络异常")
            }
        })
    }
    /**
     * Reports the clicked item by id; a success gives no feedback, and only non-100 codes or
     * request errors are shown.
     */
    fun getMicroScore(mcid: Int) {
        val bedtimeScore = ApiMicroclass.getMicroScore(mcid, applicationContext)
        bedtimeScore.subscribe(object : Action1<BaseResBean> {
            override fun call(bean: BaseResBean?) {
                if (bean!!.m != 100) {
                    ResCodeUtil.showRemind(bean.m, applicationContext)
                }
            }
        }, object : Action1<Throwable> {
            override fun call(throwable: Throwable?) {
                toast("网络异常")
            }
        })
    }

    /**
     * Raises mCounter, and plays only when it equals mTotalStep.
     */
    protected fun checkCounter() {
        mCounter++
        if (mCounter == mTotalStep) {
            onExecuteSuccess(music)
        }
    }
    /**
     * On page 1 this shows the empty view if nothing has loaded. On later pages it lowers pg so
     * the next load-more retries the same page: if page 3 fails, pg drops back to 2, and the next
     * request raises it to 3 again.
     */
    fun parentClassError() {
        findViewById<SwipeRefreshLayout>(R.id.parentclass_refresh).isRefreshing = false //取消刷新动画
        if (pg == 1) {
            if (adapter.data.isEmpty()) {
                adapter.emptyView = emptyView
            }
        } else {
            pg--
            adapter.loadMoreFail()
        }
    }
}
