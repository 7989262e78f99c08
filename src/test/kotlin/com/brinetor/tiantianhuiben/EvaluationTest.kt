/*
 * Robolectric tests for the evaluation flow: the Chinese questionnaire, its report screens, the
 * per-ability detail, the English questionnaire and report, and the older report screens. Each
 * test saves a login, registers the replies Backend returns with Backend.answer, launches an
 * activity, taps views, and then checks both the screen and the requests the screen sent, read
 * back through Backend.calls. Replies are registered before the launch because several assertions
 * read requests right after launch. The shared `result` reply and `answered()` give the report
 * tests one fixed score set.
 */
package com.brinetor.tiantianhuiben

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.bean.answerEvalutationBean
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.module.evaluation.*
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.module.youyue.StartYouyueActivity
import com.brinetor.tiantianhuiben.module.youyue.YouyueActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.github.mikephil.charting.charts.RadarChart
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class EvaluationTest : AppTest() {

    /**
     * Reads a view's text as a String. Kotlin sees findViewById as a platform type, so an id
     * missing from the layout fails here with a null pointer rather than giving an empty string.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Collects the y value of every entry in the first data set, in entry order. For `result` this
     * yields [3f, 5f, 2f, 4f, 1f], so both the values and their order are checked.
     */
    private fun chartValues(chart: RadarChart) = chart.data.dataSets[0].let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } }

    /**
     * Builds one score object per argument, keyed k0, k1, … and labelled 能力0, 能力1, …, with the
     * argument as its value. For example, scores(3, 5) gives k0/能力0 with 3 and k1/能力1 with 5. The
     * values are Any, so tests can feed ints or strings.
     */
    private fun scores(vararg v: Any) = v.mapIndexed { i, x -> Json.obj("k" to "k$i", "n" to "能力$i", "v" to x) }

    /**
     * The shared report reply. Its five scores have a largest value of 5, which gives the axis
     * maximum of 6 asserted in G2 and G5. The third score, k2/能力2, is the one the label taps open.
     */
    private val result = Json.ok("i" to Json.obj("n" to "85", "e" to "阅读小达人", "p" to "超过了80%的小朋友", "tp" to "",
            "dp" to "综合分析", "tkdp" to "能力分析", "s" to scores(3, 5, 2, 4, 1)))

    /**
     * Seeds everything a report screen requests at launch: a saved login, the switch table, member
     * info, the report, and the re-login reply. It must run before launch.
     */
    private fun answered() {
        saveLogin()
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches())
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiAppraisal", "getResult", result)
        Backend.answer("ApiLogin", "login", Json.login())
    }

    @Test
    fun G1_chineseTest() {
        saveLogin("ti" to "宝宝阅读力测评")
        // Builds 25 questions, sorted 1 to 25, with ids q1… and titles 第1题…, all under ability
        // "1".
        Backend.answer("ApiAppraisal", "getAnswer", Json.ok("l" to (1..25).map { Json.obj("sort" to it, "aid" to "q$it", "tit" to "第${it}题", "ab" to "1") }))
        Backend.answer("ApiAppraisal", "onAnswer", Json.ok())
        Backend.answer("ApiClick", "index", Json.ok())
        val pre = launch<Activity_Pre_Evaluation>().get()
        // Starting the test finishes the intro screen. The started intent is then replayed through
        // buildActivity, so its extras reach the questionnaire, whose title must match the "ti"
        // saved with the login.
        tap(pre.findViewById(R.id.bt_start_eva))
        assertTrue(pre.isFinishing)
        val intent = started<Activity_Evaluation>()
        val test = Robolectric.buildActivity(Activity_Evaluation::class.java, intent).setup()
        settle()
        val a = test.get()
        assertEquals("宝宝阅读力测评", text(a, R.id.nav_title))
        val list = a.findViewById<RecyclerView>(R.id.rv_evaluation)
        assertEquals(25, list.adapter.itemCount)
        assertEquals("第1题", laidOutRow(list, 0).findViewById<TextView>(R.id.tv_evaluation_con).text.toString())
        // Ticks rows 0 and 2. Rows are re-fetched by position each time because tapping can rebind
        // them.
        tap(laidOutRow(list, 0).findViewById(R.id.ll_item_eva))
        tap(laidOutRow(list, 2).findViewById(R.id.ll_item_eva))
        tap(a.findViewById(R.id.tv_evaluation_done))
        // The answers travel as one repeated "p[record][]" parameter, one entry per question in
        // list order.
        val sent = Backend.calls("ApiAppraisal", "onAnswer").single().params["p[record][]"]!!
        // Ticked questions send "1" and the others send "2". Rows 0 and 2 give "1", "2", "1", then
        // 22 more "2", which makes 25 entries.
        assertEquals(listOf("1", "2", "1") + List(22) { "2" }, sent)
        assertEquals(Activity_Evaluation_Finish_New::class.java.name, nextStartedClass())
        assertTrue(a.isFinishing)
        // The ApiClick index request is checked only after the questionnaire is torn down. It
        // carries t=5 and type=1.
        test.pause().stop().destroy()
        settle()
        val click = Backend.calls("ApiClick", "index").single()
        assertEquals(listOf("5", "1"), listOf(click.param("p[t]"), click.param("p[type]")))
    }

    @Test
    fun G1_emptySelectionAsksFirstAndFailureLetsRetry() {
        saveLogin()
        Backend.answer("ApiAppraisal", "getAnswer", Json.ok("l" to (1..25).map { Json.obj("sort" to it, "aid" to "q$it", "tit" to "第${it}题", "ab" to "1") }))
        // The submit reply is code 1301, so the retry path can be checked.
        Backend.answer("ApiAppraisal", "onAnswer", Json.code(1301))
        val a = launch<Activity_Evaluation>().get()
        val done = a.findViewById<View>(R.id.tv_evaluation_done)
        // With nothing ticked, "done" opens a confirm dialog and sends nothing until the dialog is
        // answered.
        tap(done)
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("您当前没有做任何的勾选，提交后不能重做哦！是否继续？", dialog.findViewById<TextView>(R.id.eva_dialog_title).text.toString())
        tap(dialog.findViewById(R.id.eva_dialog_cancel))
        // Cancelling the dialog must leave no onAnswer request.
        assertTrue(Backend.calls("ApiAppraisal", "onAnswer").isEmpty())
        tap(done)
        dialog = ShadowDialog.getLatestDialog()
        tap(dialog.findViewById(R.id.eva_dialog_enter))
        // Confirming submits all 25 questions as unticked ("2").
        assertEquals(List(25) { "2" }, Backend.calls("ApiAppraisal", "onAnswer").single().params["p[record][]"])
        // After the 1301 reply the test expects this toast, a clickable "done" again, and the
        // screen still open, so the child can resubmit.
        assertEquals("今天已打过卡了哦", toast())
        assertTrue(done.isClickable)
        assertFalse(a.isFinishing)
    }

    @Test
    fun G2_chineseReportChartAbilityAndPlan() {
        answered()
        val a = launch<Activity_Evaluation_Finish_New>().get()
        // The report screen logs in again with the saved account: phone as p[p], password as p[m],
        // and "86" as p[ss].
        val login = Backend.calls("ApiLogin", "login").single()
        assertEquals(listOf("13800000000", "pwd123", "86"), listOf(login.param("p[p]"), login.param("p[m]"), login.param("p[ss]")))
        assertEquals("小明的测试报告", text(a, R.id.eva_result_name))
        // The score "85" is shown with the 分 suffix, and the title is built from the saved child
        // name.
        assertEquals("85分", text(a, R.id.eva_result_num))
        assertEquals("阅读小达人", text(a, R.id.tv_result_bang))
        val chart = a.findViewById<RadarChart>(R.id.radarchart_result_1)
        assertEquals(listOf(3f, 5f, 2f, 4f, 1f), chartValues(chart))
        // The axis maximum is one above the largest score: max(3, 5, 2, 4, 1) = 5, so 6.
        assertEquals(6f, chart.yAxis.axisMaximum)
        // Index 7 is past the five labels. The test expects the label at 7 mod 5 = 2, which is
        // 能力2.
        assertEquals("能力2", chart.xAxis.valueFormatter.getFormattedValue(7f, chart.xAxis))
        assertEquals("能力2", text(a, R.id.xiang2))
        // Tapping the third ability label opens its detail, passing that score's key k2 and name
        // 能力2 as the "k" and "n" extras.
        tap(a.findViewById(R.id.xiang2))
        val ability = nextStarted()!!
        assertEquals(listOf("k2", "能力2"), listOf(ability.getStringExtra("k"), ability.getStringExtra("n")))
        tap(a.findViewById(R.id.tv_to_vip_1))
        // With the default member info, the plan button opens YouyueActivity.
        assertEquals(YouyueActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun G2_planButtonBranchesAndFailedRelogin() {
        answered()
        // Member info with yzx "0" sends the same button to StartYouyueActivity instead.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("yzx" to "0"))
        var a = launch<Activity_Evaluation_Finish_New>().get()
        tap(a.findViewById(R.id.tv_to_vip_1))
        assertEquals(StartYouyueActivity::class.java.name, nextStartedClass())
        // The switch table is replaced after launch, yet the tap obeys it. So the switch is read
        // at tap time: switch 10 shows its text as a toast and starts nothing.
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches(10 to "计划暂停报名"))
        tap(a.findViewById(R.id.tv_to_vip_1))
        assertEquals("计划暂停报名", toast())
        assertNull(nextStarted())
        // A login reply with reg "0" sends the plan button to BindInviteActivity.
        Backend.answer("ApiLogin", "login", Json.login("reg" to "0"))
        a = launch<Activity_Evaluation_Finish_New>().get()
        tap(a.findViewById(R.id.tv_to_vip_1))
        assertEquals(BindInviteActivity::class.java.name, nextStartedClass())
        // A login reply with code 110 sends the user to LoginActivity with the saved credentials
        // and the restart and isLast flags set, and shows the wrong-password toast.
        Backend.answer("ApiLogin", "login", Json.code(110))
        launch<Activity_Evaluation_Finish_New>()
        val relogin = started<LoginActivity>()
        assertEquals(listOf("13800000000", "pwd123"), listOf(relogin.getStringExtra("username"), relogin.getStringExtra("password")))
        assertTrue(relogin.getBooleanExtra("restart", false) && relogin.getBooleanExtra("isLast", false))
        assertEquals("帐号或密码错误,请重新输入", toast())
    }

    @Test
    fun G2_abilityDetail() {
        saveLogin()
        // The detail reply uses string score values, one done item ("d") and two not-done items
        // ("nd"), one of them with empty advice. It also includes a single recommended book.
        Backend.answer("ApiAppraisal", "getResultParsing", Json.ok("i" to Json.obj("s" to scores("4", "2", "3"), "e" to "观察力", "dp" to "说明",
                "d" to listOf(Json.obj("tit" to "能找到细节", "ars" to "做得好")), "nd" to listOf(Json.obj("tit" to "会复述", "ars" to "多练习"), Json.obj("tit" to "会提问", "ars" to "")),
                "b" to listOf(Json.obj("book_id" to "b5", "book_name" to "小熊", "book_bjtj" to "推荐", "book_pic" to "", "abid" to 1,
                        "lnum" to 0, "cnum" to 0, "pp" to "", "abname" to "观察", "guide" to 0)))))
        // The "k" extra is sent as p[ab] and the "n" extra becomes the title.
        val a = launch<EvaluationClassifyAcitivity>("k" to "k1", "n" to "观察力").get()
        assertEquals("k1", Backend.calls("ApiAppraisal", "getResultParsing").single().param("p[ab]"))
        assertEquals("观察力", text(a, R.id.nav_title))
        assertEquals("[观察力]", text(a, R.id.tv_e))
        val chart = a.findViewById<RadarChart>(R.id.classify_chart)
        assertEquals(listOf(4f, 2f, 3f), chartValues(chart))
        // The largest detail score is 4, so the axis maximum is 5, the same one-above rule as the
        // report.
        assertEquals(5f, chart.yAxis.axisMaximum)
        // Both not-done items get a row, including the one whose "ars" is empty.
        assertEquals(2, a.findViewById<LinearLayout>(R.id.ll_meizuodao).childCount)
        val done = a.findViewById<LinearLayout>(R.id.ll_zuodao).getChildAt(0)
        assertEquals("能找到细节", done.findViewById<TextView>(R.id.tv_title).text.toString())
        // Each tap on rl_click toggles the item's details between VISIBLE and GONE, starting
        // hidden.
        tap(done.findViewById(R.id.rl_click))
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.tv_details).visibility)
        tap(done.findViewById(R.id.rl_click))
        assertEquals(View.GONE, done.findViewById<View>(R.id.tv_details).visibility)
        // The book's abname is shown in brackets, and tapping the cover opens its detail with
        // book_id as "bId".
        assertEquals("[观察]", text(a, R.id.borrow3_item_classify))
        tap(a.findViewById(R.id.borrow3_item_pic_rl))
        val book = started<BookDetailActivity>()
        assertEquals("b5", book.getStringExtra("bId"))
    }

    /**
     * Six English questions, each with the three options A, B and C.
     */
    private fun englishQuestions() = Json.ok("l" to (1..6).map { Json.obj("eid" to "e$it", "engtitle" to "Question $it", "engstatus" to "1", "engk_problem" to listOf("A", "B", "C")) })

    @Test
    fun G3_englishTest() {
        saveLogin()
        Backend.answer("ApiEnglishAppraisal", "getEnglishAnswer", englishQuestions())
        Backend.answer("ApiEnglishAppraisal", "onEnglishAnswer", Json.ok())
        val pre = launch<Activity_Pre_Eng_Evaluation>().get()
        tap(pre.findViewById(R.id.bt_start_eva))
        assertTrue(pre.isFinishing)
        val intent = started<ActivityEnglishEvaluation>()
        // The captured intent is replayed so the questionnaire gets the extras the intro screen
        // set.
        val a = Robolectric.buildActivity(ActivityEnglishEvaluation::class.java, intent).setup().get()
        settle()
        val list = a.findViewById<RecyclerView>(R.id.rv_evaluation)
        assertEquals("Question 1", laidOutRow(list, 0).findViewById<TextView>(R.id.tv_evaluation_con).text.toString())
        val options = laidOutRow(list, 0).findViewById<RecyclerView>(R.id.rc_item_eng_eva)
        assertEquals("B", laidOutRow(options, 1).findViewById<TextView>(R.id.tv_eva_txt).text.toString())
        // Two options in the first question are tapped in turn, which must still leave one value
        // for that question.
        tap(laidOutRow(options, 1))
        tap(laidOutRow(options, 2))
        tap(a.findViewById(R.id.tv_evaluation_done))
        // Only the first question has a choice, recorded as "2". The five untouched questions send
        // "-1".
        assertEquals(listOf("2") + List(5) { "-1" }, Backend.calls("ApiEnglishAppraisal", "onEnglishAnswer").single().params["p[record][]"])
        assertEquals(ActivityEngEvaluationFinish::class.java.name, nextStartedClass())
        assertTrue(a.isFinishing)
    }

    @Test
    fun G3_choiceStaysMarkedWhenTheQuestionIsRedrawn() {
        saveLogin()
        Backend.answer("ApiEnglishAppraisal", "getEnglishAnswer", englishQuestions())
        val a = launch<ActivityEnglishEvaluation>().get()
        val list = a.findViewById<RecyclerView>(R.id.rv_evaluation)
        tap(laidOutRow(laidOutRow(list, 0).findViewById(R.id.rc_item_eng_eva), 1))
        a.adapter.notifyItemChanged(0)
        val options = laidOutRow(list, 0).findViewById<RecyclerView>(R.id.rc_item_eng_eva)
        val marks = (0..2).map { shadowOf(laidOutRow(options, it).findViewById<View>(R.id.scb_eva).background).createdFromResId }
        assertEquals(listOf(R.mipmap.quan_eva, R.mipmap.dui_clock, R.mipmap.quan_eva), marks)
    }

    @Test
    fun G3_emptySelectionAsksFirst() {
        saveLogin()
        Backend.answer("ApiEnglishAppraisal", "getEnglishAnswer", englishQuestions())
        Backend.answer("ApiEnglishAppraisal", "onEnglishAnswer", Json.ok())
        val a = launch<ActivityEnglishEvaluation>().get()
        tap(a.findViewById(R.id.tv_evaluation_done))
        // Nothing is sent before the empty-selection dialog is confirmed.
        assertTrue(Backend.calls("ApiEnglishAppraisal", "onEnglishAnswer").isEmpty())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您当前没有做任何的勾选，提交后不能重做哦！是否继续？", dialog.findViewById<TextView>(R.id.eva_dialog_title).text.toString())
        tap(dialog.findViewById(R.id.eva_dialog_enter))
        // Confirming sends "-1" for all six questions.
        assertEquals(List(6) { "-1" }, Backend.calls("ApiEnglishAppraisal", "onEnglishAnswer").single().params["p[record][]"])
    }

    /**
     * Opens a fresh English report. The pairs in `mc` override fields of the member info reply,
     * which picks the branch the VIP button takes.
     */
    private fun englishReport(vararg mc: Pair<String, Any?>): ActivityEngEvaluationFinish {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo(*mc))
        Backend.answer("ApiEnglishAppraisal", "getEnglishResultByMid", Json.ok("l" to Json.obj("n" to "3", "db" to "能读短句", "e" to "进阶", "jy" to "多听", "tj" to "推荐书单")))
        return launch<ActivityEngEvaluationFinish>().get()
    }

    @Test
    fun G4_englishReportAndItsVipBranches() {
        var a = englishReport()
        // The five result fields n, db, e, jy and tj map to these five views in this order.
        assertEquals(listOf("3", "能读短句", "进阶", "多听", "推荐书单"), listOf(R.id.eva_result_num, R.id.tv_eng_cpjg, R.id.tv_result_cg, R.id.tv_eng_eva_jy, R.id.tv_eng_eva_txt).map { text(a, it) })
        assertEquals("288.00元/年", text(a, R.id.ontovip_above))
        assertEquals("每天0.8块钱", text(a, R.id.ontovip_mid))
        // With the default member info, the button opens VipInfoActivity and closes the report.
        tap(a.findViewById(R.id.tv_to_vip_1))
        assertEquals(VipInfoActivity::class.java.name, nextStartedClass())
        assertTrue(a.isFinishing)

        // With mc 0 and my 2, the button opens PayActivity with type 1, price 80.00, the name 3个月
        // and payCode 4, and stores false under EVALUATION_TO_VIP.
        a = englishReport("mc" to 0, "my" to 2)
        tap(a.findViewById(R.id.tv_to_vip_1))
        val pay = started<PayActivity>()
        assertEquals(listOf(1, "80.00", "3个月", 4), listOf(pay.getIntExtra("type", 0), pay.getStringExtra("price"), pay.getStringExtra("name"), pay.getIntExtra("payCode", 0)))
        assertEquals(false, SPUtil.get(app, Constant.EVALUATION_TO_VIP, true))

        // With my 0, nothing starts and true is stored. Reading with the opposite default (false)
        // proves the value was written.
        a = englishReport("mc" to 0, "my" to 0)
        tap(a.findViewById(R.id.tv_to_vip_1))
        assertNull(nextStarted())
        assertEquals(true, SPUtil.get(app, Constant.EVALUATION_TO_VIP, false))

        // The "later" link asks for confirmation. The positive button keeps the report open and
        // the negative button closes it.
        a = englishReport()
        tap(a.findViewById(R.id.tv_shaohou))
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确定不加入么？", org.robolectric.Shadows.shadowOf(alert).message.toString())
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertFalse(a.isFinishing)
        tap(a.findViewById(R.id.tv_shaohou))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun G5_olderReportScreens() {
        answered()
        // Member info with mc 0 and my 1 decides the older screen's pay offer.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mc" to 0, "my" to 1))
        Backend.answer("ApiClick", "index", Json.ok())
        // The older finish screen reads everything from parcelable and plain extras instead of a
        // request.
        val books = (1..3).map { answerEvalutationBean.IBean.BBean("b$it", "书$it", "") }
        val s = (0..4).map { answerEvalutationBean.IBean.SBean("k$it", "能力$it", it + 1) }
        val intent = Intent(app, Activity_Evaluation_Finish::class.java).putParcelableArrayListExtra("b", ArrayList(books))
                .putParcelableArrayListExtra("s", ArrayList(s)).putExtra("e", "小达人").putExtra("p", "超过80%").putExtra("n", "85")
                .putExtra("c", "1").putExtra("rm", "每天读").putExtra("dp", "分析").putExtra("name", "小明").putExtra("selectNum", 2)
        val old = Robolectric.buildActivity(Activity_Evaluation_Finish::class.java, intent).setup().get()
        settle()
        // tv_tui3 shows the third book's name.
        assertEquals(listOf("小明的测试报告", "85分", "书3"), listOf(R.id.eva_finish_name, R.id.eva_finish_num, R.id.tv_tui3).map { text(old, it) })
        // The score values are it + 1 for it in 0..4, so 1f to 5f in order.
        assertEquals(listOf(1f, 2f, 3f, 4f, 5f), chartValues(old.findViewById(R.id.radarchart_eva_1)))
        assertEquals("13800000000", Backend.calls("ApiLogin", "login").single().param("p[p]"))
        tap(old.findViewById(R.id.tv_to_vip_1))
        // This screen's click request carries t=6 and type=1, while the new report's carries t=5.
        assertEquals(listOf("6", "1"), Backend.calls("ApiClick", "index").single().let { listOf(it.param("p[t]"), it.param("p[type]")) })
        val pay = nextStarted()!!
        // For my 1 the offer is 30.00 for 1个月.
        assertEquals(listOf(PayActivity::class.java.name, "30.00", "1个月"), listOf(pay.component!!.className, pay.getStringExtra("price"), pay.getStringExtra("name")))

        // The result screen uses the `result` reply. Its fifth label is 能力4 and its axis maximum
        // is 6, by the same one-above rule.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        val result = launch<Activity_Evaluation_Result>().get()
        assertEquals(listOf("小明的测试报告", "85分", "能力4", "288.00元/年"), listOf(R.id.eva_result_name, R.id.eva_result_num, R.id.xiang4, R.id.ontovip_above).map { text(result, it) })
        assertEquals(6f, result.findViewById<RadarChart>(R.id.radarchart_result_1).yAxis.axisMaximum)
        tap(result.findViewById(R.id.xiang0))
        assertEquals("k0", nextStarted()!!.getStringExtra("k"))
        tap(result.findViewById(R.id.tv_to_vip_1))
        // The VIP button on this screen sends type 2 before opening VipInfoActivity.
        assertEquals("2", Backend.calls("ApiClick", "index").last().param("p[type]"))
        assertEquals(VipInfoActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun G1_untickedAfterFailedSubmitAsksFirst() {
        saveLogin()
        Backend.answer("ApiAppraisal", "getAnswer", Json.ok("l" to (1..25).map { Json.obj("sort" to it, "aid" to "q$it", "tit" to "第${it}题", "ab" to "1") }))
        Backend.answer("ApiAppraisal", "onAnswer", Json.code(1301))
        val a = launch<Activity_Evaluation>().get()
        val list = a.findViewById<RecyclerView>(R.id.rv_evaluation)
        // Round one ticks row 0 and submits, which fails with 1301. Round two unticks row 0 and
        // taps "done", which must ask first instead of sending, so exactly one onAnswer request
        // exists.
        repeat(2) {
            tap(laidOutRow(list, 0).findViewById(R.id.ll_item_eva))
            tap(a.findViewById(R.id.tv_evaluation_done))
        }
        assertEquals(1, Backend.calls("ApiAppraisal", "onAnswer").size)
        assertEquals("您当前没有做任何的勾选，提交后不能重做哦！是否继续？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.eva_dialog_title).text.toString())
    }

    @Test
    fun G2_reportWithoutSavedAccount() {
        answered()
        // With an empty saved account, the report still shows its score and no login request is
        // sent.
        SPUtil.put(app, Constant.AUTO_ACCOUNT, "")
        val a = launch<Activity_Evaluation_Finish_New>().get()
        assertEquals("85分", text(a, R.id.eva_result_num))
        assertTrue(Backend.calls("ApiLogin", "login").isEmpty())
    }

    @Test
    fun G2_failedReportDropsLoadingBar() {
        answered()
        // When the report request fails, no view tagged "LoadingBar" may remain in the window.
        Backend.answer("ApiAppraisal", "getResult", Json.code(1301))
        val a = launch<Activity_Evaluation_Finish_New>().get()
        assertNull(a.window.decorView.findViewWithTag<View>("LoadingBar"))
    }
}
