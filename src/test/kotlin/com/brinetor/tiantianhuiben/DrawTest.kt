/*
 * Tests the anniversary draw, the prize and invitation lists, the prize detail and the red packet
 * flow. Each test sets backend answers, launches a screen and taps its views. A flow is followed
 * in two steps: the intent a tap produced is read with started or nextStartedClass, and the next
 * screen is then launched by hand with the extras copied from that intent. Backend.calls checks
 * which requests a screen made and with which parameters. The failing and empty paths are covered
 * too: no draws left, a refused draw, an empty prize list, and a red packet count of zero.
 */
package com.brinetor.tiantianhuiben

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.Json.obj
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.fouryear.FourYearActivity
import com.brinetor.tiantianhuiben.module.fouryear.LuckDrawActivity
import com.brinetor.tiantianhuiben.module.fouryear.LuckDrawResultActivity
import com.brinetor.tiantianhuiben.module.fouryear.MyInviteActivity
import com.brinetor.tiantianhuiben.module.fouryear.MyInviteRulerActivity
import com.brinetor.tiantianhuiben.module.fouryear.MyPresentActivity
import com.brinetor.tiantianhuiben.module.fouryear.MyPresentDetailActivity
import com.brinetor.tiantianhuiben.module.prize.PrizeActivity
import com.brinetor.tiantianhuiben.module.prize.PrizeDetailActivity
import com.brinetor.tiantianhuiben.module.temp_activity.DrawRedPacketActivity
import com.brinetor.tiantianhuiben.module.temp_activity.DrawRedPacketResultActivity
import com.brinetor.tiantianhuiben.module.temp_activity.RedPacketActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.module.wallet.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs P1–P5: the anniversary draw, prizes, invitations, the prize list, the red packet. */
class DrawTest : AppTest() {
    /**
     * Reads a TextView's text as a String so it can be compared with a literal.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Looks up a RecyclerView by id so that row and texts can read its items.
     */
    private fun Activity.rows(id: Int) = findViewById<RecyclerView>(id)

    @Test
    fun P1_luckyDraw() {
        saveLogin()
        // randNum "2" is the value the draw screen later shows as its remaining count.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("randNum" to "2"))
        // The test expects the prize's t "2" to give the luckdraw_second banner and the name 遥控车
        // to give the che picture on the result screen.
        Backend.answer("ApiRandom", "getRandom", Json.ok("i" to obj("n" to "遥控车", "t" to "2", "p" to "13")))
        val event = launch<FourYearActivity>().get()
        tap(event.findViewById(R.id.tv_choujiang))
        assertEquals(LuckDrawActivity::class.java.name, nextStartedClass())
        val draw = launch<LuckDrawActivity>().get()
        assertEquals("剩余抽奖次数：2次", draw.text(R.id.cishu))
        tap(draw.findViewById(R.id.tv_luckdraw_chou))
        // Exactly one getRandom request is expected, and it must carry token1 as its h parameter.
        assertEquals("token1", Backend.calls("ApiRandom", "getRandom").single().param("h"))
        val won = started<LuckDrawResultActivity>()
        // The result screen gets the three extras copied from the intent the draw started, so it
        // shows what the backend answered.
        val result = launch<LuckDrawResultActivity>("p" to won.getStringExtra("p")!!, "n" to won.getStringExtra("n")!!,
                "t" to won.getStringExtra("t")!!).get()
        assertEquals("遥控车", result.text(R.id.tv_name))
        assertEquals(R.mipmap.che, shadowOf(result.findViewById<ImageView>(R.id.iv_jiangpin).drawable).createdFromResId)
        assertEquals(R.mipmap.luckdraw_second, shadowOf(result.findViewById<ImageView>(R.id.iv_top).drawable).createdFromResId)
        // Confirming the result leads on to the user's own prize list.
        tap(result.findViewById(R.id.iv_sure))
        assertEquals(MyPresentActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun P1_noChancesLeadToMembershipAndARefusedDrawOpensNothing() {
        saveLogin()
        // randNum "0" and a getRandom answer carrying code 760 set up the two failures in this
        // test.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("randNum" to "0"))
        Backend.answer("ApiRandom", "getRandom", Json.code(760))
        val event = launch<FourYearActivity>().get()
        tap(event.findViewById(R.id.tv_choujiang))
        // With no draws left, the event screen starts nothing and shows a dialog instead; the
        // dialog's button leads to SelectVipActivity.
        assertEquals(null, nextStarted())
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_to_vip))
        assertEquals(SelectVipActivity::class.java.name, nextStartedClass())
        val draw = launch<LuckDrawActivity>().get()
        // The draw screen still accepts the tap, but the code 760 answer must end in the toast and
        // start no result screen.
        tap(draw.findViewById(R.id.tv_luckdraw_chou))
        assertEquals("没有抽奖次数", toast())
        assertEquals(null, nextStarted())
    }

