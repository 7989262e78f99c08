/*
 * Drives the VIP purchase, deposit, refund, freeze, redeem-code and coupon screens under
 * Robolectric, answering each backend call with canned JSON through Backend.answer and reading
 * back what was sent through Backend.calls. Each test logs in, queues the member-info answer the
 * screen fetches on launch, launches the activity and taps its views. It then checks the started
 * Intent, the dialog text, the toast or values stored through SPUtil. An answer has to be queued
 * before the launch or tap whose request it serves. Payments go on into WXPayEntryActivity, and
 * tests expecting success set WXAPIFactory.nextPayResult to 0 first.
 */
package com.brinetor.tiantianhuiben

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.CommonSuccessActivity
import com.brinetor.tiantianhuiben.module.coupon.CouponActivity
import com.brinetor.tiantianhuiben.module.fouryear.LuckDrawActivity
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.pay.PayAgreementActivity
import com.brinetor.tiantianhuiben.module.vip.ConvertVipActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.module.vip.VipRecordActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.wxapi.WXPayEntryActivity
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.junit.Test
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Jobs L1–L9: VIP, deposit and payment. */
class VipTest : AppTest() {
    /**
     * Generic lookup, so the caller picks the view type, either explicitly as v<TextView>(...) or
     * inferred from the parameter it is passed to, as in tap(a.v(...)).
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * Takes the newest AlertDialog's message before clicking, since the click may dismiss it.
     * Defaults to the positive button, which on the refund dialogs cancels; those tests pass
     * BUTTON_NEGATIVE to confirm.
     */
    private fun alert(button: Int = DialogInterface.BUTTON_POSITIVE): String {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val message = Shadows.shadowOf(dialog).message.toString()
        dialog.getButton(button).performClick()
        // Lets the work started by the click finish before the caller asserts on requests, toasts
        // or started screens.
        settle()
        return message
    }

    /**
     * Every member-info answer carries the same far-off mcet, which L5 expects to see after 有效期至;
     * callers append the fields each screen needs.
     */
    private fun mcInfo(vararg fields: Pair<String, Any?>) =
            Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mcet" to "2030-01-01 00:00:00", *fields))

    /**
     * Only s varies: L6 queues fre(1) for the first load and fre(2) for the reload after
     * setFreeze.
     */
    private fun fre(s: Int) = Json.obj("fre_bigtime" to 0, "s" to s, "c" to 2, "d" to 30, "t" to 0)

    /**
     * Entries get ids from 1 in argument order, so in L2 the second price, 80.00, is the one that
     * arrives with payCode 2 after selectvip_ll3 is chosen.
     */
    private fun prices(vararg p: String) = JSONArray(p.mapIndexed { i, v -> Json.price("${i + 1}", v) })

    @Test
    fun L1_vipUpsell() {
        saveLogin()
        // With my 4 the quick pay sends payCode 4, name 12个月 and price 288.00, and the screen
        // finishes itself after starting PayActivity.
        mcInfo("mc" to 0, "my" to 4)
        val a = launch<OneToVipActivity>().get()
        assertEquals("288.00元/年", a.v<TextView>(R.id.ontovip_above).text.toString())
        tap(a.v(R.id.tv_topay))
        val pay = started<PayActivity>()
        assertEquals(1, pay.getIntExtra("type", 0))
        assertEquals("288.00", pay.getStringExtra("price"))
        assertEquals("12个月", pay.getStringExtra("name"))
        assertEquals(4, pay.getIntExtra("payCode", 0))
        assertTrue(a.isFinishing)
        // The finishing activity still handles this tap and starts ConvertVipActivity.
        tap(a.v(R.id.rl_nav_right))
        assertEquals(ConvertVipActivity::class.java.name, nextStartedClass())

        // With no default term (my 0) the quick pay does nothing.
        mcInfo("mc" to 0, "my" to 0)
        // A fresh activity, which reads the my 0 answer queued just before it.
        val b = launch<OneToVipActivity>().get()
        tap(b.v(R.id.tv_topay))
        assertNull(nextStarted())
        assertFalse(b.isFinishing)
    }

    @Test
    fun L1_payTapAfterFailedMemberInfo() {
        saveLogin()
        // Code 1001 makes the member-info load fail, and the pay tap then starts nothing and
        // leaves the screen open.
        Backend.answer("ApiLogin", "getMCInfo", Json.code(1001))
        val a = launch<OneToVipActivity>().get()
        tap(a.v(R.id.tv_topay))
        assertNull(nextStarted())
        assertFalse(a.isFinishing)
    }

