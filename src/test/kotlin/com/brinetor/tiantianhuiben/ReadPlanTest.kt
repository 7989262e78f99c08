/*
 * Robolectric tests for the reading-plan features: the join flow on the home Plan tab and its pre
 * and start screens, qualification refusals, the weekly theme list and book detail, help and
 * agreement pages, the hundred-day plan with its dialogs, week-book ordering, rank lists and the
 * custom plan. The helpers at the top build canned JSON for isVerification, getWeekPlanList,
 * getResultParsing and getPlanBookList. Their vararg pairs are appended after the defaults, so a
 * test can override a single field. Each test registers Backend answers, opens a screen either
 * directly or through planTab, acts on its views, and checks started intents, dialogs, toasts and
 * the requests Backend recorded.
 */
package com.brinetor.tiantianhuiben

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.WebClickActivity
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.home.ReadPlanFragment
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.read_guide.GuideChildActivity
import com.brinetor.tiantianhuiben.module.read_guide.GuideDetailActivity
import com.brinetor.tiantianhuiben.module.readplan.*
import com.brinetor.tiantianhuiben.module.readstate.ReadStateActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.module.youyue.*
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ReadPlanTest : AppTest() {

    /**
     * Returns the text as a String, so assertions compare strings rather than CharSequence
     * instances.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** A finger's tap: a non-clickable view ignores it. */
    private fun touch(v: View) {
        // Sends a down/up pair at (1,1), 50 ms apart, through dispatchTouchEvent, so touch
        // listeners on the view receive the events; settle then runs the work they post.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        settle()
    }

    /**
     * Asserts that the captured intent targets cls, then builds that activity from the same intent
     * so it gets the extras. settle(100) lets its first loads finish, and a null intent fails at
     * the !!.
     */
    private fun <T : Activity> follow(intent: Intent?, cls: Class<T>): T {
        assertEquals(cls.name, intent!!.component!!.className)
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        settle(100)
        return a
    }

    /** The dialog's button with [id] after checking its title. */
    private fun dialogButton(title: String, id: Int): View {
        // Uses the most recently shown dialog, so call it right after the action that opens the
        // dialog.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(title, dialog.findViewById<TextView>(R.id.eva_dialog_title).text.toString())
        return dialog.findViewById(id)
    }

    /**
     * For toasts built with a custom view, whose text sits in tv_toast.
     */
    private fun customToast() = ShadowToast.getLatestToast().view.findViewById<TextView>(R.id.tv_toast).text.toString()

    /**
     * isVerification body that K1_joinFromThePlanTab accepts as qualified; the refusal tests
     * append an override such as bnum 0, age 0, mc 0 or ds 0 through f.
     */
    private fun verification(vararg f: Pair<String, Any?>) = Json.ok("l" to Json.obj("mid" to "7", "o" to "", "mc" to "1", "age" to "1", "bnum" to "5", "ds" to "1", *f))

    /**
     * One week with three books whose bids come from thid (w1 gives w1-b1, w1-b2, w1-b3), so
     * detail extras and guideVoice params can be matched exactly.
     */
    private fun week(thid: String, status: String, vararg f: Pair<String, Any?>) = Json.obj("thid" to thid, "themes" to "主题$thid",
            "atime" to "3月1日", "etimes" to "3月7日", "status" to status, "hide" to 0, "u" to "", "bnum" to "5", "ds" to "1", "dm" to "199",
            "mc" to "1", "m" to (1..3).map { Json.obj("bid" to "$thid-b$it", "bname" to "书$it", "bpic" to "") }, *f)

    /**
     * Three weeks with status 1, 2 and 0; only w3 has hide 1 and a u link. In the list, w1 opens
     * the theme detail, w2 starts nothing and w3 opens its link in WebClickActivity.
     */
    private fun weeks(vararg f: Pair<String, Any?>) = Json.ok("l" to listOf(week("w1", "1", *f), week("w2", "2", *f),
            week("w3", "0", "hide" to 1, "u" to "http://h5.example/summer", *f)))

    /**
     * Two abilities, k 3 and k 5; the first carries the phone p that the service button dials.
     */
    private val abilities = Json.ok("l" to listOf(Json.obj("k" to 3, "n" to "观察力", "v" to "", "p" to "4001234567"),
            Json.obj("k" to 5, "n" to "理解力", "v" to "", "p" to "")))

    /**
     * Collects every TextView showing ★ under the row, depth first in child order, and maps each
     * to whether it has the lit colour #FF9900. For example, k 3 gives true, true, true, false,
     * false and k 5 lights all five.
     */
    private fun stars(row: View): List<Boolean> {
        val all = mutableListOf<TextView>()
        fun walk(v: View) { if (v is TextView && v.text == "★") all += v; if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(row)
        return all.map { it.currentTextColor == Color.parseColor("#FF9900") }
    }

    @Test
    fun K1_joinFromThePlanTab() {
        Backend.answer("ApiSuperiorPlan", "getResultParsing", abilities)
        Backend.answer("ApiSuperiorPlan", "isVerification", verification())
        Backend.answer("ApiSuperiorPlan", "getWeekPlanList", weeks())
        val v = planTab("yzx" to "0")
        // Not yet joined (yzx 0): only part1 is visible.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.part1, R.id.part2, R.id.part3).map { v.findViewById<View>(it).visibility })
        val agree = v.findViewById<CheckBox>(R.id.cb_youyue_xieyi)
        // The agreement box starts checked. While it is unchecked, touching tv_huoqu stays on
        // part1; once it is checked again, the same touch moves on to part2.
        assertTrue(agree.isChecked)
        tap(agree)
        touch(v.findViewById(R.id.tv_huoqu))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.part1).visibility)
        tap(agree)
        touch(v.findViewById(R.id.tv_huoqu))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.part2).visibility)
        val rows = v.findViewById<LinearLayout>(R.id.ll_start_youyue)
        // The observation row is second from last in this container; its k 3 lights three of five
        // stars.
        val last = rows.getChildAt(rows.childCount - 2)
        assertEquals("观察力：", text(last, R.id.tv_item_view_ll))
        assertEquals(listOf(true, true, true, false, false), stars(last))
        tap(v.findViewById(R.id.iv_tokefu))
        val dial = nextStarted()!!
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:4001234567"), listOf(dial.action, dial.dataString))
        // Joining with the default verification body calls isVerification once and shows part3
        // listing all three weeks.
        tap(v.findViewById(R.id.youyue_dingzhi))
        assertEquals(1, Backend.calls("ApiSuperiorPlan", "isVerification").size)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.part3).visibility)
        val list = v.findViewById<RecyclerView>(R.id.rc_youyue_3)
        assertEquals(3, list.adapter.itemCount)
        // Tapping the first week starts YouYueDetailActivity with its book ids, theme and thid as
        // extras.
        tap(laidOutRow(list, 0))
        val detail = started<YouYueDetailActivity>()
        assertArrayEquals(arrayOf("w1-b1", "w1-b2", "w1-b3"), detail.getStringArrayExtra("bid"))
        assertEquals(listOf("主题w1", "w1"), listOf(detail.getStringExtra("theme"), detail.getStringExtra("thid")))
    }

    @Test
    fun K1_qualificationRefusals() {
        // Each refusal zeroes one field in turn: bnum and age give toasts, mc opens the membership
        // dialog and ds the deposit dialog. None of them reach getWeekPlanList.
        Backend.answer("ApiSuperiorPlan", "isVerification", verification("bnum" to "0"))
        val v = planTab("yzx" to "0")
        val join = v.findViewById<TextView>(R.id.youyue_dingzhi)
        tap(join)
        assertEquals("可借图书数量不足3本\n还书后计划继续进行", toast())
        Backend.answer("ApiSuperiorPlan", "isVerification", verification("age" to "0"))
        tap(join)
        assertEquals("您的年龄不在计划阅读内", toast())
        Backend.answer("ApiSuperiorPlan", "isVerification", verification("mc" to "0"))
        tap(join)
        tap(dialogButton("您的会员日期小于7天，前去办理会员", R.id.eva_dialog_cancel))
        assertEquals(SelectVipActivity::class.java.name, nextStartedClass())
        Backend.answer("ApiSuperiorPlan", "isVerification", verification("ds" to "0"))
        tap(join)
        tap(dialogButton("您没有交押金，请先交押金", R.id.eva_dialog_cancel))
        val pay = nextStarted()!!
        // The deposit button opens PayActivity with type 2 and price 99.
        assertEquals(listOf(PayActivity::class.java.name, 2, "99"), listOf(pay.component!!.className, pay.getIntExtra("type", 0), pay.getStringExtra("price")))
        assertTrue(Backend.calls("ApiSuperiorPlan", "getWeekPlanList").isEmpty())

        // With member info mc 0, leaving the tab and re-entering it relabels the join button as a
        // membership call. It then opens SelectVipActivity without another check, so
        // isVerification stays at the four earlier calls.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("yzx" to "0", "mc" to 0))
        tap(v.rootView.findViewById(R.id.ll_dock_1))
        tap(v.rootView.findViewById(R.id.ll_dock_2))
        tap(join)
        assertEquals(SelectVipActivity::class.java.name, nextStartedClass())
        assertEquals("办理会员，定制计划", join.text.toString())
        assertEquals(4, Backend.calls("ApiSuperiorPlan", "isVerification").size)
    }

    @Test
    fun K1_preAndStartScreens() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiSuperiorPlan", "getResultParsing", abilities)
        Backend.answer("ApiSuperiorPlan", "isVerification", verification())
        var pre = launch<YouyuePreActivity>().get()
        // With the agreement unchecked, the get button starts nothing.
        tap(pre.findViewById(R.id.cb_youyue_xieyi))
        touch(pre.findViewById(R.id.tv_huoqu))
        assertNull(nextStarted())
        tap(pre.findViewById(R.id.cb_youyue_xieyi))
        touch(pre.findViewById(R.id.tv_huoqu))
        // With it checked again, the pre screen finishes and hands over to StartYouyueActivity.
        assertTrue(pre.isFinishing)
        val start = follow(nextStarted(), StartYouyueActivity::class.java)
        val rows = start.findViewById<LinearLayout>(R.id.ll_start_youyue)
        // The last row here is the k 5 ability, so all five stars are lit.
        assertEquals(listOf(true, true, true, true, true), stars(rows.getChildAt(rows.childCount - 1)))
        tap(start.findViewById(R.id.tv_toyouyue))
        assertEquals(YouyueActivity::class.java.name, nextStartedClass())
        assertTrue(start.isFinishing)

        // With ncp 2, the get button opens the evaluation screen instead, and the agreement text
        // opens YouyueXieyiActivity.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("ncp" to "2"))
        pre = launch<YouyuePreActivity>().get()
        touch(pre.findViewById(R.id.tv_huoqu))
        assertEquals(Activity_Pre_Evaluation::class.java.name, nextStartedClass())
        tap(pre.findViewById(R.id.tv_youyue_xieyi))
        assertEquals(YouyueXieyiActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun K1_startScreenRefusals() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiSuperiorPlan", "getResultParsing", abilities)
        Backend.answer("ApiSuperiorPlan", "isVerification", verification("bnum" to "0"))
        val start = launch<StartYouyueActivity>().get()
        val join = start.findViewById<View>(R.id.tv_toyouyue)
        tap(join)
        // On the start screen, bnum 0 gives a different shortage message from the Plan tab's.
        assertEquals("您的可借阅数量不足3本了哦，先还几本吧", toast())
        // With both mc and ds at 0, one tap shows the renewal toast, opens SelectVipActivity and
        // also shows the deposit dialog. That dialog's button passes price 99, and the screen
        // stays open.
        Backend.answer("ApiSuperiorPlan", "isVerification", verification("mc" to "0", "ds" to "0"))
        tap(join)
        assertEquals("续费后享受优阅计划", toast())
        assertEquals(SelectVipActivity::class.java.name, nextStartedClass())
        tap(dialogButton("您没有交押金，请先交押金", R.id.eva_dialog_cancel))
        assertEquals("99", nextStarted()!!.getStringExtra("price"))
        assertFalse(start.isFinishing)
    }

    @Test
    fun K2_weeklyPlanListAndThemeDetail() {
        saveLogin()
        Backend.answer("ApiSuperiorPlan", "getWeekPlanList", weeks())
        // guideVoice returns one entry for each book of w1, so the detail list has a row per book.
        Backend.answer("ApiSuperiorPlan", "guideVoice", Json.ok("i" to Json.obj("se" to "", "m" to "", "s" to "",
                "x" to (1..3).map { Json.obj("guide" to "", "vocie" to "", "bid" to "w1-b$it", "btss" to 0, "btsid" to "", "bname" to "书$it",
                        "bsname" to "", "bpic" to "", "bts" to Json.obj("bsid" to "0", "title" to "", "pic" to "", "url" to "", "h" to "", "i" to "", "s" to "")) })))
        val a = launch<YouyueActivity>().get()
        val list = a.findViewById<RecyclerView>(R.id.rc_youyue)
        assertEquals("主题w1", text(laidOutRow(list, 0), R.id.tv_youyue_title))
        tap(laidOutRow(list, 1))
        assertNull(nextStarted())
        tap(laidOutRow(list, 2))
        val web = nextStarted()!!
        assertEquals(listOf(WebClickActivity::class.java.name, "http://h5.example/summer"), listOf(web.component!!.className, web.getStringExtra("url")))
        tap(laidOutRow(list, 0))
        val detail = follow(nextStarted(), YouYueDetailActivity::class.java)
        val sent = Backend.calls("ApiSuperiorPlan", "guideVoice").single()
        // The book ids are sent as repeated p[bid][] params, in the order of the week's list.
        assertEquals(listOf("w1-b1", "w1-b2", "w1-b3"), sent.params["p[bid][]"])
        assertEquals("w1", sent.param("p[thid]"))
        assertEquals("主题w1", text(detail.window.decorView, R.id.nav_title))
        val books = detail.findViewById<RecyclerView>(R.id.rc_youyue_detail)
        assertEquals("书2", text(laidOutRow(books, 1), R.id.tv_youyue_title))
        // The second book's co-reading button opens GuideDetailActivity with that book's bid and
        // hasChild 0.
        tap(laidOutRow(books, 1).findViewById(R.id.tv_gongdu))
        val guide = nextStarted()!!
        assertEquals(listOf(GuideDetailActivity::class.java.name, "w1-b2", 0), listOf(guide.component!!.className, guide.getStringExtra("bId"), guide.getIntExtra("hasChild", -1)))
    }

    @Test
    fun K2_shortageDepositAndMembershipNotices() {
        saveLogin()
        // With bnum and mc at 0, the list still shows all three weeks, but a custom toast and the
        // membership dialog appear, and tapping a week starts nothing.
        Backend.answer("ApiSuperiorPlan", "getWeekPlanList", weeks("bnum" to "0", "mc" to "0"))
        var a = launch<YouyueActivity>().get()
        assertEquals("可借图书数量不足3本\n还书后计划继续进行", customToast())
        tap(dialogButton("您的会员日期小于7天，前去办理会员", R.id.eva_dialog_cancel))
        assertEquals(SelectVipActivity::class.java.name, nextStartedClass())
        val list = a.findViewById<RecyclerView>(R.id.rc_youyue)
        tap(laidOutRow(list, 0))
        assertNull(nextStarted())
        assertEquals(3, list.adapter.itemCount)
        // With ds 0, the list is left empty and the deposit dialog's price is 199, matching the
        // weeks' dm value rather than the 99 seen on the Plan tab.
        Backend.answer("ApiSuperiorPlan", "getWeekPlanList", weeks("ds" to "0"))
        a = launch<YouyueActivity>().get()
        assertEquals(0, a.findViewById<RecyclerView>(R.id.rc_youyue).adapter.itemCount)
        tap(dialogButton("您没有交押金，请先交押金", R.id.eva_dialog_cancel))
        val pay = nextStarted()!!
        assertEquals(listOf(PayActivity::class.java.name, 2, "199"), listOf(pay.component!!.className, pay.getIntExtra("type", 0), pay.getStringExtra("price")))
    }

    @Test
    fun K3_helpAndAgreementPages() {
        saveLogin()
        Backend.answer("ApiSuperiorPlan", "getWeekPlanList", weeks())
        val a = launch<YouyueActivity>().get()
        tap(a.findViewById(R.id.rl_nav_right))
        val help = follow(nextStarted(), YouyueHelpActivity::class.java)
        assertNotNull(help.findViewById<android.widget.ImageView>(R.id.iv_youyue_help).drawable)
        val agreement = launch<YouyueXieyiActivity>().get()
        val page = shadowOf(agreement.findViewById<WebView>(R.id.youyuexieyi_webview)).lastLoadDataWithBaseURL
        // The agreement WebView must load the regxieyi.html asset with its lines joined without
        // separators.
        val html = app.assets.open("regxieyi.html").bufferedReader().readLines().joinToString("")
        assertEquals(html, page.data)
        assertTrue(html.isNotEmpty())
    }

    /**
     * Plan book body: t and d drive the renewal dialog, with d shown as the days; c 1 with n and m
     * texts drives the achievement dialogs; rb holds the recommended books. K4_hundredDayPlan uses
     * the defaults.
     */
    private fun planBooks(vararg f: Pair<String, Any?>) = Json.ok("i" to Json.obj("t" to 0, "d" to 0, "j" to "坚持12天", "r" to "读了30本",
            "dn" to "小明的百日阅读", "c" to "0", "n" to Json.obj("c" to "", "p" to ""), "m" to Json.obj("c" to "", "p" to ""),
            "rb" to listOf(Json.obj("b_id" to "b1", "nm" to "小熊", "pic" to "", "bgs" to 1)), *f))

    /**
     * Searches the pager's attached children for the page titled name, so the pages must already
     * be laid out, hence settle(100) before first use.
     */
    private fun page(pager: ViewPager, name: String) = (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { text(it, R.id.tv_recommend_readlist) == name }

    @Test
    fun K4_hundredDayPlan() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiReadPlan", "getPlanBookList", planBooks())
        val a = launch<ReadPlanActivity>().get()
        // On the first visit, the demo screen starts automatically; the second launch near the end
        // starts nothing.
        assertEquals(ReadPlanDemoActivity::class.java.name, nextStartedClass())
        assertEquals(listOf("小明的百日阅读", "坚持12天", "读了30本"), listOf(R.id.nav_readplan_title, R.id.tv_readplan_insist, R.id.tv_readplan_num).map { text(a.window.decorView, it) })
        val pager = a.findViewById<ViewPager>(R.id.vp_readplan)
        // The pager holds the single rb book plus the self-chosen page, so its count is 2.
        assertEquals(2, pager.adapter.count)
        settle(100)
        tap(page(pager, "小熊").findViewById(R.id.iv_to_clockread))
        // The clock-read button passes the book's b_id with type 1; the self-chosen page instead
        // passes bId 0 with type 2.
        assertEquals(listOf("b1", "1"), nextStarted()!!.let { listOf(it.getStringExtra("bId"), it.getStringExtra("type")) })
        tap(page(pager, "小熊").findViewById(R.id.iv_to_readguide))
        assertEquals(GuideChildActivity::class.java.name, nextStartedClass())
        tap(page(pager, "自选绘本").findViewById(R.id.iv_recommend_readlist))
        val own = nextStarted()!!
        assertEquals(listOf(NewSplendidMomentActivity::class.java.name, "0", "2"), listOf(own.component!!.className, own.getStringExtra("bId"), own.getStringExtra("type")))
        tap(a.findViewById(R.id.rl_readplan_right))
        val explain = follow(nextStarted(), ReadPlanExplainActivity::class.java)
        assertNotNull(explain.findViewById<android.widget.ImageView>(R.id.iv_readplan_explain).drawable)
        tap(a.findViewById(R.id.ll_readplan_more))
        assertEquals(MoreFunctionActivity::class.java.name, nextStartedClass())
        tap(a.findViewById(R.id.tv_readplan_shudan))
        assertEquals(WeekBookActivity::class.java.name, nextStartedClass())
        launch<ReadPlanActivity>()
        assertNull(nextStarted())
        val demo = launch<ReadPlanDemoActivity>().get()
        tap(demo.findViewById(R.id.tv_readplan_demo_ok))
        assertTrue(demo.isFinishing)
    }

    @Test
    fun K4_planDialogsAndRenewal() {
        saveLogin()
        // Stores the first-read-plan flag as false, skipping the first-visit start of the demo
        // screen seen in K4_hundredDayPlan.
        SPUtil.put(app, Constant.IS_FRIST_READPLAN, false)
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mc" to 0))
        Backend.answer("ApiReadPlan", "getPlanBookList", planBooks("t" to 1, "d" to 5, "c" to "1",
                "n" to Json.obj("c" to "坚持7天成就", "p" to ""), "m" to Json.obj("c" to "阅读勋章", "p" to "")))
        launch<ReadPlanActivity>()
        // All dialogs shown during launch: the renewal one, with d 5 in its text, the
        // dialog_100_ok one, and the achievement one, whose left button brings up a dialog with
        // the m text.
        val shown = ShadowDialog.getShownDialogs()
        val renewal = shown.first { it.findViewById<View>(R.id.readplan_vip_day_content) != null }
        assertEquals("您的年卡会员还有 5 天马上就要到期了，宝宝就无法继续百日阅读小大人计划了是否续费年卡会员？", text(renewal.findViewById<View>(R.id.readplan_vip_day_content).rootView, R.id.readplan_vip_day_content))
        tap(renewal.findViewById(R.id.readplan_vip_day_enter))
        assertEquals(OneToVipActivity::class.java.name, nextStartedClass())
        assertTrue(shown.any { it.findViewById<View>(R.id.dialog_100_ok) != null })
        val achieve = shown.first { it.findViewById<TextView>(R.id.tv_dialog1)?.text == "坚持7天成就" }
        tap(achieve.findViewById(R.id.dialog1_left_btn))
        assertEquals("阅读勋章", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog1).text.toString())
    }

    /**
     * Week-book rows, each starting unchosen.
     */
    private fun weekBooks(vararg ids: String) = Json.ok("l" to ids.map { Json.obj("b_id" to it, "nm" to "书$it", "pic" to "", "isChoose" to false) })

    @Test
    fun K4_weekBooksOrder() {
        saveLogin()
        Backend.answer("ApiReadPlan", "getWeekBookList", weekBooks("b1", "b2"))
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mc" to 0, "ds" to 0))
        Backend.answer("ApiOrder", "anOrders", Json.ok("i" to Json.obj("o" to "o1")))
        val a = launch<WeekBookActivity>().get()
        // The screen loads with p[t] 0 and with p[t] 1; the values are sorted because the test
        // doesn't fix their order.
        assertEquals(listOf("0", "1"), Backend.calls("ApiReadPlan", "getWeekBookList").map { it.param("p[t]")!! }.sorted())
        val list = a.findViewById<RecyclerView>(R.id.rv_weekbook)
        tap(laidOutRow(list, 1))
        // Row 2 is the footer after the two book rows, and it holds the order button.
        tap(laidOutRow(list, 2).findViewById(R.id.week_foot_order))
        assertEquals(listOf("b1"), Backend.calls("ApiOrder", "anOrders").single().params["p[cId][]"])
        // Drains every started intent: with mc 0 and ds 0, ordering opens the membership, payment
        // and order screens in no fixed order, and the screen finishes.
        val started = generateSequence { nextStarted() }.toList()
        assertEquals(listOf(OneToVipActivity::class.java.name, PayActivity::class.java.name, OrderActivity::class.java.name).sorted(), started.map { it.component!!.className }.sorted())
        assertEquals("99", started.first { it.component!!.className == PayActivity::class.java.name }.getStringExtra("price"))
        assertTrue(a.isFinishing)

        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mc" to 0, "ds" to 1))
        // After rows 0 and 1 are tapped, the order is refused with the select-at-least-one toast
        // and the screen stays open.
        Backend.answer("ApiOrder", "anOrders", Json.code(1301))
        val b = launch<WeekBookActivity>().get()
        val mine = b.findViewById<RecyclerView>(R.id.rv_weekbook)
        tap(laidOutRow(mine, 0))
        tap(laidOutRow(mine, 1))
        tap(laidOutRow(mine, 2).findViewById(R.id.week_foot_order))
        assertTrue(ShadowToast.showedToast("请至少选择一本书"))
        assertFalse(b.isFinishing)
        // The next-week tab shows rv_weekbook_next. Its footer orders both b1 and b2, and its list
        // button opens ReadPlanReadListActivity.
        tap(b.findViewById<RadioButton>(R.id.rb_weekbook_next))
        val next = b.findViewById<RecyclerView>(R.id.rv_weekbook_next)
        assertEquals(View.VISIBLE, next.visibility)
        tap(laidOutRow(next, 2).findViewById(R.id.next_foot_order))
        assertEquals(listOf("b1", "b2"), Backend.calls("ApiOrder", "anOrders").last().params["p[cId][]"])
        tap(laidOutRow(next, 2).findViewById(R.id.next_foot_all))
        follow(nextStarted(), ReadPlanReadListActivity::class.java)

        // With this fre block in the member info, ordering stops at the frozen-account alert.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("fre" to Json.obj("fre_bigtime" to 0, "s" to 2, "c" to 0, "d" to 0, "t" to 0)))
        val c = launch<WeekBookActivity>().get()
        tap(laidOutRow(c.findViewById(R.id.rv_weekbook), 2).findViewById(R.id.week_foot_order))
        val frozen = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("您的账户处于冻结状态，无法进行借阅，是否去解冻？", shadowOf(frozen).message.toString())
    }

    @Test
    fun K4_moreRankListsAndCustomPlan() {
        saveLogin()
        val more = launch<MoreFunctionActivity>().get()
        // Taps each of the four entries in order and records the class each one starts.
        val opened = listOf(R.id.morefun_1, R.id.morefun_2, R.id.morefun_3, R.id.morefun_4).map { tap(more.findViewById(it)); nextStartedClass() }
        assertEquals(listOf(ReadStateActivity::class.java.name, ReadRankActivity::class.java.name, ReadPlanReadListActivity::class.java.name, MetalActivity::class.java.name), opened)

        // The me block is shown as header row 0, and the other readers follow from row 1.
        val me = Json.obj("p" to "", "n" to "小明", "r" to "8", "b" to "30", "day" to "12", "m_id" to 7)
        Backend.answer("ApiFriendstate", "getReadRanking", Json.ok("l" to Json.obj("me" to me, "l" to listOf(Json.obj("p" to "", "n" to "小红", "r" to "1", "b" to "50", "day" to "20", "m_id" to 8)))))
        val rank = launch<ReadRankActivity>().get()
        assertEquals("1", Backend.calls("ApiFriendstate", "getReadRanking")[0].param("p[pg]"))
        val ranks = rank.findViewById<RecyclerView>(R.id.rv_readrank)
        assertEquals(listOf("小明", "8"), listOf(text(laidOutRow(ranks, 0), R.id.tv_head_readrank_name), text(laidOutRow(ranks, 0), R.id.tv_head_readrank_rank)))
        assertEquals("小红", text(laidOutRow(ranks, 1), R.id.tv_item_readrank_name))
        tap(rank.findViewById(R.id.rl_nav_right))
        assertEquals("排行说明", text(follow(nextStarted(), ActivityRankIntroduce::class.java).window.decorView, R.id.nav_title))

        Backend.answer("ApiReadPlan", "getMyPlanBookList", Json.ok("l" to listOf(Json.obj("b_id" to "b1", "nm" to "小熊", "pic" to ""))))
        val lists = launch<ReadPlanReadListActivity>().get()
        // The lists load with p[t] 1 and 2; tapping the unread tab swaps the RecyclerView to
        // unReadAdapter.
        assertEquals(listOf("1", "2"), Backend.calls("ApiReadPlan", "getMyPlanBookList").map { it.param("p[t]")!! }.sorted())
        val books = lists.findViewById<RecyclerView>(R.id.rv_readplan_booklist)
        assertEquals("小熊", text(laidOutRow(books, 0), R.id.tv_item_readlist))
        tap(lists.findViewById(R.id.tv_readplan_unread))
        assertEquals(lists.unReadAdapter, books.adapter)

        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        // getMcType with t 1 and n 30: the button shows the j price. The tap starts nothing and
        // instead shows a renewal dialog with n as the days, whose enter button opens
        // VipInfoActivity.
        Backend.answer("ApiReadPlan", "getMcType", Json.ok("i" to Json.obj("t" to "1", "n" to 30, "p" to "", "j" to "99元")))
        Backend.answer("ApiReadPlan", "addPlan", Json.ok())
        val custom = launch<CustomVipActivity>().get()
        val button = custom.findViewById<TextView>(R.id.tv_customvip)
        assertEquals("我要定制（99元）", button.text.toString())
        tap(button)
        val renewal = ShadowDialog.getLatestDialog()
        assertEquals("您的年卡会员还有 30 天就到期了，无法顺利完成100天的阅读计划，是否立即续费会员，确保百日阅读小大人计划顺利完成？",
                renewal.findViewById<TextView>(R.id.readplan_vip_day_content).text.toString())
        assertNull(nextStarted())
        assertFalse(custom.isFinishing)
        tap(renewal.findViewById(R.id.readplan_vip_day_enter))
        assertEquals(VipInfoActivity::class.java.name, nextStartedClass())
        // With n 200, the tap goes straight to Activity_Evaluation and finishes. With t 0, it
        // opens PayActivity with type 1, the j price, the "年卡" name and payCode 4.
        Backend.answer("ApiReadPlan", "getMcType", Json.ok("i" to Json.obj("t" to "1", "n" to 200, "p" to "", "j" to "99元")))
        val fits = launch<CustomVipActivity>().get()
        tap(fits.findViewById(R.id.tv_customvip))
        assertEquals(Activity_Evaluation::class.java.name, nextStartedClass())
        assertTrue(fits.isFinishing)
        Backend.answer("ApiReadPlan", "getMcType", Json.ok("i" to Json.obj("t" to "0", "n" to 0, "p" to "", "j" to "199")))
        val payPlan = launch<CustomVipActivity>().get()
        tap(payPlan.findViewById(R.id.tv_customvip))
        val pay = nextStarted()!!
        assertEquals(listOf(PayActivity::class.java.name, 1, "199", "年卡", 4), listOf(pay.component!!.className, pay.getIntExtra("type", 0), pay.getStringExtra("price"), pay.getStringExtra("name"), pay.getIntExtra("payCode", 0)))
    }

    /** The Plan tab of the home screen after a login, with the member info [mc]. */
    private fun planTab(vararg mc: Pair<String, Any?>): View {
        // Saves a login, registers switches and member info, launches HomeActivity and taps the
        // second dock item. The Plan fragment is then found by tag "1" after settle(100), so its
        // first loads have finished.
        saveLogin()
        Backend.answer("ApiSwitch", "getSwitch", Json.switches())
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo(*mc))
        val home = launch<HomeActivity>().get()
        tap(home.findViewById(R.id.ll_dock_2))
        settle(100)
        return (home.supportFragmentManager.findFragmentByTag("1") as ReadPlanFragment).view!!
    }

    @Test
    fun K1_qualificationAgainShowsEachAbilityOnce() {
        Backend.answer("ApiSuperiorPlan", "getResultParsing", abilities)
        val v = planTab("yzx" to "0")
        val rows = v.findViewById<LinearLayout>(R.id.ll_start_youyue)
        touch(v.findViewById(R.id.tv_huoqu))
        // Re-entering the tab through its dock item and touching tv_huoqu again must leave the
        // ability row count unchanged rather than adding the rows a second time.
        val once = rows.childCount
        tap(v.rootView.findViewById(R.id.ll_dock_2))
        touch(v.findViewById(R.id.tv_huoqu))
        assertEquals(once, rows.childCount)
    }

    @Test
    fun K1_joinAgainAfterFailedCheck() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        // No isVerification answer is registered here, yet each of the two touches must still send
        // its own check.
        val join = launch<StartYouyueActivity>().get().findViewById<View>(R.id.tv_toyouyue)
        touch(join)
        touch(join)
        assertEquals(2, Backend.calls("ApiSuperiorPlan", "isVerification").size)
    }

    @Test
    fun K2_planTabWithNoWeeks() {
        Backend.answer("ApiSuperiorPlan", "getWeekPlanList", Json.ok("l" to listOf<Any>()))
        val v = planTab("yzx" to "1")
        // Clears the toasts from the first entry, so only those from re-entering the tab are
        // checked.
        ShadowToast.reset()
        tap(v.rootView.findViewById(R.id.ll_dock_2))
        // Re-entering the Plan tab with no weeks loads the list once more and shows no toast.
        assertEquals(2, Backend.calls("ApiSuperiorPlan", "getWeekPlanList").size)
        assertNull(toast())
    }

    @Test
    fun K2_noWeeks() {
        saveLogin()
        Backend.answer("ApiSuperiorPlan", "getWeekPlanList", Json.ok("l" to listOf<Any>()))
        val a = launch<YouyueActivity>().get()
        // An empty week list leaves the adapter empty and must not be reported with the
        // network-error toast.
        assertEquals(0, a.findViewById<RecyclerView>(R.id.rc_youyue).adapter.itemCount)
        assertFalse(ShadowToast.showedToast("网络异常"))
    }

    @Test
    fun K4_customPlanRenewalBeforeMemberInfo() {
        saveLogin()
        // getMCInfo answers code 1001. The renewal button must then request member info again, for
        // two calls in all, and keep the screen open.
        Backend.answer("ApiLogin", "getMCInfo", Json.code(1001))
        Backend.answer("ApiReadPlan", "getMcType", Json.ok("i" to Json.obj("t" to "1", "n" to 30, "p" to "", "j" to "99元")))
        Backend.answer("ApiReadPlan", "addPlan", Json.ok())
        val custom = launch<CustomVipActivity>().get()
        tap(custom.findViewById(R.id.tv_customvip))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.readplan_vip_day_enter))
        assertEquals(2, Backend.calls("ApiLogin", "getMCInfo").size)
        assertFalse(custom.isFinishing)
    }
}
