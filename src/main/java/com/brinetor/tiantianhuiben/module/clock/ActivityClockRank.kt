/*
 * Shows a clock-in ranking screen: a list of entries sits below two header views that show the
 * current user's avatar, stage, rank, membership and whether they have clocked in today. onCreate
 * builds the list and headers in initRecycler before calling getRank, because getRank's callback
 * writes into headview, headview2 and adapterYi, which are all lateinit. Every onResume calls
 * getRank and getBookList again, so the headers and list are refilled whenever the screen returns.
 * StageClock is reset to true on each resume and controls whether tapping the stage label opens
 * the stage screen.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiPclock
import com.brinetor.tiantianhuiben.bean.ClockRankBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.activity_clock_rank.*
import kotlinx.android.synthetic.main.header_clock_rank.view.*
import kotlinx.android.synthetic.main.header_clock_rank2.view.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class ActivityClockRank : BaseActivity() {


    /**
     * Created in initRecycler; its rows are replaced with bean.l.o on each successful getRank.
     */
    lateinit var adapterYi: AdapterClockYi
    /**
     * Inflated from header_clock_rank and added as header index 0; holds the avatar, stage label,
     * membership line and clock-in button.
     */
    lateinit var headview: View

    /**
     * Inflated from header_clock_rank2 and added as header index 1; holds the user's rank row.
     */
    lateinit var headview2: View

    // Whether tapping the stage label may open the stage screen
    var StageClock: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtil.setWindowStatusBar(this)
        setContentView(R.layout.activity_clock_rank)



        nav_return.visibility = View.VISIBLE
        nav_title.text = "打卡记录"
        rl_nav_left.onClick { finish() }


        nav_right_text.text = "同学"
        nav_right_text.textColor = Color.WHITE
        nav_right_text.visibility = View.VISIBLE
        rl_nav_right.onClick {
            startActivity<ActivityClock>()
        }

        // Must run before getRank, since the rank callback touches the lateinit headers and
        // adapter.
        initRecycler()

        // onResume follows onCreate, so on first launch getRank is requested twice.
        getRank()
    }

    override fun onResume() {
        super.onResume()
        getRank()
        getBookList()

        StageClock = true

    }

    /**
     * Shows the progress dialog and dismisses it on both success and error; a status other than
     * 100 is passed to ResCodeUtil.showRemind.
     */
    fun getBookList() {
        showProgress()
        ApiPclock.getPclockBook(applicationContext).subscribe({

            cancelProgress()

            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            }

        }, {
            cancelProgress()
        })
    }

    /**
     * On status 100 it fills both headers from bean.l.m and the list from bean.l.o; any other
     * status goes to ResCodeUtil.showRemind and leaves the views unchanged.
     */
    fun getRank() {

        ApiPclock.getPclockRank(applicationContext).subscribe({ bean ->
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                var mp = bean.l.m.mp

                headview.findViewById<ImageView>(R.id.iv_head).let {
                    ImageUtil.loadImage(applicationContext, mp, it, CropCircleTransformation(applicationContext))
                }

                var tv_jieduan = headview.findViewById<TextView>(R.id.tv_jieduan)
                // cty values 1 to 3 each get their own stage label; any other value, including 0,
                // falls to the last label.
                when (bean.l.m.cty) {
                    1 -> tv_jieduan.text = "兴趣培养期"
                    2 -> tv_jieduan.text = "习惯养成期"
                    3 -> tv_jieduan.text = "习惯稳定期"
                    else -> tv_jieduan.text = "自我成长期"
                }
                // Each response sets this listener again, replacing the earlier one; the check
                // reads StageClock at tap time.
                tv_jieduan.onClick {
                    if (StageClock) {
                        startActivity<ActivityStageClock>()
                    }


                }


                var mp1 = bean.l.m.mp

                headview2.findViewById<ImageView>(R.id.head2_head).let {
                    ImageUtil.loadImage(applicationContext, mp1, it, CropCircleTransformation(applicationContext))
                }

                headview2.head2_name.text = bean.l.m.mn


                var head2_mingci = headview2.head2_mingci

                // A rank of 0 hides the label; for example, rk 5 shows "第5名".
                if (bean.l.m.rk == 0) {
                    head2_mingci.visibility = View.GONE
                } else {
                    head2_mingci.text = "第${bean.l.m.rk}名"
                    head2_mingci.visibility = View.VISIBLE

                }

                headview2.head2_clockyi_lianxu.text = bean.l.m.tol

                headview.head1_name.text = bean.l.m.mn

                var head1vip = headview.head1_vip


                var to_vip = headview.to_vip


                // The trial check (seven == 1) comes first, so a trial user gets the trial text
                // even when m is 2.
                if (bean.l.m.seven == 1) {
                    val spanStr = SpannableString("会员状态：体验会员还剩" + bean.l.m.sevenday + "天！")
                    // Offset 11 is the length of the fixed prefix before the day count, so both
                    // spans cover exactly the sevenday characters; for example, sevenday "12"
                    // gives the range 11 to 13.
                    spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#ff3535")), 11, bean.l.m.sevenday.length + 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spanStr.setSpan(RelativeSizeSpan(1.4f), 11, bean.l.m.sevenday.length + 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


                    head1vip.text = spanStr

                    headview.head1_name.textColor = Color.RED

                    headview2.head2_name.textColor = Color.RED

                    headview.findViewById<ImageView>(R.id.me_vip_tag).visibility = View.VISIBLE
                    headview2.findViewById<ImageView>(R.id.me_vip_tag).visibility = View.VISIBLE
                    headview2.head2_rank_vip.visibility = View.VISIBLE
                    to_vip.visibility = View.GONE
                } else if (bean.l.m.m == 2) {
                    head1vip.text = "会员状态：已是会员了！"

                    headview.head1_name.textColor = Color.RED
                    headview2.head2_name.textColor = Color.RED

                    headview.findViewById<ImageView>(R.id.me_vip_tag).visibility = View.VISIBLE
                    headview2.findViewById<ImageView>(R.id.me_vip_tag).visibility = View.VISIBLE
                    headview2.head2_rank_vip.visibility = View.VISIBLE
                    to_vip.visibility = View.GONE
                } else {
                    head1vip.text = "会员状态：还不是会员哦！"
                    headview.head1_name.textColor = Color.BLACK
                    headview2.head2_name.textColor = Color.BLACK

                    headview.findViewById<ImageView>(R.id.me_vip_tag).visibility = View.INVISIBLE
                    headview2.findViewById<ImageView>(R.id.me_vip_tag).visibility = View.INVISIBLE
                    headview2.head2_rank_vip.visibility = View.INVISIBLE

                    to_vip.visibility = View.VISIBLE
                }

                // Both the rank row and the avatar open the user's own record with an empty mid
                // and the user's name.
                headview2.onClick {
                    startActivity<ActivityMyClock>("mid" to "","name" to bean.l.m.mn)
                }


                headview.findViewById<View>(R.id.iv_head).onClick {
                    startActivity<ActivityMyClock>("mid" to "","name" to bean.l.m.mn)
                }

                to_vip.onClick {
                    startActivity<OneToVipActivity>()
                }


                var tv_punch_card = headview.findViewById<TextView>(R.id.tv_punch_card)

                var ll_dui = headview.findViewById<LinearLayout>(R.id.ll_dui)

                var iv_dui = headview.findViewById<ImageView>(R.id.iv_dui)


                // day == 1 marks today as done: the button loses its blue background and shows the
                // tick.
                if (bean.l.m.day == 1) {
                    tv_punch_card.text = "已打卡"
                    tv_punch_card.textColor = Color.parseColor("#2FADE0")
                    ll_dui.setBackgroundResource(R.color.transparent)
                    iv_dui.visibility = View.VISIBLE
                } else {
                    tv_punch_card.text = "去打卡"
                    ll_dui.setBackgroundResource(R.drawable.shape_common_bluebtn_bg)
                    iv_dui.visibility = View.GONE
                }

                // When today is already done, tapping does nothing; otherwise it opens the
                // question clock-in screen.
                headview.tv_punch_card.onClick {
                    if (bean.l.m.day != 1) {
                        startActivity<ActivityQusetionClock>()

                    }
                }


                // Replaces the list contents, so repeated resumes don't append duplicates.
                adapterYi.setNewData(bean.l.o)
            }

        }, {

            // Any request error only shows a toast, and the headers keep their previous contents.
            toast("网络异常")

        })

    }


    fun initRecycler() {
        rc_yi.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapterYi = AdapterClockYi()
        adapterYi.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        rc_yi.adapter = adapterYi

        // Inflated with no parent, so the header root's layout params come from the adapter rather
        // than the XML parent.
        headview = View.inflate(applicationContext, R.layout.header_clock_rank, null)
        headview2 = View.inflate(applicationContext, R.layout.header_clock_rank2, null)
        // The explicit indexes fix the order: the profile header comes first and the rank row
        // second.
        adapterYi.setHeaderView(headview, 0)
        adapterYi.setHeaderView(headview2, 1)

        // The clicked item is cast to OBean, and its ids and mn are passed as mid and name; header
        // taps pass an empty mid instead.
        adapterYi.setOnItemClickListener { adapter, view, position ->

            var ids = (adapter.data.get(position) as ClockRankBean.LBean.OBean).ids

            var mn = (adapter.data.get(position) as ClockRankBean.LBean.OBean).mn
            startActivity<ActivityMyClock>("mid" to ids,"name" to mn)
        }

    }

}