    @Test
    fun L2_chooseTermAndPay() {
        saveLogin()
        mcInfo("price" to prices("30.00", "80.00", "0.00", "288.00"))
        val a = launch<SelectVipActivity>().get()
        // With four prices queued, selectvip_cur3 shows the second one and selectvip_ll6 is
        // hidden.
        assertEquals("¥80.00", a.v<TextView>(R.id.selectvip_cur3).text.toString())
        assertEquals(View.GONE, a.v<View>(R.id.selectvip_ll6).visibility)
        tap(a.v(R.id.selectvip_ll3))
        tap(a.v(R.id.selectvip_open))
        // Opening shows the invite-phone dialog, and submitting it stores the typed number under
        // INVITE_PHONE before PayActivity starts.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_phone).setText("13900000000")
        tap(dialog.findViewById(R.id.dialog_invite_sub))
        assertEquals("13900000000", SPUtil.get(app, Constant.INVITE_PHONE, "") as String)
        val pay = started<PayActivity>()
        assertEquals(1, pay.getIntExtra("type", 0))
        assertEquals(2, pay.getIntExtra("payCode", 0))
        assertEquals("3个月", pay.getStringExtra("name"))
        assertEquals("80.00", pay.getStringExtra("price"))
        // isCoupon is 0 because no coupon switch was sent.
        assertEquals(0, pay.getIntExtra("isCoupon", -1))
        assertFalse(dialog.isShowing)
    }

    /** The term screen with the coupon on: 600.00 for a term of at least 730. */
    private fun couponScreen(): SelectVipActivity {
        saveLogin()
        // switch 1 and switchHas 2 turn the coupon on, so the 798.00 yearly row is offered at
        // 600.00.
        mcInfo("switch" to 1, "switchHas" to 2, "switchprice" to "600.00", "price" to prices("30.00", "80.00", "150.00", "798.00"))
        return launch<SelectVipActivity>().get()
    }

    /** Taps 开通 and skips the invite phone. */
    private fun openSkippingInvite(a: Activity) {
        tap(a.v(R.id.selectvip_open))
        // dialog_invite_tiao skips the invite phone instead of submitting one.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_invite_tiao))
    }

