/*
 * Shows a check-in screen with a month calendar, where checked-in days are marked, and a row of
 * stage panels that shows how far the user's streak has reached. onCreate sets up the navigation
 * bar and the calendar, then starts two independent requests, getMonth and getRank. Their success
 * handlers update the calendar marks and the stage panels. Both subscriptions sit in one
 * CompositeSubscription that onDestroy clears.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiPclock
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.haibin.calendarview.Calendar
import rx.subscriptions.CompositeSubscription
import kotlinx.android.synthetic.main.activity_stage_clock.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.toast

// 阶段性打卡
class ActivityStageClock : BaseActivity() {

    /**
     * Collects the getMonth and getRank subscriptions so they can be cancelled together.
     */
    private val disposables = CompositeSubscription()

    override fun onDestroy() {
        // Clearing unsubscribes any request still in flight, so its handler does not write to the
        // views of a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stage_clock)

        AppUtil.setWindowStatusBar(this)
        // 设置nav
        nav_return.visibility = View.VISIBLE
        nav_title.text = "打卡"
        rl_nav_left.setOnClickListener {
            this.finish()
        }

        // ClockClandarView draws the month grid instead of the library's default view, and it is
        // set before getMonth supplies any scheme dates.
        calendarView.setMonthView(ClockClandarView::class.java)

        // 设置年月
        val curYear = calendarView.curYear;
        val curMonth = calendarView.curMonth;
        clock_month.text = curMonth.toString()
        clock_year.text = curYear.toString()

        getMonth()
        getRank()
    }

    /**
     * Only a response code of 100 builds marks. Any other code goes to ResCodeUtil, and a failed
     * request shows a network error toast.
     */
    fun getMonth(){
        disposables.add(ApiPclock.getMonth(applicationContext)
                .subscribe({
                    if (it.m!=100){
                        ResCodeUtil.showRemind(it.m,applicationContext)
                    }else{
                        val map = HashMap<String, Calendar>()
                        for (item in it.l){
                            // Only records with n equal to 1 are marked, and the others are
                            // skipped.
                            if (item.n == 1){
                                // The date string is split on dashes into year, month and day, in
                                // that order, so each of the three parts must parse as an Int.
                                val arr = item.d.split("-")
                                // The key is the toString of a Calendar built from the same
                                // values, so the key and the value describe the same day, and a
                                // repeated date overwrites its entry.
                                map[getSchemeCalendar(arr[0].toInt(), arr[1].toInt(), arr[2].toInt(), -0xec5310, "打卡").toString()] = getSchemeCalendar(arr[0].toInt(), arr[1].toInt(), arr[2].toInt(), -0xec5310, "打卡")
                            }
                        }

                        // All marks go to the calendar in one call, and the map is empty when no
                        // record qualifies.
                        calendarView.setSchemeDate(map)
                    }
                },{
                    toast("网络异常")
                }))
    }

    /**
     * Shows the streak length con in exactly one stage panel, chosen by cty. Error handling
     * matches getMonth.
     */
    fun getRank(){
        disposables.add(ApiPclock.getPclockRank(applicationContext)
                .subscribe({
                    if (it.m!=100){
                        ResCodeUtil.showRemind(it.m,applicationContext)
                    }else{
                        // A higher cty leaves a lower-numbered panel visible: 1 keeps ll_stage4, 2
                        // keeps ll_stage3, 3 keeps ll_stage2, and any other value keeps ll_stage1.
                        // For example, cty 3 with con 12 shows only ll_stage2 and sets
                        // tv_clock_num2 to "已连续打卡12天".
                        when(it.l.m.cty){
                            1->{
                                tv_clock_num4.text = "已连续打卡"+it.l.m.con+"天"
                                ll_text_4.setBackgroundResource(R.mipmap.clock_chat_da_right)
                                ll_text_4.backgroundResource = R.mipmap.clock_alchat_right
                                // 隐藏阶段
                                ll_stage3.visibility=View.GONE
                                ll_stage2.visibility=View.GONE
                                ll_stage1.visibility=View.GONE
                                // 隐藏箭头
                                iv_al_3.visibility=View.GONE
                                iv_al_2.visibility=View.GONE
                                iv_al_1.visibility=View.GONE
                            }
                            // Panel 3 carries the text. Arrow 4 takes the clock_wancheng_left
                            // image, and bubbles 4 and 3 take the clock_alchat backgrounds.
                            2->{
                                ll_stage4.visibility=View.GONE
                                iv_al_4.imageResource = R.mipmap.clock_wancheng_left
                                ll_text_4.setBackgroundResource(R.mipmap.clock_alchat_right)
                                ll_text_3.setBackgroundResource(R.mipmap.clock_alchat_left)
                                // 第三个对话框内容
                                tv_clock_num3.text = "已连续打卡"+it.l.m.con+"天"
                                iv_al_2.visibility=View.GONE
                                iv_al_1.visibility=View.GONE
                                ll_stage2.visibility=View.GONE
                                ll_stage1.visibility=View.GONE
                            }
                            // Panel 2 carries the text, and only stage 1 and its arrow are hidden.
                            3->{
                                ll_stage4.visibility=View.GONE
                                ll_stage3.visibility=View.GONE
                                iv_al_4.imageResource = R.mipmap.clock_wancheng_left
                                iv_al_3.imageResource = R.mipmap.clock_wancheng
                                ll_text_3.setBackgroundResource(R.mipmap.clock_alchat_left)
                                ll_text_2.setBackgroundResource(R.mipmap.clock_alchat_right)
                                // 第二个对话框内容
                                tv_clock_num2.text = "已连续打卡"+it.l.m.con+"天"
                                iv_al_1.visibility=View.GONE
                                ll_stage1.visibility=View.GONE
                            }
                            else->{
                                // Any cty outside 1 to 3, including 0 or a negative value, lands
                                // here, and panel 1 carries the text.
                                ll_stage4.visibility=View.GONE
                                ll_stage3.visibility=View.GONE
                                ll_stage2.visibility=View.GONE
                                iv_al_4.imageResource = R.mipmap.clock_wancheng_left
                                iv_al_3.imageResource = R.mipmap.clock_wancheng
                                iv_al_2.imageResource = R.mipmap.clock_wancheng_left
                                ll_text_3.setBackgroundResource(R.mipmap.clock_alchat_left)
                                ll_text_2.setBackgroundResource(R.mipmap.clock_alchat_right)
                                ll_text_1.setBackgroundResource(R.mipmap.clock_alchat_left)

                                tv_clock_num1.text = "已连续打卡"+it.l.m.con+"天"
                            }
                        }
                    }
                },{
                    toast("网络异常")
                }))
    }

    /**
     * Builds one calendar day that carries a scheme mark, with color as that day's mark color and
     * text as its label.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }
}
