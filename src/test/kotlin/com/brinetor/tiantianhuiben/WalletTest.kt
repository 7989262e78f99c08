/*
 * Robolectric tests drive the wallet screens through their main paths. Each test saves a login,
 * sets the JSON that Backend returns for each mod/do pair and launches an activity. It then taps
 * views and checks the texts shown, the toasts, the requests Backend recorded with their
 * parameters, and the intents started next. An answer stays in place until it is replaced, so a
 * test that relaunches a screen first re-answers the pairs whose replies should change.
 */
package com.brinetor.tiantianhuiben

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brinetor.tiantianhuiben.Json.obj
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.CommonSuccessActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.share.EarningsRuleActivity
import com.brinetor.tiantianhuiben.module.share.ShareActivity
import com.brinetor.tiantianhuiben.module.wallet.BindAliPayActivity
import com.brinetor.tiantianhuiben.module.wallet.IncomeDetailActivity
import com.brinetor.tiantianhuiben.module.wallet.WalletActivity
import com.brinetor.tiantianhuiben.module.wallet.WithDrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Jobs Q1–Q5: wallet, withdrawal, Alipay account, income details, referral sharing. */
class WalletTest : AppTest() {
    /**
     * Reads a TextView's current text as a String. If the id is not in the layout, findViewById
     * gives null and this throws.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Types [text] key by key, as the input filters see it. */
    private fun type(field: EditText, text: String) = text.forEach { field.text.append(it) }

    private fun withdrawInfo(zs: String) = Json.ok("i" to obj("zs" to zs, "zacc" to "a@b.com", "money" to "10"))

