/*
 * Tests the Discover tab of the home screen. discoverTab logs in with a given reg value, sets up
 * the backend answers, opens the tab and returns its view. Each test then taps entries and checks
 * which screen starts next. The entries table pairs each area's view id with the screen it should
 * open. Two tests share it: the one that checks every area for a bound user, and the one that
 * checks which areas an unbound user is sent away from.
 */
package com.brinetor.tiantianhuiben

import android.view.View
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.home.DiscoverFragment
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.prize.PrizeActivity
import com.brinetor.tiantianhuiben.module.question.QuestionActivity
import com.brinetor.tiantianhuiben.module.read_guide.BuyGuideActivity
import com.brinetor.tiantianhuiben.module.readplan.CustomVipActivity
import com.brinetor.tiantianhuiben.module.readplan.ReadPlanActivity
import com.brinetor.tiantianhuiben.module.readstate.ReadStateActivity
import com.brinetor.tiantianhuiben.module.store.StoreActivity
import com.brinetor.tiantianhuiben.module.summary.YearSummaryActivity
import com.brinetor.tiantianhuiben.module.temp_activity.RedPacketActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Discover tab (发现) of the home dock. */
class DiscoverTest : AppTest() {
    /**
     * One pair per Discover area, in the same order as the area labels on screen, so a loop can
     * tap each id and compare the class name of the next started screen.
     */
    private val entries = listOf(
            R.id.discover_question to QuestionActivity::class.java,
            R.id.discover_buyguide to BuyGuideActivity::class.java,
            R.id.discover_readstate to ReadStateActivity::class.java,
            R.id.discover_store to StoreActivity::class.java,
            R.id.discover_readplan to ReadPlanActivity::class.java,
            R.id.discover_customvip to CustomVipActivity::class.java,
            R.id.discover_prize to PrizeActivity::class.java,
            R.id.discover_redpacket to RedPacketActivity::class.java,
            R.id.discover_summary to YearSummaryActivity::class.java)

    /** Logs in with [reg], opens the home screen and taps the 发现 dock entry. */
    private fun discoverTab(reg: String): View {
        // reg is the only login value the tests vary: "1" for a bound user, "0" for the gating
        // test.
        saveLogin("reg" to reg)
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiSwitch", "getSwitch", Json.switches())
        val home = launch<HomeActivity>().get()
        tap(home.findViewById(R.id.ll_dock_3))
        // Pulls started screens until none is left, so that later checks see only the screens
        // opened by the tests' own taps.
        while (nextStarted() != null) Unit
        // The test fails unless the fragment stored under tag "2" is a DiscoverFragment that is
        // currently showing.
        val tab = home.supportFragmentManager.findFragmentByTag("2")
        assertTrue(tab is DiscoverFragment && tab.isVisible)
        return tab!!.view!!
    }

    @Test
    fun discoverTab_showsEachAreaAndOpensIt() {
        val tab = discoverTab("1")
        // The first label is the tab's title, and the other nine match entries one for one; for
        // example "商城" is the fourth area and discover_store the fourth pair.
        assertEquals(listOf("发现", "专家问答", "购买专家导读", "阅读圈", "商城", "百日阅读", "阅读小大人计划定制", "奖品", "红包", "年度总结"), texts(tab))
        // Each tap must start exactly the paired screen; draining in discoverTab keeps launch-time
        // starts out of this comparison.
        for ((id, screen) in entries) {
            tap(tab.findViewById(id))
            assertEquals(screen.name, nextStartedClass())
        }
    }

    @Test
    fun E5_discoverOpensBuyGuide() {
        val tab = discoverTab("1")
        // The one price row from getPay is shown as n, then p, then op: n 5, p 20.0 and op 30.0
        // give "5", "￥20.0" and "￥: 30.0".
        Backend.answer("ApiRecordCard", "getPay", Json.ok("l" to listOf(Json.obj("op" to 30.0, "p" to 20.0, "n" to 5))))
        tap(tab.findViewById(R.id.discover_buyguide))
        assertEquals(listOf("5", "￥20.0", "￥: 30.0"), texts(follow<BuyGuideActivity>().findViewById(R.id.buyguide_ll)))
    }

    @Test
    fun K4_discoverOpensCustomPlan() {
        val tab = discoverTab("1")
        // The j value "99元" is wrapped into the button label, giving "我要定制（99元）".
        Backend.answer("ApiReadPlan", "getMcType", Json.ok("i" to Json.obj("t" to "1", "n" to 30, "p" to "", "j" to "99元")))
        tap(tab.findViewById(R.id.discover_customvip))
        assertEquals("我要定制（99元）", follow<CustomVipActivity>().findViewById<TextView>(R.id.tv_customvip).text.toString())
    }

    @Test
    fun discoverTab_unboundUserBindsAnInviteFirstForTheStoreAndThePlan() {
        val tab = discoverTab("0")
        // With reg "0", these four of the nine areas open BindInviteActivity instead of their own
        // screen, and the other five open as they do for a bound user.
        val gated = setOf(R.id.discover_readstate, R.id.discover_store, R.id.discover_readplan, R.id.discover_customvip)
        for ((id, screen) in entries) {
            tap(tab.findViewById(id))
            assertEquals(if (id in gated) BindInviteActivity::class.java.name else screen.name, nextStartedClass())
        }
    }
}
