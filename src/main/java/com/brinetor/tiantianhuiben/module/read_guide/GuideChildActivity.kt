/*
 * Shows the child version of a book's expert reading guide and plays its two audio tracks. On
 * creation it registers with EventBus, records the guide visit through ApiGuide.addReadGuide and
 * requests the book's voice data. Only a successful voice response fills in the cover and title
 * and sets mBean, which is what lets the two play buttons act. Both buttons drive one shared
 * PlayerUtil, and a StopGuidePlayEvent returns both buttons to their idle state.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiGuide
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.bean.BookVoiceBean
import com.brinetor.tiantianhuiben.bean.NewGuideDetailsBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.module.bedtime.AudioPlayer
import com.brinetor.tiantianhuiben.module.clock.ActivityQusetionClock
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.PlayerUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import kotlinx.android.synthetic.main.activity_child_readguide.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.textColor

class GuideChildActivity : BaseActivity() {
    /**
     * Assigned only by a successful getBookVoice, so the click handlers check isInitialized before
     * reading it.
     */
    lateinit var mBean: BookVoiceBean
    lateinit var headview: View
    lateinit var adapter: GuideDetaulsAdapter
    /**
     * One player serves both tracks, so starting one track replaces the other; it is stopped in
     * onDestroy.
     */
    val player: PlayerUtil = PlayerUtil()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_readguide)
        AppUtil.setWindowStatusBar(this)
        nav_title.text = "专家导读(亲子版)"
        nav_return.visibility = View.VISIBLE
        nav_right_text.visibility = View.VISIBLE
        nav_right_text.text = "家长版"
        nav_right_text.textColor = 0xFFFFFFFF.toInt()
        // A selected button means idle (the next tap plays) and an unselected one means playing
        // (the next tap pauses).
        iv_play_1.isSelected = true
        iv_play_2.isSelected = true
        EventBus.getDefault().register(this)
        rl_nav_right.setOnClickListener {
            // Opens the parent version for the same bId, passing hasChild as 1.
            startActivity<GuideDetailActivity>("bId" to intent.extras!!.getString("bId"), "hasChild" to 1)
        }
        rl_nav_left.setOnClickListener { finish() }
        iv_play_1.setOnClickListener {
            if (!::mBean.isInitialized) return@setOnClickListener
            // The app-wide AudioPlayer is paused on every tap, whether this tap plays or pauses.
            AudioPlayer.get().pausePlayer()
            if (iv_play_1.isSelected) {
                // The shared player is switching to this track, so the other button goes back to
                // idle. For example, tapping button 1 while track 2 plays makes button 2 selected,
                // plays the first entry's ou and leaves button 1 unselected.
                iv_play_2.isSelected = true
                player.playUrl(mBean.l!![0].ou)
            } else {
                player.pause()
            }
            // Toggled after acting, so the state shows what the next tap will do.
            iv_play_1.isSelected = !iv_play_1.isSelected
        }

        iv_play_2.setOnClickListener {
            if (!::mBean.isInitialized) return@setOnClickListener
            AudioPlayer.get().pausePlayer()
            if (iv_play_2.isSelected) {
                iv_play_1.isSelected = true
                // Reads the second entry, so l must hold at least two items.
                player.playUrl(mBean.l!![1].ou)
            } else {
                player.pause()
            }
            iv_play_2.isSelected = !iv_play_2.isSelected
        }
        ll_to_clock.setOnClickListener { startActivity<ActivityQusetionClock>() }
        showProgress()
        initRecycler()
        // The bId extra must be present, or the !! here throws.
        addReadGuide(intent.extras!!.getString("bId")!!)
        getBookVoice(intent.extras!!.getString("bId")!!)
    }

    fun initRecycler() {
        headview = View.inflate(this, R.layout.head_guide_details, null)
    }

    override fun onDestroy() {
        player.stop()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun addReadGuide(bId: String) {
        ApiGuide.addReadGuide(bId, applicationContext).subscribe(
                { bean: BaseResBean ->
                    if (bean.m != 100) {
                        // 100 is treated as success and is silent; any other code is passed to
                        // ResCodeUtil to show a reminder.
                        ResCodeUtil.showRemind(bean.m, applicationContext)
                    }
                },
                { _ ->
                    toast("网络异常")
                })
    }

    fun getBookVoice(bId: String) {
        ApiReadPlan.getBookVoice(applicationContext, bId).subscribe(
                { bean: BookVoiceBean ->
                    cancelProgress()
                    if (bean.m != 100) {
                        ResCodeUtil.showRemind(bean.m, applicationContext)
                    } else {
                        // The cover image and title both come from the first entry.
                        var p = bean.l!![0].p
                        ImageUtil.loadImage(applicationContext, p, iv_head)
                        tv_head_title.text = bean.l!![0].n
                        mBean = bean
                    }
                },
                { _ ->
                    cancelProgress()
                    toast("网络异常")
                })
    }

    fun getBookGuideInfo(bId: String) {
        // Shows its own progress indicator; the response is checked only for its result code and
        // none of its data is displayed.
        showProgress()
        ApiReadPlan.getBookGuideInfo(applicationContext,bId).subscribe(
                { bean: NewGuideDetailsBean ->
                    cancelProgress()
                    if (bean.m != 100) {
                        ResCodeUtil.showRemind(bean.m, applicationContext)
                    }
                },
                { _ ->
                    cancelProgress()
                    toast("网络异常")
                })
    }

    /**
     * Delivered on the main thread because it changes views; only the buttons are reset, and the
     * player itself is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StopGuidePlayEvent) {
        iv_play_2.isSelected = true
        iv_play_1.isSelected = true
    }

    class StopGuidePlayEvent {

    }

}