    /**
     * A balance m of 12.50 with ds 1 and dm 99 shows 12.50, a deposit of 99 and 押金退款. Each of the
     * three buttons then opens its own screen.
     */
    @Test
    fun Q1_wallet() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("ds" to 1, "dm" to "99"))
        Backend.answer("ApiMyPromote", "getPromoteInfo", Json.ok("i" to obj("m" to "12.50")))
        Backend.answer("ApiMyPromote", "getWithdrawalInfo", withdrawInfo("1"))
        val a = launch<WalletActivity>().get()
        assertEquals("12.50", a.text(R.id.wallet_current_money))
        assertEquals(listOf("99", "押金退款"), listOf(a.text(R.id.wallet_deposit_num), a.text(R.id.wallet_deposit_state)))
        tap(a.findViewById(R.id.wallet_draw_money_btn))
        // single() also checks that the tap sent exactly one getWithdrawalInfo request, carrying
        // token1 as h.
        assertEquals("token1", Backend.calls("ApiMyPromote", "getWithdrawalInfo").single().param("h"))
        val draw = started<WithDrawActivity>()
        // The reply's zacc and money are passed on as the alipay_account and min_money extras.
        assertEquals(listOf("a@b.com", "10"), listOf(draw.getStringExtra("alipay_account"), draw.getStringExtra("min_money")))
        tap(a.findViewById(R.id.rl_nav_right))
        assertEquals(IncomeDetailActivity::class.java.name, nextStartedClass())
        tap(a.findViewById(R.id.wallet_make_money))
        assertEquals(ShareActivity::class.java.name, nextStartedClass())
    }

    /**
     * Covers the other paths: a zero balance, an unpaid deposit, no Alipay account yet, and a
     * refund that succeeds followed by one that fails with code 715.
     */
    @Test
    fun Q1_walletBranches() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("ds" to 0, "de" to "99"))
        Backend.answer("ApiMyPromote", "getPromoteInfo", Json.ok("i" to obj("m" to "0")))
        var a = launch<WalletActivity>().get()
        tap(a.findViewById(R.id.wallet_draw_money_btn))
        // With m at 0, the draw button stops at the 余额不足 toast.
        assertEquals("余额不足", toast())
        assertEquals("充值押金", a.text(R.id.wallet_deposit_state))
        tap(a.findViewById(R.id.wallet_deposit_state))
        val pay = started<PayActivity>()
        // In this state the deposit button opens PayActivity with type 2 and the de value, 99, as
        // price.
        assertEquals(2 to "99", pay.getIntExtra("type", 0) to pay.getStringExtra("price"))

        // no Alipay account yet: bind one first
        Backend.answer("ApiMyPromote", "getPromoteInfo", Json.ok("i" to obj("m" to "12.50")))
        Backend.answer("ApiMyPromote", "getWithdrawalInfo", withdrawInfo("2"))
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("ds" to 1, "dm" to "99"))
        Backend.answer("ApiWithdrawalk", "refundDeposit", Json.ok())
        // This launch reads the answers just replaced, and a refers to the new activity from here
        // on.
        a = launch<WalletActivity>().get()
        tap(a.findViewById(R.id.wallet_draw_money_btn))
        val bind = nextStarted()!!
        // zs 2 opens BindAliPayActivity with type 1 instead of the withdrawal form. Q3 shows that
        // type 1 binds through addPromotezfb.
        assertEquals(BindAliPayActivity::class.java.name to 1, bind.component!!.className to bind.getIntExtra("type", 0))

        // deposit refund, after a confirmation
        tap(a.findViewById(R.id.wallet_deposit_state))
        // The tap only opens a confirmation dialog, so no refund request has gone out yet.
        assertTrue(Backend.calls("ApiWithdrawalk", "refundDeposit").isEmpty())
        // The refund is confirmed with the dialog's negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals("", Backend.calls("ApiWithdrawalk", "refundDeposit").single().param("p[opid]"))
        val done = started<CommonSuccessActivity>()
        // A successful refund opens CommonSuccessActivity with type 1 and the refunded 99 as
        // money_num. A withdrawal uses type 2, as in Q2.
        assertEquals(1 to "99", done.getIntExtra("type", 0) to done.getStringExtra("money_num"))

        // a refund that needs WeChat sign-in: the sign-in stand-in cancels
        Backend.answer("ApiWithdrawalk", "refundDeposit", Json.code(715))
        tap(a.findViewById(R.id.wallet_deposit_state))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals("微信授权取消", toast())
        // After code 715 and a cancelled sign-in, the deposit button must be clickable again so
        // the user can retry.
        assertTrue(a.findViewById<View>(R.id.wallet_deposit_state).isClickable)
    }

    /**
     * Typing 20 against a balance of 50 and a minimum of 10 sends addPromoteWithdrawal and toasts
     * 提现成功. It then opens CommonSuccessActivity with type 2 and closes the form.
     */
    @Test
    fun Q2_withdraw() {
        saveLogin()
        Backend.answer("ApiMyPromote", "getPromoteInfo", Json.ok("i" to obj("m" to "50")))
        Backend.answer("ApiWithdrawalk", "addPromoteWithdrawal", Json.ok())
        val a = launch<WithDrawActivity>("alipay_account" to "a@b.com", "min_money" to "10").get()
        assertEquals("a@b.com", a.text(R.id.withdraw_alipay_account))
        // The balance comes from getPromoteInfo, not from an extra, and is shown after the 当前余额:¥
        // prefix.
        assertEquals("当前余额:¥50", a.text(R.id.withdraw_wallet_money))
        type(a.findViewById(R.id.withdraw_money_num), "20")
        tap(a.findViewById(R.id.withdraw_money_enter))
        val sent = Backend.calls("ApiWithdrawalk", "addPromoteWithdrawal").single()
        // nm is the typed amount and zacc is the alipay_account extra.
        assertEquals(listOf("20", "a@b.com"), listOf(sent.param("p[nm]"), sent.param("p[zacc]")))
        assertEquals("提现成功", toast())
        val done = started<CommonSuccessActivity>()
        assertEquals(2 to "20", done.getIntExtra("type", 0) to done.getStringExtra("money_num"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun Q2_amountRules() {
        saveLogin()
        Backend.answer("ApiMyPromote", "getPromoteInfo", Json.ok("i" to obj("m" to "50")))
        val a = launch<WithDrawActivity>("alipay_account" to "a@b.com", "min_money" to "10").get()
        val field = a.findViewById<EditText>(R.id.withdraw_money_num)
        val enter = a.findViewById<View>(R.id.withdraw_money_enter)
        // An empty field stops the tap at the 请输入提现金额 toast.
        tap(enter)
        assertEquals("请输入提现金额", toast())
        // Each text is typed into an emptied field, which shows what the filters keep: 60 keeps 6,
        // 12.345 is cut to two decimals, a leading point is dropped, 05 keeps 0, and 5 stays. The
        // field ends holding 5 for the next tap.
        for ((typed, shown) in listOf("60" to "6", "12.345" to "12.34", ".5" to "5", "05" to "0", "5" to "5")) {
            field.setText("")
            type(field, typed)
            assertEquals(shown, field.text.toString())
        }
        // The 5 left in the field is below the min_money of 10, so the tap gives the minimum toast
        // and sends nothing.
        tap(enter)
        assertEquals("提现金额不能小于10", toast())
        assertTrue(Backend.calls("ApiWithdrawalk", "addPromoteWithdrawal").isEmpty())
        tap(a.findViewById(R.id.withdraw_alipay_account_btn))
        val edit = nextStarted()!!
        // The account button opens BindAliPayActivity with type 2, the mode that Q3 shows calling
        // editPromotezfb.
        assertEquals(BindAliPayActivity::class.java.name to 2, edit.component!!.className to edit.getIntExtra("type", 0))
    }

    /**
     * The account is checked before the name, and each empty field has its own toast. With both
     * filled, type 1 sends zfba and zfbn through addPromotezfb, then opens WithDrawActivity with
     * the new account and closes.
     */
    @Test
    fun Q3_bindAlipay() {
        saveLogin()
        Backend.answer("ApiMyPromote", "addPromotezfb", Json.ok())
        Backend.answer("ApiMyPromote", "getWithdrawalInfo", withdrawInfo("1"))
        val a = launch<BindAliPayActivity>("type" to 1).get()
        tap(a.findViewById(R.id.bind_alipay_enter))
        assertEquals("请输入支付宝账户", toast())
        a.findViewById<EditText>(R.id.bind_alipay_account).setText("a@b.com")
        tap(a.findViewById(R.id.bind_alipay_enter))
        assertEquals("请输入姓名", toast())
        a.findViewById<EditText>(R.id.bind_alipay_name).setText("张三")
        tap(a.findViewById(R.id.bind_alipay_enter))
        val sent = Backend.calls("ApiMyPromote", "addPromotezfb").single()
        assertEquals(listOf("a@b.com", "张三"), listOf(sent.param("p[zfba]"), sent.param("p[zfbn]")))
        assertEquals("绑定成功", toast())
        val draw = started<WithDrawActivity>()
        assertEquals("a@b.com", draw.getStringExtra("alipay_account"))
        assertTrue(a.isFinishing)
    }

    /**
     * In type 2 the request goes to editPromotezfb only. A reply with code 999 shows the app's
     * 邀请码无效 message, keeps the screen open and leaves the button clickable for a retry.
     */
    @Test
    fun Q3_editTheAccountAndARefusalLetsTheUserRetry() {
        saveLogin()
        Backend.answer("ApiMyPromote", "editPromotezfb", Json.code(999))
        val a = launch<BindAliPayActivity>("type" to 2).get()
        a.findViewById<EditText>(R.id.bind_alipay_account).setText("c@d.com")
        a.findViewById<EditText>(R.id.bind_alipay_name).setText("李四")
        tap(a.findViewById(R.id.bind_alipay_enter))
        assertEquals("c@d.com", Backend.calls("ApiMyPromote", "editPromotezfb").single().param("p[zfba]"))
        assertTrue(Backend.calls("ApiMyPromote", "addPromotezfb").isEmpty())
        assertEquals("邀请码无效", toast())
        assertTrue(a.findViewById<View>(R.id.bind_alipay_enter).isClickable)
        assertFalse(a.isFinishing)
    }

    /**
     * Page 1 is requested on launch. Each row shows msg, time and money in that order. The +5.00
     * row is drawn in 0xffff7431 and the -10.00 row in black.
     */
    @Test
    fun Q4_incomeDetails() {
        saveLogin()
        Backend.answer("ApiMyPromote", "getIncomeDetails", Json.ok("l" to listOf(
                obj("msg" to "推荐奖励", "time" to "2018-03-01", "money" to "+5.00"),
                obj("msg" to "提现", "time" to "2018-03-02", "money" to "-10.00"))))
        val a = launch<IncomeDetailActivity>().get()
        assertEquals("1", Backend.calls("ApiMyPromote", "getIncomeDetails").first().param("p[pg]"))
        val list = a.findViewById<RecyclerView>(R.id.income_detail_recycler)
        assertEquals(listOf("推荐奖励", "2018-03-01", "+5.00"), texts(row(list, 0)))
        val money = { pos: Int -> row(list, pos).findViewById<TextView>(R.id.income_detail_item_money).currentTextColor }
        assertEquals(0xffff7431.toInt() to 0xff000000.toInt(), money(0) to money(1))
    }

    /**
     * A full first page of 10 entries, with row 10 brought into layout, makes the screen request
     * page 2. Its 3 entries are appended even though the page is short: 10 + 3 = 13.
     */
    @Test
    fun Q4_shortLastPageIsAdded() {
        saveLogin()
        val entry = obj("msg" to "推荐奖励", "time" to "2018-03-01", "money" to "+5.00")
        Backend.answer("ApiMyPromote", "getIncomeDetails", Json.ok("l" to List(10) { entry }))
        val a = launch<IncomeDetailActivity>().get()
        // Answered before the scroll, so the page 2 request gets the 3-entry reply.
        Backend.answer("ApiMyPromote", "getIncomeDetails", Json.ok("l" to List(3) { entry }))
        laidOutRow(a.findViewById(R.id.income_detail_recycler), 10)
        settle()
        assertEquals("2", Backend.calls("ApiMyPromote", "getIncomeDetails").last().param("p[pg]"))
        assertEquals(13, a.adapter.data.size)
    }

    /**
     * getMyinfo is requested once on launch. Then iv_share_6 copies weburl and shows 复制成功,
     * iv_share_2 sets shareClick, iv_share_4 asks for storage permission, and the rule link opens
     * EarningsRuleActivity.
     */
    @Test
    fun Q5_referAndShare() {
        saveLogin()
        Backend.answer("ApiMyPromote", "getMyinfo", Json.ok("i" to obj("pic" to "", "weburl" to "http://x/r?u=7")))
        Backend.answer("ApiMyPromote", "getPromoteDetail", Json.ok("i" to obj("d" to "每推荐一位会员奖励5元")))
        val a = launch<ShareActivity>().get()
        assertEquals(1, Backend.calls("ApiMyPromote", "getMyinfo").size)
        tap(a.findViewById(R.id.iv_share_6))
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals("http://x/r?u=7", clip!!.getItemAt(0).text.toString())
        assertTrue(texts(a.window.decorView).contains("复制成功"))
        tap(a.findViewById(R.id.iv_share_2))
        assertTrue(a.shareClick)
        tap(a.findViewById(R.id.iv_share_4))
        // Robolectric records the permission request instead of showing the system dialog, so the
        // test reads it from the activity's shadow.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        tap(a.findViewById(R.id.share_earnings_rule))
        assertEquals(EarningsRuleActivity::class.java.name, nextStartedClass())
        // A fresh launch, with getPromoteDetail already answered, shows d as the rule text.
        assertEquals("每推荐一位会员奖励5元", launch<EarningsRuleActivity>().get().text(R.id.earnings_rule))
    }
}