    @Test
    fun L2_couponAndRepeatWarning() {
        val a = couponScreen()
        // The coupon is on: a term under 730 opens nothing, the yearly one pays the coupon price.
        tap(a.v(R.id.selectvip_ll3))
        openSkippingInvite(a)
        // Skipping stores the literal "kong" rather than leaving the key unset.
        assertEquals("kong", SPUtil.get(app, Constant.INVITE_PHONE, "") as String)
        assertNull(nextStarted())
        tap(a.v(R.id.selectvip_ll12))
        openSkippingInvite(a)
        // The double-bang fails the test outright if nothing was started.
        val pay = nextStarted()!!
        assertEquals("600.00", pay.getStringExtra("price"))
        assertEquals(1, pay.getIntExtra("isCoupon", 0))
        // A card paid within the hour asks first.
        SPUtil.put(app, Constant.SUCCESS_PAY_TIME, System.currentTimeMillis() - 60_000)
        SPUtil.put(app, Constant.SUCCESS_PAY_TYPE, 1)
        openSkippingInvite(a)
        assertNull(nextStarted())
        assertEquals("您已经购买过,是否继续购买?", alert())
        assertEquals(PayActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun L2_unselectedCouponPaysFullPrice() {
        val a = couponScreen()
        tap(a.v(R.id.selectvip_ll12))
        openSkippingInvite(a)
        // Discards the coupon-priced Intent so the next read sees only the second one.
        nextStarted()
        // Tapping ll_coupon turns the coupon off, so the same yearly row pays the full 798.00 with
        // isCoupon 0.
        tap(a.v(R.id.ll_coupon))
        openSkippingInvite(a)
        val pay = nextStarted()!!
        assertEquals(listOf("798.00", 0), listOf(pay.getStringExtra("price"), pay.getIntExtra("isCoupon", -1)))
    }

    @Test
    fun L3_payDeposit() {
        saveLogin()
        // ds 0 shows the pay-deposit label, and de is the amount PayActivity shows as ¥99.00.
        mcInfo("ds" to 0, "de" to "99.00")
        val a = launch<VipInfoActivity>().get()
        assertEquals("充值押金", a.v<TextView>(R.id.vipinfo_deposit_state).text.toString())
        tap(a.v(R.id.vipinfo_deposit_state))
        // follow turns the started Intent into a running PayActivity so its views can be read and
        // tapped.
        val pay = follow<PayActivity>(nextStarted())
        assertEquals("押金", pay.v<TextView>(R.id.pay_name).text.toString())
        assertEquals("¥99.00", pay.v<TextView>(R.id.pay_price).text.toString())
        // The deposit answer's d value, D7, becomes toPay's p[oId], and toPay's prepayid reaches
        // the PayReq handed to the WeChat API.
        Backend.answer("ApiRecord", "deposit", Json.ok("i" to Json.obj("d" to "D7")))
        Backend.answer("ApiWxPay", "toPay", wxParams())
        // Cleared so single() sees only the request from this tap.
        WXAPIFactory.sentRequests.clear()
        tap(pay.v(R.id.pay_wx))
        // A deposit sends p[t] as "2" and stores PAY_TYPE 2.
        assertEquals("2", Backend.calls("ApiWxPay", "toPay").single().param("p[t]"))
        assertEquals("D7", Backend.calls("ApiWxPay", "toPay").single().param("p[oId]"))
        assertEquals("prepay1", (WXAPIFactory.sentRequests.single() as PayReq).prepayId)
        assertEquals(2, SPUtil.get(app, Constant.PAY_TYPE, 0))
        // The WeChat stand-in answers unpaid: the deposit screen stays.
        follow<WXPayEntryActivity>(nextStarted())
        assertFalse(pay.isFinishing)
        assertNull(nextStarted())
    }

    /**
     * Only prepayid is checked. The other fields just have to be present for the PayReq to be
     * built.
     */
    private fun wxParams() = Json.ok("i" to Json.obj("appid" to "wx1", "noncestr" to "n1", "package" to "Sign=WXPay",
            "partnerid" to "p1", "prepayid" to "prepay1", "timestamp" to 1500000000L, "sign" to "s1"))

    @Test
    fun L4_refundDeposit() {
        saveLogin()
        // ds 1 switches the label to the refund action, and dm becomes the "¥ 99" on the success
        // screen.
        mcInfo("ds" to 1, "dm" to "99")
        val a = launch<VipInfoActivity>().get()
        assertEquals("押金退款", a.v<TextView>(R.id.vipinfo_deposit_state).text.toString())
        Backend.answer("ApiWithdrawalk", "refundDeposit", Json.ok())
        tap(a.v(R.id.vipinfo_deposit_state))
        assertEquals("退款之后您就无法继续借书了,真的要这么做吗?", alert(DialogInterface.BUTTON_NEGATIVE))
        assertEquals("", Backend.calls("ApiWithdrawalk", "refundDeposit").single().param("p[opid]"))
        val done = follow<CommonSuccessActivity>(nextStarted())
        assertEquals("¥ 99", done.v<TextView>(R.id.success_money).text.toString())
        // The success screen is titled for a deposit refund, so CommonSuccessActivity's title and
        // amount come from the refund flow.
        assertEquals("退押金", done.v<TextView>(R.id.nav_title).text.toString())
    }

    @Test
    fun L4_refundRules() {
        saveLogin()
        // A dm of 0.50 is below one, so the tap only toasts and never reaches the dialog or the
        // request.
        mcInfo("ds" to 1, "dm" to "0.50")
        val small = launch<VipInfoActivity>().get()
        tap(small.v(R.id.vipinfo_deposit_state))
        assertEquals("押金不能小于1元", toast())
        mcInfo("ds" to 1, "dm" to "99")
        // SelectVipActivity's vipselect_deposit_state runs the same refund flow as
        // VipInfoActivity's button.
        val a = launch<SelectVipActivity>().get()
        val button = a.v<TextView>(R.id.vipselect_deposit_state)
        tap(button)
        alert() // 取消
        assertTrue(Backend.calls("ApiWithdrawalk", "refundDeposit").isEmpty())
        // 715: WeChat sign-in, which the share stand-in cancels; no second request.
        Backend.answer("ApiWithdrawalk", "refundDeposit", Json.code(715))
        tap(button)
        alert(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("微信授权取消", toast())
        // After the 715 failure the button is clickable again, so the handler re-enables it on
        // error.
        assertTrue(button.isClickable)
        assertEquals(1, Backend.calls("ApiWithdrawalk", "refundDeposit").size)
        // Code 750 gives a different toast, and again no screen is started.
        Backend.answer("ApiWithdrawalk", "refundDeposit", Json.code(750))
        tap(button)
        alert(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("押金不可退,目前您属于借阅中状态", toast())
        assertNull(nextStarted())
    }

    @Test
    fun L5_membershipAndRecords() {
        saveLogin()
        mcInfo()
        val a = launch<VipInfoActivity>().get()
        // Only the prefix is compared because the remaining time after 剩余 depends on the current
        // clock.
        assertTrue(a.v<TextView>(R.id.vipinfo_surplus_time).text.startsWith("有效期至: 2030-01-01 00:00:00 剩余 "))
        assertEquals(View.GONE, a.v<View>(R.id.vipinfo_lock_ll).visibility)
        tap(a.v(R.id.vipinfo_pay))
        assertEquals(SelectVipActivity::class.java.name, nextStartedClass())
        tap(a.v(R.id.rl_nav_right))
        // The four texts asserted below are built from this single record's values.
        Backend.answer("ApiRecord", "getRecord", Json.ok("l" to listOf(Json.obj("aId" to "A100", "p" to "288.00", "s" to "1500033600", "t" to "年"))))
        val records = follow<VipRecordActivity>(nextStarted())
        val shown = texts(records.v(R.id.viprecord_recycler))
        assertTrue(shown.toString(), shown.containsAll(listOf("年卡", "288.00元", "A100", "购买日期：2017年07月14日")))
    }

    @Test
    fun L5_becomeMemberTapWithoutMemberInfo() {
        saveLogin()
        // As in L1, a failed member-info load leaves the become-member tap with nothing to start.
        Backend.answer("ApiLogin", "getMCInfo", Json.code(1001))
        val a = launch<VipInfoActivity>().get()
        tap(a.v(R.id.vipinfo_pay))
        assertNull(nextStarted())
    }

    @Test
    fun L6_freezeAndUnfreeze() {
        saveLogin()
        // fre(1) gives the freeze label and the remaining counts shown in vipinfo_count_day.
        mcInfo("fre" to fre(1))
        val a = launch<VipInfoActivity>().get()
        val lock = a.v<TextView>(R.id.vipinfo_lock_btn)
        assertEquals("冻结会员", lock.text.toString())
        assertEquals("剩余冻结次数:2次   剩余冻结天数:30天", a.v<TextView>(R.id.vipinfo_count_day).text.toString())
        Backend.answer("ApiFreeze", "setFreeze", Json.ok())
        // Queued before the tap so the reload after setFreeze reads fre(2), which flips the label
        // to 停止冻结 and shows vipinfo_lock.
        mcInfo("fre" to fre(2))
        tap(lock)
        alert()
        assertEquals(1, Backend.calls("ApiFreeze", "setFreeze").size)
        assertEquals("停止冻结", lock.text.toString())
        assertEquals(View.VISIBLE, a.v<View>(R.id.vipinfo_lock).visibility)
        // Code 771 on offFreeze comes after the confirm dialog, then toasts, and leaves the button
        // clickable.
        Backend.answer("ApiFreeze", "offFreeze", Json.code(771))
        tap(lock)
        assertEquals("解冻会员后，您就可以继续享有会员借书功能了，是否确定解冻？", alert())
        assertEquals(1, Backend.calls("ApiFreeze", "offFreeze").size)
        assertEquals("请先解冻", toast())
        assertTrue(lock.isClickable)
    }

    @Test
    fun L7_redeemCode() {
        saveLogin()
        val a = launch<ConvertVipActivity>().get()
        val enter = a.v<View>(R.id.et_convert_enter)
        // An empty code toasts without sending setCc.
        tap(enter)
        assertEquals("请输入兑换码", toast())
        // The surrounding spaces are trimmed before sending, so p[code] is "CODE1".
        a.v<EditText>(R.id.et_convert_vip).setText(" CODE1 ")
        // Code 1601 toasts and re-enables the button; a later ok answer then toasts success and
        // starts VipInfoActivity.
        Backend.answer("ApiLogin", "setCc", Json.code(1601))
        tap(enter)
        assertEquals("无效的兑换码", toast())
        assertTrue(enter.isClickable)
        Backend.answer("ApiLogin", "setCc", Json.ok())
        tap(enter)
        assertEquals("CODE1", Backend.calls("ApiLogin", "setCc").last().param("p[code]"))
        assertEquals("兑换会员成功", toast())
        assertEquals(VipInfoActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun L8_payScreenOpensAgreement() {
        // PayActivity opens the agreement without any login or member info.
        tap(launch<PayActivity>("type" to 2, "price" to "99.00").get().v(R.id.pay_agreement))
        assertEquals("用户支付协议", follow<PayAgreementActivity>(nextStarted()).v<TextView>(R.id.nav_title).text.toString())
    }

    /** PayActivity type 1 as L1 starts it, through the WeChat stand-in, unpaid and then paid. */
    @Test
    fun L8_payResult() {
        saveLogin()
        // randFlag "0" is sent on as p[s]; in L8_paidByType "1" leads a type-1 payment on to
        // LuckDrawActivity.
        mcInfo("randFlag" to "0")
        Backend.answer("ApiRecord", "pay", Json.ok("i" to Json.obj("p" to "P9")))
        Backend.answer("ApiWxPay", "toPay", wxParams())
        val pay = launch<PayActivity>("type" to 1, "price" to "288.00", "name" to "12个月", "payCode" to 4).get()
        tap(pay.v(R.id.pay_wx))
        // PayActivity sends the payCode extra as p[t] and the returned p, P9, as toPay's oId.
        assertEquals("4", Backend.calls("ApiRecord", "pay").single().param("p[t]"))
        assertEquals("0", Backend.calls("ApiRecord", "pay").single().param("p[s]"))
        assertEquals("P9", Backend.calls("ApiWxPay", "toPay").single().param("p[oId]"))
        val unpaid = follow<WXPayEntryActivity>(nextStarted())
        assertTrue(unpaid.isFinishing)
        assertFalse(pay.isFinishing)
        // After an unpaid return PAY_INCOME is 0, and PayActivity stays open with nothing started.
        assertEquals(0, SPUtil.get(app, Constant.PAY_INCOME, -1))
        assertNull(nextStarted())

        // Set to 0, the next return counts as paid: PayActivity finishes, VipInfoActivity starts
        // and SUCCESS_PAY_TYPE becomes 1.
        WXAPIFactory.nextPayResult = 0
        tap(pay.v(R.id.pay_wx))
        follow<WXPayEntryActivity>(nextStarted())
        assertTrue(pay.isFinishing)
        assertEquals(VipInfoActivity::class.java.name, nextStartedClass())
        assertEquals(1, SPUtil.get(app, Constant.SUCCESS_PAY_TYPE, 0))
    }

    @Test
    fun L8_paidByType() {
        saveLogin()
        mcInfo("randFlag" to "1")
        Backend.answer("ApiRecord", "pay", Json.ok("i" to Json.obj("p" to "P9")))
        Backend.answer("ApiRecord", "deposit", Json.ok("i" to Json.obj("d" to "D7")))
        Backend.answer("ApiWxPay", "toPay", wxParams())
        // The three answers are queued once and serve every pass. Type 1 leads to
        // LuckDrawActivity, type 2 (deposit) starts nothing, and type 3 starts OrderActivity.
        for ((type, next) in listOf(1 to LuckDrawActivity::class.java.name, 2 to null, 3 to OrderActivity::class.java.name)) {
            val pay = launch<PayActivity>("type" to type, "price" to "9.00", "goodsOid" to "G1").get()
            WXAPIFactory.nextPayResult = 0
            tap(pay.v(R.id.pay_wx))
            follow<WXPayEntryActivity>(nextStarted())
            assertTrue(pay.isFinishing)
            assertEquals(next, nextStartedClass())
            assertEquals(type, SPUtil.get(app, Constant.SUCCESS_PAY_TYPE, 0))
        }
        // For type 3 the goodsOid extra, not an answer field, becomes toPay's oId.
        assertEquals("G1", Backend.calls("ApiWxPay", "toPay").last().param("p[oId]"))
        // Type 4 pays straight through toPay with p[t] "4", and the screen finishes once paid.
        val guide = launch<PayActivity>("type" to 4, "price" to "9.00", "goodsOid" to "B1").get()
        WXAPIFactory.nextPayResult = 0
        tap(guide.v(R.id.pay_wx))
        follow<WXPayEntryActivity>(nextStarted())
        assertTrue(guide.isFinishing)
        assertEquals("4", Backend.calls("ApiWxPay", "toPay").last().param("p[t]"))
    }

    @Test
    fun L9_coupons() {
        saveLogin()
        // switchHas 2 makes iv_coupon visible, and tapping it opens the term screen.
        mcInfo("switchHas" to 2)
        val a = launch<CouponActivity>().get()
        val coupon = a.v<View>(R.id.iv_coupon)
        assertEquals(View.VISIBLE, coupon.visibility)
        tap(coupon)
        assertEquals(SelectVipActivity::class.java.name, nextStartedClass())
        // Switching to coupon_tab_pre hides the coupon as INVISIBLE rather than GONE.
        a.v<android.widget.RadioButton>(R.id.coupon_tab_pre).isChecked = true
        assertEquals(View.INVISIBLE, coupon.visibility)
    }
}
