/*
 * Shows the check-in list for one chosen date, with a header view that depends on the response.
 * onCreate records today's date, starts the month request that fills the calendar marks, builds
 * the list and the sub-lists inside its header, registers with EventBus, then loads today's page.
 * Picking a date in the calendar dialog or pulling to refresh rewrites mYear, mMonth and mDay and
 * calls getPclockList. Its success branch replaces the list data and attaches a header chosen by
 * bean.l.m.day. Liking an item updates it on screen before the request is sent, and a sticky
 * EVENT_DIALOG plays a short sound.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.app.DatePickerDialog
import android.graphics.Color
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiPclock
import com.brinetor.tiantianhuiben.bean.PclockListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.orhanobut.logger.Logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import jp.wasabeef.glide.transformations.CropCircleTransformation

import kotlinx.android.synthetic.main.activity_clock.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 我的打卡Activity
 */
class ActivityClock : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var adapter: ClockAdapter
    var dialog: CommonDialog? = null
    lateinit var head1 : View
    lateinit var head2 : View
    var map : HashMap<String, Calendar> = HashMap()
    private var clockSound: SoundPool? = null
    lateinit var adapterhead: AdapterHeadItemClock
    lateinit var adapterhead_image: AdapterAdapterClock
    /**
     * Page number sent with each list request; onRefresh resets it to 1, and getPclockListError
     * steps it back only when it is above 1.
     */
    var pg : Int = 1
    lateinit var emptyView: View
    /**
     * Holds the last successful response; the image-grid click reads it, and that grid is only
     * filled after such a response has been stored.
     */
    lateinit var pBean : PclockListBean
    /**
     * year, month and day hold today's date from java.util.Calendar, with month counted from 0;
     * getPclockList compares the requested date against them to recognise today.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    /**
     * The selected date as zero-padded strings, rebuilt by both date pickers and sent by onRefresh
     * as year-month-day.
     */
    lateinit var mYear: String
    lateinit var mMonth: String
    lateinit var mDay: String
    var date : Date = Date()
    lateinit var df1 : SimpleDateFormat  //格式化日期
    /**
     * Marker event type with no fields; onEvent receives it as a sticky event and plays the
     * check-in sound.
     */
    class EVENT_DIALOG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        val c = java.util.Calendar.getInstance()
        year = c.get(java.util.Calendar.YEAR)
        month = c.get(java.util.Calendar.MONTH)
        day = c.get(java.util.Calendar.DAY_OF_MONTH)
        mYear =   year.toString()
        // java.util.Calendar months start at 0, so one is added before padding: month index 8
        // becomes "09", and day 5 becomes "05".
        mMonth =  if ((month+1).toString().length==1) "0"+(month+1) else (month+1).toString()
        mDay =    if (day.toString().length==1) "0"+day else day.toString()
        nav_right_text.text = "打卡记录"
        nav_right_text.setTextColor(Color.WHITE)
        nav_right_text.visibility = View.VISIBLE
        rl_nav_right.setOnClickListener {
            startActivity<ActivityClockRank>()
        }
        // The title shows the same date unpadded, so month index 8 and day 5 end in "-9-5".
        nav_title.text  = "$year-${month+1}-$day"
        rl_nav_left.setOnClickListener { finish() }
        nav_title.setOnClickListener { showDateDialog() }
        dialog = CommonDialog(this, R.layout.dialog_date_clock)
        val df1 = SimpleDateFormat("yyyy-MM-dd")
        getMonth_2()
        initRecycler()
        // Registering here also delivers any EVENT_DIALOG that was posted as sticky before this
        // screen opened.
        EventBus.getDefault().register(this)
        // The first load formats the current moment as yyyy-MM-dd, the same shape as the padded
        // strings onRefresh sends later.
        getPclockList(pg,"${df1.format(date)}")
    }
    /**
     * Sets up the main list, pull-to-refresh and the head2 header once; getPclockList later only
     * swaps data and headers on these views.
     */
    fun initRecycler() {
        rc_clock.layoutManager = LinearLayoutManager(applicationContext)
        adapter = ClockAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        // head2 is inflated once and reused across refreshes, so its child views and sub-list
        // adapters keep their listeners.
        head2 = View.inflate(applicationContext, R.layout.clock_head2, null)
        refresh_clock.setOnRefreshListener(this)
        refresh_clock.setColorSchemeColors(Color.rgb(255, 223, 90))
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        rc_clock.adapter = adapter
        /**
         * head2 start
         */
        val rc_head1 = head2.findViewById<RecyclerView>(R.id.rc_head1)
        rc_head1.layoutManager = LinearLayoutManager(applicationContext)
        (rc_head1.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        adapterhead = AdapterHeadItemClock()
        rc_head1.adapter = adapterhead
        // Tapping a book in the horizontal header list opens its detail page with that item's bId.
        adapterhead.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener  { adapter, view, position ->
            val book = adapter.data[position] as PclockListBean.LBean.MBean.BP2Bean
            val bId = book.bId
            startActivity<BookDetailActivity>("bId" to bId)
        })
        val rv_head_image = head2.findViewById<RecyclerView>(R.id.rv_head_image)
        rv_head_image.layoutManager = WrapContentGridLayoutManager(this,3)
        adapterhead_image = AdapterAdapterClock()
        rv_head_image.adapter = adapterhead_image
        // Passes the tapped position together with pBean.l.m.idp, so the browser can open at the
        // picture that was tapped.
        adapterhead_image.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            startActivity<ClockBrowserActivity>("idp" to pBean.l.m.idp, "location" to position)
        })
        /**
         * head2 end
         */

        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener{ adapter, view, position ->
            when (view.id) {
                // Like button on a list row.
                R.id.ll_clockitem_zan -> {
                    val item = adapter.data[position] as PclockListBean.LBean.OBean
                    // Items whose pg is already 2 are skipped, so a second tap neither raises the
                    // count again nor repeats the request.
                    if (item.pg!=2){
                        // gg holds the count as a string: "7" becomes "8". The screen shows the
                        // new count before setPclockGood answers.
                        item.gg = (item.gg.toInt() + 1).toString()
                        item.pg = 2       //本地标记为已点赞
                        adapter.notifyDataSetChanged()
                        setPclockGood(item.idp)
                    }

                }
            }
        })
    }

    /**
     * Loads one page for a yyyy-MM-dd date. On success it replaces the list, then attaches one of
     * three headers, or none, according to bean.l.m.day and whether the date is today.
     */
    fun getPclockList(page: Int, date:String) {
        ApiPclock.getPclockList(page, date, applicationContext).subscribe({ bean ->
           Logger.d(bean)
            // Any code other than 100 is handled like a network failure, and the server's message
            // is shown through ResCodeUtil.
            if (bean.m != 100) {
                getPclockListError()
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                pBean = bean
                refresh_clock.isRefreshing = false
                // setNewData replaces the list rather than appending to it.
                adapter.setNewData(bean.l.o)

                // Headers are cleared before head2 is added at index 1, so refreshing never stacks
                // a second copy; the block below fills its fields in place.
                if (bean.l.m.day == 1){
                    adapter.removeAllHeaderView()
                    adapter.addHeaderView(head2,1)
                }

                if (bean.l.m.day == 1) {
                    if (bean.l.m.m==2){
                        head2.findViewById<ImageView>(R.id.me_vip_tag).visibility = View.VISIBLE
                    } else {
                        head2.findViewById<ImageView>(R.id.me_vip_tag).visibility = View.INVISIBLE
                    }
                    head2.findViewById<TextView>(R.id.tv_conti_clock).setText("累计打卡" + bean.l.m.tol + "天 连续打卡" + bean.l.m.con + "天")

                    if (bean.l.m.io.isBlank()){
                        head2.findViewById<TextView>(R.id.tv_today_ganxiang).visibility = View.GONE//今日感想无
                    } else {
                        head2.findViewById<TextView>(R.id.tv_today_ganxiang).visibility = View.VISIBLE //今日感想有
                        head2.findViewById<TextView>(R.id.tv_ganxiang).setText(bean.l.m.io)
                    }

                    if (bean.l.m.daytrueinfo.isBlank()){
                        head2.findViewById<TextView>(R.id.tv_today_grow).visibility = View.GONE     //今日成长无
                    } else {
                        head2.findViewById<TextView>(R.id.tv_today_grow).visibility = View.VISIBLE     //今日成长有
                        head2.findViewById<TextView>(R.id.tv_daytrueinfo).setText(bean.l.m.daytrueinfo)
                    }
                    val tv_today_read = head2.findViewById<TextView>(R.id.tv_today_read)
                    // The reading label is hidden when there are no books for the day.
                    if (bean.l.m.bp.size < 1)
                        tv_today_read.visibility = View.GONE                    //没有读过书
                    else
                        tv_today_read.visibility = View.VISIBLE
                    val iv_head : ImageView = head2.findViewById(R.id.iv_head)
                    iv_head.setOnClickListener {
                        // An empty mid is passed, together with the name from the response.
                        startActivity<ActivityMyClock>("mid" to "", "name" to bean.l.m.mn)
                    }
                    ImageUtil.loadImage(applicationContext,bean.l.m.mp,iv_head,CropCircleTransformation(applicationContext))
                    adapterhead.setNewData(bean.l.m.bp)
                    adapterhead_image.setNewData(bean.l.m.pp)
                }
                // Today's date is padded the same way as mYear, mMonth and mDay, so the string
                // comparison below can match.
                val mmYear = year.toString()
                val mmMonth =  if ((month+1).toString().length==1) "0"+(month+1) else (month+1).toString()
                val mmDay =    if (day.toString().length==1) "0"+day else day.toString()

                // With day 0 there are three outcomes: today gets head_clock_3, whose photo opens
                // the check-in question screen; a past day with an empty list gets head_clock_4; a
                // past day with items gets no header.
                if (bean.l.m.day == 0) { //历史时间内未打卡

                    if (date == "$mmYear-$mmMonth-$mmDay" ){ //历史时间中的今天
                        var head_clock_3 = View.inflate(applicationContext,R.layout.head_clock_3,null)
                        // With an empty list the header keeps its layout text; otherwise its text
                        // is replaced with a reminder to check in.
                        if (bean.l.o.size==0 && !(bean.l.o.isNotEmpty()) ){
                            adapter.removeAllHeaderView()
                            val tv_other = head_clock_3.findViewById<TextView>(R.id.tv_other).text
                            head_clock_3.findViewById<View>(R.id.iv_photo).setOnClickListener {
                                startActivity<ActivityQusetionClock>()
                            }
                            adapter.addHeaderView(head_clock_3,1)
                        } else {
                            head_clock_3.findViewById<View>(R.id.iv_photo).setOnClickListener {
                                startActivity<ActivityQusetionClock>()
                            }
                            adapter.removeAllHeaderView()
                            adapter.addHeaderView(head_clock_3,1)
                            head_clock_3.findViewById<TextView>(R.id.tv_other).setText("您今天还没打卡哦，赶快打卡吧！")
                        }
                    }else{
                        if (bean.l.o.size==0 && !(bean.l.o.isNotEmpty()) ){
                            adapter.removeAllHeaderView()
                            val head_clock_4 = View.inflate(applicationContext,R.layout.head_clock_4,null)
                            adapter.addHeaderView(head_clock_4,1)
                        } else {
                            adapter.removeAllHeaderView()
                        }
                    }
                }



            }

        }, {
            // Network errors follow the same recovery path as bad response codes.
            getPclockListError()
            toast("网络异常")
        })
    }

    /**
     * Always reloads page 1 for the currently selected date.
     */
    override fun onRefresh() {
        pg = 1
        getPclockList(pg,"$mYear-$mMonth-$mDay")
    }



    /**
     * On page 1 the empty view is set only if the adapter holds no data, so a failed refresh keeps
     * the earlier rows. On later pages the page number is rolled back and the adapter shows its
     * load-more failure.
     */
    fun getPclockListError() {
        refresh_clock.isRefreshing = false
        if (pg == 1) {
            if (adapter.data.isEmpty())
                adapter.emptyView = emptyView
        } else {
            pg--
            adapter.loadMoreFail()
        }
    }

    /**
     * The dialog is built once in onCreate. Each call reapplies the marks map and the listeners,
     * so marks that arrive after the first opening still show. Width is six sevenths of the
     * screen: 1080 pixels gives 925 after integer division.
     */
    fun showDateDialog() {

        dialog!!.show()
        dialog!!.setWidth(ScreenUtil.getScreenWidth(this) * 6 / 7)
        val dialog_calendarView =  dialog!!.findViewById<CalendarView>(R.id.dialog_calendarView)
        val dialog_clock_year = dialog!!.findViewById<TextView>(R.id.dialog_clock_year)
        val dialog_clock_month = dialog!!.findViewById<TextView>(R.id.dialog_clock_month)
        dialog_clock_year.text = mYear
        dialog_clock_month.text = mMonth
        // map is filled only when the getMonth_2 response succeeds, and stays empty before that.
        dialog_calendarView.setSchemeDate(map)
        dialog_calendarView.setMonthView(ClockClandarView::class.java)
        dialog_calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            // Only the month label follows paging; the year label keeps the value set when the
            // dialog opened.
            override fun onMonthChange(year: Int, month: Int) {

                dialog_clock_month.text = month.toString()
            }
        })
        dialog_calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
                TODO("not implemented")
            }

            // calendar.month is padded as given, with no +1 as on the java.util.Calendar paths.
            // Each selection reloads through onRefresh, but the dialog closes only when isClick is
            // true.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                mDay =    if (calendar.day.toString().length==1) "0"+calendar.day else calendar.day.toString()
                nav_title.text  = "$year-${month+1}-$day"
                mYear =   calendar.year.toString()
                mMonth =  if (calendar.month.toString().length==1) "0"+calendar.month else calendar.month.toString()
                nav_title.text  = "$mYear-$mMonth-$mDay"
                onRefresh()
                if (isClick) {
                    dialog!!.dismiss()
                }
            }

        })
    }

    /**
     * Requests the month's check-in days and rebuilds the marks map that showDateDialog passes to
     * the calendar.
     */
    fun getMonth_2() {
        ApiPclock.getMonth( applicationContext).subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
               // A new map replaces the old one, so days missing from this response lose their
               // marks.
               map = java.util.HashMap()
                for (item in it.l){
                    // Only entries whose n is 1 become marks. Each d must split on '-' into at
                    // least three integer parts, ordered year, month, day.
                    if (item.n==1){
                        val s = item.d.split("-")
                        // The key is the Calendar's own toString, so two entries for the same day
                        // leave one mark; every mark gets the same colour and label.
                        map.put(getSchemeCalendar(s[0].toInt(), s[1].toInt(), s[2].toInt(), 0xFF13ACF0.toInt(), "打卡").toString(),
                                getSchemeCalendar(s[0].toInt(), s[1].toInt(), s[2].toInt(), 0xFF13ACF0.toInt(), "打卡"))
                    }

                }
            }
        }, {
            toast("网络异常")
        })
    }
    /**
     * Sends the like to the server. The click handler has already raised the count, so success
     * only logs the response.
     */
    fun setPclockGood( idp: String) {

        ApiPclock.setPclockGood( applicationContext,idp ).subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                Logger.d(it)
            }
        }, {
            toast("网络异常")
        })
    }
    /**
     * Builds a calendar mark for one day with the given colour and scheme text.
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


    /**
     * Opens the platform date picker at today's date. Its monthOfYear starts at 0, so one is added
     * before padding, and the choice reloads page 1 through onRefresh.
     */
    fun showDatePicker() {
        val c = java.util.Calendar.getInstance()
        val year = c.get(java.util.Calendar.YEAR)
        val month = c.get(java.util.Calendar.MONTH)
        val day = c.get(java.util.Calendar.DAY_OF_MONTH)
        val date1 = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                    mDay =    if (dayOfMonth.toString().length==1) "0"+dayOfMonth else dayOfMonth.toString()
                    nav_title.setText(year.toString() + "-" + (month + 1).toString() + "-" + day.toString())
                    mYear = year.toString()
                    mMonth =  if ((monthOfYear+1).toString().length==1) "0"+(monthOfYear+1) else (monthOfYear+1).toString()
                    nav_title.setText(mYear + "-" + mMonth + "-" +mDay)
                    onRefresh()

                }, year, month, day)

        date1.show()
    }

    /**
     * Unregisters from EventBus and frees the sound pool, so later events no longer reach this
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        clockSound?.release()
        clockSound = null
    }


    /**
     * Sticky delivery on the main thread lets an event posted before registration be handled once
     * onCreate registers. Any earlier pool is released before a new one is made. The load listener
     * plays sound ID 1 rather than the ID it is given. The sticky event is then removed so it is
     * not handled again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EVENT_DIALOG) {
        clockSound?.release()
        val soundPool = SoundPool(2,AudioManager.STREAM_SYSTEM,0)//创建SoundPool对象
        clockSound = soundPool
        soundPool.load(applicationContext, R.raw.card,1)//播放的音乐Id
        soundPool.setOnLoadCompleteListener {soundPool,rawId,status ->
            soundPool.play(1,1f,1f,0,0,1f)//第一个参数为所加载的声音ID
        }
        EventBus.getDefault().removeStickyEvent(event)
    }
}