    @Test
    fun P2_myPrizes() {
        saveLogin()
        // One record whose d "2" is shown as the prize level and is passed on as the t extra,
        // while the record's own t stays empty.
        Backend.answer("ApiRandom", "getRandomRecord", Json.ok("l" to listOf(
                obj("id" to "1", "n" to "遥控车", "p" to "http://img/car.png", "t" to "", "s" to "已发货", "d" to "2"))))
        val a = launch<MyPresentActivity>().get()
        // The list is fetched exactly once when the screen launches.
        assertEquals(1, Backend.calls("ApiRandom", "getRandomRecord").size)
        val prize = row(a.rows(R.id.rv_mypresent), 0)
        // The test expects d "2" to show as "二等奖", and fixed prefixes before the name and the
        // status.
        assertEquals(listOf("二等奖", "礼包：遥控车", "状态：已发货"), texts(prize))
        tap(prize)
        val open = started<MyPresentDetailActivity>()
        // The extras p, n and t carry the picture, the name and the record's d value, in that
        // order.
        assertEquals(listOf("http://img/car.png", "遥控车", "2"), listOf("p", "n", "t").map { open.getStringExtra(it) })
        val detail = launch<MyPresentDetailActivity>("p" to "", "n" to "遥控车", "t" to "2").get()
        assertEquals("遥控车", detail.text(R.id.tv_name))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.iv_sure).visibility)
        // The right-hand nav text on the prize list leads back to the event page.
        tap(a.findViewById(R.id.nav_right_text))
        assertEquals(FourYearActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun P3_myInvitations() {
        saveLogin()
        // The name and the masked phone number reach the row unchanged.
        Backend.answer("ApiRandom", "getRandomRecordInfo", Json.ok("l" to listOf(obj("n" to "小红", "p" to "138****0000"))))
        val a = launch<MyInviteActivity>().get()
        assertEquals(1, Backend.calls("ApiRandom", "getRandomRecordInfo").size)
        assertEquals(listOf("小红", "138****0000"), texts(row(a.rows(R.id.rv_myinvite), 0)))
        tap(a.findViewById(R.id.nav_right_text))
        assertEquals(MyInviteRulerActivity::class.java.name, nextStartedClass())
        // The rules screen is checked only by its title.
        assertEquals("邀请规则", launch<MyInviteRulerActivity>().get().text(R.id.nav_title))
    }

    @Test
    fun P4_prizeList() {
        saveLogin()
        // The list row carries rr_id "5", which the detail request must send back.
        Backend.answer("ApiLuckyDraw", "getMyDrawList", Json.ok("l" to listOf(
                obj("rr_id" to "5", "u" to "", "nm" to "绘本礼包", "sn" to "未发货", "n" to "精选绘本10本"))))
        // Only the receiver, the address and the courier id of this answer are asserted; its sn
        // differs from the list's and is not checked.
        Backend.answer("ApiLuckyDraw", "getMyDrawInfo", Json.ok("i" to obj("rr_id" to "5", "m_id" to "7", "rl_id" to "",
                "r_id" to "", "rr_addtime" to "", "rr_uptime" to "", "area_people" to "张三", "area_phone" to "13800000000",
                "address_info" to "北京市海淀区", "rr_express" to "", "rr_courierid" to "SF100", "rr_couriename" to "顺丰",
                "rr_type" to "", "pn" to "", "pm" to "", "n" to "精选绘本10本", "nm" to "绘本礼包", "u" to "", "sn" to "已发货")))
        val a = launch<PrizeActivity>().get()
        val prize = row(a.rows(R.id.prize_recycler), 0)
        // The status gets a "状态" prefix, and for "未发货" the test expects the text color 0xffff4f4f.
        assertEquals(listOf("绘本礼包", "精选绘本10本", "状态未发货"), texts(prize))
        assertEquals(0xffff4f4f.toInt(), prize.findViewById<TextView>(R.id.prize_item_status).currentTextColor)
        tap(prize)
        val open = started<PrizeDetailActivity>()
        // rrid is the only extra; the detail screen sends it as p[rrid], so the "5" from the list
        // row must arrive unchanged.
        val detail = launch<PrizeDetailActivity>("rrid" to open.getStringExtra("rrid")!!).get()
        assertEquals("5", Backend.calls("ApiLuckyDraw", "getMyDrawInfo").single().param("p[rrid]"))
        // The receiver and the address get label prefixes, while the courier id is shown bare.
        assertEquals("收货人:张三", detail.text(R.id.prizedetail_address_name))
        assertEquals("地址:北京市海淀区", detail.text(R.id.prizedetail_address_info))
        assertEquals("SF100", detail.text(R.id.prizedetail_courierid))
    }

    @Test
    fun P4_noPrizesShowTheEmptyView() {
        saveLogin()
        // An empty l list must leave only the empty-state text in the recycler.
        Backend.answer("ApiLuckyDraw", "getMyDrawList", Json.ok("l" to listOf<Any>()))
        val a = launch<PrizeActivity>().get()
        assertEquals(listOf("暂无奖品"), texts(a.rows(R.id.prize_recycler)))
    }

    @Test
    fun P5_redPacket() {
        saveLogin()
        // n 2 shows in the button label as "(2)"; n 0 hides the button, as the next test checks.
        Backend.answer("ApiLuckyMoney", "getMyNum", Json.ok("i" to obj("n" to 2, "u" to "")))
        // The opened packet's u value is passed on to the result screen as the u extra.
        Backend.answer("ApiLuckyMoney", "getMyDraw", Json.ok("i" to obj("r_id" to 1, "m" to "5.00", "u" to "http://img/packet.png")))
        val event = launch<RedPacketActivity>().get()
        assertEquals("我的红包 (2)", event.text(R.id.redpacket_myredpacket_btn))
        tap(event.findViewById(R.id.redpacket_myredpacket_btn))
        assertEquals(DrawRedPacketActivity::class.java.name, nextStartedClass())
        val draw = launch<DrawRedPacketActivity>().get()
        tap(draw.findViewById(R.id.drawredpacket_open_btn))
        // Opening the packet sends one getMyDraw request, starts the result screen and finishes
        // the draw screen.
        assertEquals(1, Backend.calls("ApiLuckyMoney", "getMyDraw").size)
        val opened = started<DrawRedPacketResultActivity>()
        assertTrue(draw.isFinishing)
        val result = launch<DrawRedPacketResultActivity>("u" to opened.getStringExtra("u")!!).get()
        tap(result.findViewById(R.id.drawredpacket_result_mywallet))
        assertEquals(WalletActivity::class.java.name, nextStartedClass())
        // On the event page, redpacket_bevip_btn starts a screen whose type extra is "1"; that
        // screen's class is not checked.
        tap(event.findViewById(R.id.redpacket_bevip_btn))
        assertEquals("1", nextStarted()!!.getStringExtra("type"))
    }

    @Test
    fun P5_noPacketHidesItsButtonAndAFailedDrawCanBeTriedAgain() {
        saveLogin()
        Backend.answer("ApiLuckyMoney", "getMyNum", Json.ok("i" to obj("n" to 0, "u" to "")))
        assertEquals(View.GONE, launch<RedPacketActivity>().get().findViewById<View>(R.id.redpacket_myredpacket_btn).visibility)
        // This test registers no getMyDraw answer, and opening the packet is expected to end in
        // the 网络异常 toast.
        val draw = launch<DrawRedPacketActivity>().get()
        tap(draw.findViewById(R.id.drawredpacket_open_btn))
        assertEquals("网络异常", toast())
        // After the failure the button must stay clickable so the draw can be tried again, and no
        // result screen may start.
        assertTrue(draw.findViewById<View>(R.id.drawredpacket_open_btn).isClickable)
        assertEquals(null, nextStarted())
    }
}
