/*
 * Robolectric tests of the account and settings screens: login, registration by phone and by
 * email, password reset and change, baby and profile info, school binding, avatar upload, logout,
 * forced re-login, feedback, cache clearing, the about page and the update check. Each test queues
 * canned replies on Backend by module and action before the tap that sends the request. It then
 * drives the screens by tapping and typing. Finally it reads back the recorded call parameters,
 * the latest toast, the stored preferences and the next started activity.
 */
package com.brinetor.tiantianhuiben

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.AboutUsActivity
import com.brinetor.tiantianhuiben.module.FeedBackActivity
import com.brinetor.tiantianhuiben.module.SettingActivity
import com.brinetor.tiantianhuiben.module.account.BabyInfoActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.account.EditPwActivity
import com.brinetor.tiantianhuiben.module.account.ForgetPwActivity
import com.brinetor.tiantianhuiben.module.account.ForgetPwActivity2
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.module.account.MailRegisterActivity
import com.brinetor.tiantianhuiben.module.account.MailRegisterActivity2
import com.brinetor.tiantianhuiben.module.account.MailRegisterActivity3
import com.brinetor.tiantianhuiben.module.account.RegisterActivity
import com.brinetor.tiantianhuiben.module.account.RegisterActivity2
import com.brinetor.tiantianhuiben.module.account.RegisterActivity3
import com.brinetor.tiantianhuiben.module.account.RegisterProtocolActivity
import com.brinetor.tiantianhuiben.module.account.UserInfoActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.splash.UpdateActivity
import com.brinetor.tiantianhuiben.module.splash.UpdateService
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.bumptech.glide.request.Request
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

class AccountTest : AppTest() {
    /**
     * Success reply carrying an i object, shared by the phone, email and no-invite registration
     * flows.
     */
    private val registered = Json.ok("i" to Json.obj("t" to "", "h" to ""))

    /**
     * Values of the named parameters of the one recorded call to mod/doName, in the order asked.
     * single() throws when that action was called zero or several times, so each use also asserts
     * there was exactly one call.
     */
    private fun params(mod: String, doName: String, vararg names: String) =
            Backend.calls(mod, doName).single().let { call -> names.map { call.param(it) } }

    /**
     * Collects every NumberPicker under root, depth-first in child order; pickDate relies on that
     * order being year, month, day.
     */
    private fun pickers(root: View): List<NumberPicker> = when (root) {
        is NumberPicker -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { pickers(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * First TextView under root, depth-first, whose text equals text exactly; Buttons count
     * because they extend TextView. Returns null when there is none.
     */
    private fun withText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }

    /** Turns the wheels of the date picker on screen and taps 完成. */
    private fun pickDate(year: Int, month: Int, day: Int) {
        // Takes the most recently shown dialog, so it has to run right after the tap that opens
        // the date picker.
        val dialog = ShadowDialog.getLatestDialog()
        // Destructuring needs at least three pickers; any extra ones are ignored.
        val (y, m, d) = pickers(dialog.window!!.decorView)
        y.value = year
        m.value = month
        d.value = day
        tap(dialog.findViewById(R.id.tv_finish))
    }

    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * Login extras with empty credentials, restart false and isLast true, for tests that open a
     * fresh login screen.
     */
    private fun loginExtras() = arrayOf<Pair<String, Any>>("username" to "", "password" to "", "restart" to false, "isLast" to true)

    @Test
    fun A3_logIn() {
        Backend.answer("ApiLogin", "login", Json.login())
        val login = launch<LoginActivity>(*loginExtras()).get()
        tap(login.v(R.id.ll_country))
        // Chooses the second entry of the country list; the test then expects +852 as the code
        // and, after reopening, 香港 as the name.
        shadowOf(alert()).clickOnItem(1)
        settle()
        assertEquals("+852", login.v<TextView>(R.id.tv_country_code).text.toString())
        login.type(R.id.login_username, "13800000000")
        login.type(R.id.login_password, "pwd123")
        tap(login.v(R.id.login_enter))
        // The country code goes out without its plus sign.
        assertEquals(listOf("13800000000", "pwd123", "852"), params("ApiLogin", "login", "p[p]", "p[m]", "p[ss]"))
        // The stored auto-login value is the account and password joined by %%.
        assertEquals("13800000000%%pwd123", SPUtil.get(app, Constant.AUTO_ACCOUNT, ""))
        assertTrue((SPUtil.get(app, Constant.LOGIN_DATA, "") as String).contains("token1"))
        assertEquals(HomeActivity::class.java.name, nextStartedClass())
        assertTrue(login.isFinishing)
        // A second launch still shows the country picked before, so the choice outlives the first
        // activity.
        val again = launch<LoginActivity>(*loginExtras()).get()
        assertEquals("香港", again.v<TextView>(R.id.tv_country_name).text.toString())
    }

    @Test
    fun A3_emptyFieldsWrongPasswordAndFirstLogin() {
        // With restart true the screen toasts 请重新登录 and prefills the username from the extras.
        val login = launch<LoginActivity>("username" to "13800000000", "password" to "", "restart" to true, "isLast" to true).get()
        assertEquals("请重新登录", toast())
        assertEquals("13800000000", login.v<TextView>(R.id.login_username).text.toString())
        // A username of a single space is treated as empty.
        login.type(R.id.login_username, " ")
        tap(login.v(R.id.login_enter))
        assertEquals("账户名不能为空", toast())
        login.type(R.id.login_username, "13800000000")
        tap(login.v(R.id.login_enter))
        assertEquals("密码不能为空", toast())
        // Failed validation sends no request at all.
        assertTrue(Backend.calls.isEmpty())
        login.type(R.id.login_password, "bad")
        Backend.answer("ApiLogin", "login", Json.code(110))
        // After this error reply the screen stays put, shows the wrong-password toast and makes
        // the button clickable again.
        tap(login.v(R.id.login_enter))
        assertEquals("帐号或密码错误,请重新输入", toast())
        assertTrue(login.v<View>(R.id.login_enter).isClickable)
        assertNull(nextStarted())
        // A login reply with first set to 0 leads to BabyInfoActivity instead of home.
        Backend.answer("ApiLogin", "login", Json.login("first" to "0"))
        tap(login.v(R.id.login_enter))
        assertEquals(BabyInfoActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun A4_registerByPhone() {
        Backend.answer("ApiLogin", "checkInvite", Json.ok())
        val step1 = launch<RegisterActivity>().get()
        step1.type(R.id.register_key, "K100")
        tap(step1.v(R.id.register_next))
        assertEquals("K100", Backend.calls("ApiLogin", "checkInvite").single().param("p[k]"))
        val step2 = follow<RegisterActivity2>()
        Backend.answer("ApiLogin", "checkPhone", Json.ok())
        Backend.answer("ApiLogin", "sendSms", Json.ok())
        step2.type(R.id.register2_phone, "13900000000")
        val send = step2.v<TextView>(R.id.register2_send_code)
        tap(send)
        // For registration, sendSms carries p[t] 1; the reset flow further down sends 3.
        assertEquals(listOf("1", "13900000000", "86"), params("ApiLogin", "sendSms", "p[t]", "p[p]", "p[ss]"))
        assertEquals("验证码已发送到手机", toast())
        assertEquals("60秒后重试", send.text.toString())
        // The send button counts down from 60; once 60 seconds of clock have passed, it shows its
        // original label again.
        settle(60_000)
        assertEquals(app.getString(R.string.txt_getMsgCode_validate), send.text.toString())
        Backend.answer("ApiLogin", "verifySms", Json.ok())
        step2.type(R.id.register2_verifyCode, "1234")
        tap(step2.v(R.id.register2_enter))
        assertEquals(listOf("1", "13900000000", "1234"), params("ApiLogin", "verifySms", "p[t]", "p[p]", "p[c]"))
        val step3 = follow<RegisterActivity3>()
        Backend.answer("ApiLogin", "reg", registered)
        // After reg, step 3 logs in with the new credentials; this login reply sends the user on
        // to BabyInfoActivity.
        Backend.answer("ApiLogin", "login", Json.login("first" to "0"))
        step3.type(R.id.register3_pw, "pw1")
        step3.type(R.id.register3_affirm_pw, "pw1")
        tap(step3.v(R.id.register3_enter))
        // The invite code from step 1 and the SMS code from step 2 both reach reg, so both are
        // carried forward through the steps.
        assertEquals(listOf("K100", "13900000000", "pw1", "1234"), params("ApiLogin", "reg", "p[k]", "p[p]", "p[m]", "p[c]"))
        assertEquals(listOf("13900000000", "pw1"), params("ApiLogin", "login", "p[p]", "p[m]"))
        assertEquals("注册成功", toast())
        assertEquals("13900000000%%pw1", SPUtil.get(app, Constant.AUTO_ACCOUNT, ""))
        assertEquals(BabyInfoActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun A4_inviteRulesAndRegisterWithoutInvite() {
        val step1 = launch<RegisterActivity>().get()
        // An empty invite code is refused before any request is made.
        tap(step1.v(R.id.register_next))
        assertEquals("请输入邀请码", toast())
        Backend.answer("ApiLogin", "checkInvite", Json.code(999))
        step1.type(R.id.register_key, "BAD")
        tap(step1.v(R.id.register_next))
        assertEquals("邀请码无效", toast())
        assertNull(nextStarted())
        step1.onBackPressed()
        // Leaving registration asks for confirmation in a dialog that cannot be cancelled; its
        // positive button finishes step 1.
        assertEquals("您确定要放弃本次注册吗？", shadowOf(alert()).message.toString())
        assertFalse(shadowOf(alert()).isCancelable)
        tap(alert().getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(step1.isFinishing)

        // The no-invite link opens step 2 without any invite code.
        tap(step1.v(R.id.register_noinvite))
        val step2 = follow<RegisterActivity2>()
        tap(step2.v(R.id.register2_send_code))
        assertEquals("请输入正确的手机", toast())
        // With this checkPhone reply, the screen says the phone is already registered and sends no
        // SMS.
        Backend.answer("ApiLogin", "checkPhone", Json.code(103))
        step2.type(R.id.register2_phone, "13900000000")
        tap(step2.v(R.id.register2_send_code))
        assertEquals("手机号已经注册过了", toast())
        assertTrue(Backend.calls("ApiLogin", "sendSms").isEmpty())
        tap(step2.v(R.id.register2_enter))
        assertEquals("请输入验证码", toast())
        Backend.answer("ApiLogin", "verifySms", Json.ok())
        step2.type(R.id.register2_verifyCode, "1234")
        tap(step2.v(R.id.register2_enter))
        val step3 = follow<RegisterActivity3>()
        // Without an invite, registration goes to ApiUniqid reg instead of ApiLogin reg.
        Backend.answer("ApiUniqid", "reg", registered)
        Backend.answer("ApiLogin", "login", Json.code(110))
        // Pairs of (password, confirmation) with the toast each should raise, tried in order: both
        // empty, no confirmation, a mismatch, then a password containing %%, the same sequence
        // that joins account and password in AUTO_ACCOUNT.
        val tries = listOf("" to "" to "密码不能为空哦", "pw1" to "" to "确认密码不能为空哦",
                "pw1" to "pw2" to "两次密码输入不一致哦", "p%%1" to "p%%1" to "密码包含特殊字符")
        for ((pw, message) in tries) {
            step3.type(R.id.register3_pw, pw.first)
            step3.type(R.id.register3_affirm_pw, pw.second)
            tap(step3.v(R.id.register3_enter))
            assertEquals(message, toast())
        }
        step3.type(R.id.register3_pw, "pw1")
        step3.type(R.id.register3_affirm_pw, "pw1")
        tap(step3.v(R.id.register3_enter))
        val reg = Backend.calls("ApiUniqid", "reg").single()
        assertEquals("/tpdd/Home/ApiThird/index", reg.path)
        assertEquals(listOf("13900000000", "pw1", "1234"), listOf("p[p]", "p[m]", "p[c]").map { reg.param(it) })
        // Because the login after registration fails, the screen opens LoginActivity prefilled
        // with the new phone and password.
        val back = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, back.component?.className)
        assertEquals("13900000000", back.getStringExtra("username"))
        assertEquals("pw1", back.getStringExtra("password"))
    }

    @Test
    fun A5_registerByEmail() {
        Backend.answer("ApiLogin", "checkInvite", Json.ok())
        val step1 = launch<MailRegisterActivity>().get()
        step1.type(R.id.register_key, "K100")
        tap(step1.v(R.id.register_next))
        val step2 = follow<MailRegisterActivity2>()
        step2.type(R.id.register2_phone, "bao@example.cn")
        // With this emailCheck reply, registration refuses the address and sends no code.
        Backend.answer("ApiEmail", "emailCheck", Json.code(1356))
        tap(step2.v(R.id.register2_send_code))
        assertEquals("邮箱已经注册过了", toast())
        Backend.answer("ApiEmail", "emailCheck", Json.ok())
        Backend.answer("ApiEmail", "sendEmail", Json.ok())
        tap(step2.v(R.id.register2_send_code))
        assertEquals("验证码已发送到邮箱", toast())
        // In registration, sendEmail carries p[t] 1; the reset flow sends 3.
        assertEquals(listOf("bao@example.cn", "1"), params("ApiEmail", "sendEmail", "p[e]", "p[t]"))
        Backend.answer("ApiEmail", "verifyEmail", Json.ok())
        step2.type(R.id.register2_verifyCode, "5678")
        tap(step2.v(R.id.register2_enter))
        assertEquals(listOf("1", "bao@example.cn", "5678"), params("ApiEmail", "verifyEmail", "p[t]", "p[e]", "p[c]"))
        val step3 = follow<MailRegisterActivity3>()
        Backend.answer("ApiEmail", "emailReg", registered)
        Backend.answer("ApiLogin", "login", Json.login("first" to "0"))
        step3.type(R.id.register3_pw, "pw1")
        step3.type(R.id.register3_affirm_pw, "pw1")
        tap(step3.v(R.id.register3_enter))
        assertEquals(listOf("K100", "bao@example.cn", "pw1", "5678"), params("ApiEmail", "emailReg", "p[k]", "p[e]", "p[m]", "p[c]"))
        // The email address, not a phone number, becomes the stored account.
        assertEquals("bao@example.cn%%pw1", SPUtil.get(app, Constant.AUTO_ACCOUNT, ""))
        assertEquals(BabyInfoActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun A5_loginLinksToEmailRegister() {
        val login = launch<LoginActivity>(*loginExtras()).get()
        // Only checks that the email-register link opens MailRegisterActivity.
        tap(login.findViewById(R.id.login_register_mail))
        follow<MailRegisterActivity>()
    }

    @Test
    fun A6_resetPasswordByEmail() {
        // In the reset flow, the same emailCheck reply that blocks registration lets the code be
        // sent.
        Backend.answer("ApiEmail", "emailCheck", Json.code(1356))
        Backend.answer("ApiEmail", "sendEmail", Json.ok())
        Backend.answer("ApiEmail", "verifyEmail", Json.ok())
        val a = launch<ForgetPwActivity>().get()
        a.type(R.id.forgetpw_phone, "bao@example.cn")
        tap(a.v(R.id.forgetpw_send_code))
        assertEquals(listOf("bao@example.cn", "3"), params("ApiEmail", "sendEmail", "p[e]", "p[t]"))
        a.type(R.id.forgetpw_phone_verifyCode, "4321")
        tap(a.v(R.id.forgetpw_enter))
        assertEquals(listOf("3", "bao@example.cn", "4321"), params("ApiEmail", "verifyEmail", "p[t]", "p[e]", "p[c]"))
        // An address typed into the phone field is routed to the email API, and checkPhone is
        // never called.
        assertTrue(Backend.calls("ApiLogin", "checkPhone").isEmpty())
        // The address reaches step 2 under the extra named phone.
        assertEquals("bao@example.cn", follow<ForgetPwActivity2>().intent.getStringExtra("phone"))
    }

    @Test
    fun A6_resetPassword() {
        // An older stored password, which the reset is expected to replace.
        SPUtil.put(app, Constant.AUTO_ACCOUNT, "13800000000%%old")
        // In the reset flow this checkPhone reply lets the SMS go out.
        Backend.answer("ApiLogin", "checkPhone", Json.code(103))
        Backend.answer("ApiLogin", "sendSms", Json.ok())
        val step1 = launch<ForgetPwActivity>().get()
        step1.type(R.id.forgetpw_phone, "13800000000")
        tap(step1.v(R.id.forgetpw_send_code))
        assertEquals(listOf("3", "13800000000"), params("ApiLogin", "sendSms", "p[t]", "p[p]"))
        assertEquals("验证码已发送", toast())
        Backend.answer("ApiLogin", "verifySms", Json.ok())
        step1.type(R.id.forgetpw_phone_verifyCode, "4321")
        tap(step1.v(R.id.forgetpw_enter))
        assertEquals(listOf("3", "4321"), params("ApiLogin", "verifySms", "p[t]", "p[c]"))
        val step2 = follow<ForgetPwActivity2>()
        Backend.answer("ApiLogin", "retPwd", Json.ok())
        Backend.answer("ApiLogin", "login", Json.login())
        step2.type(R.id.forgetpw2_np, "new1")
        step2.type(R.id.forgetpw2_affirm_p, "new1")
        tap(step2.v(R.id.forgetpw2_enter))
        // retPwd receives both new passwords, the phone and code carried over from step 1, and 86
        // as p[ss] because no other country was picked.
        assertEquals(listOf("new1", "new1", "13800000000", "4321", "86"),
                params("ApiLogin", "retPwd", "p[np]", "p[cp]", "p[p]", "p[c]", "p[ss]"))
        assertEquals("新密码设置成功啦", toast())
        assertEquals(listOf("13800000000", "new1"), params("ApiLogin", "login", "p[p]", "p[m]"))
        assertEquals("13800000000%%new1", SPUtil.get(app, Constant.AUTO_ACCOUNT, ""))
        assertEquals(HomeActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun A6_submitWorksAgainAfterReturning() {
        Backend.answer("ApiLogin", "verifySms", Json.ok())
        val step1 = launch<ForgetPwActivity>().get()
        step1.type(R.id.forgetpw_phone, "13800000000")
        step1.type(R.id.forgetpw_phone_verifyCode, "4321")
        tap(step1.v(R.id.forgetpw_enter))
        assertEquals(ForgetPwActivity2::class.java.name, nextStartedClass())
        // The submit button is clickable again after step 2 opens, so coming back allows another
        // try.
        assertTrue(step1.v<View>(R.id.forgetpw_enter).isClickable)
    }

    @Test
    fun A6_resetLogsInWithTheResetAccount() {
        // The stored account differs from the phone in the extras; login must use the extras'
        // phone, and that phone overwrites the stored account.
        SPUtil.put(app, Constant.AUTO_ACCOUNT, "13900000000%%old")
        Backend.answer("ApiLogin", "retPwd", Json.ok())
        Backend.answer("ApiLogin", "login", Json.login())
        val step2 = launch<ForgetPwActivity2>("phone" to "13800000000", "verify_code" to "4321").get()
        step2.type(R.id.forgetpw2_np, "new1")
        step2.type(R.id.forgetpw2_affirm_p, "new1")
        tap(step2.v(R.id.forgetpw2_enter))
        assertEquals(listOf("13800000000"), params("ApiLogin", "login", "p[p]"))
        assertEquals("13800000000%%new1", SPUtil.get(app, Constant.AUTO_ACCOUNT, ""))
    }

    @Test
    fun A6_phoneAndPasswordRules() {
        val step1 = launch<ForgetPwActivity>().get()
        tap(step1.v(R.id.forgetpw_send_code))
        assertEquals("请输入手机号", toast())
        Backend.answer("ApiLogin", "checkPhone", Json.ok())
        // Here an OK checkPhone reply means the number is not registered, so no SMS is sent.
        step1.type(R.id.forgetpw_phone, "13800000009")
        tap(step1.v(R.id.forgetpw_send_code))
        assertEquals("未注册", toast())
        assertTrue(Backend.calls("ApiLogin", "sendSms").isEmpty())
        tap(step1.v(R.id.forgetpw_enter))
        assertEquals("请输入验证码", toast())
        step1.onBackPressed()
        assertEquals("您确定要放弃本次找回密码吗？", shadowOf(alert()).message.toString())
        // The negative button keeps the user in the reset flow.
        tap(alert().getButton(DialogInterface.BUTTON_NEGATIVE))
        assertFalse(step1.isFinishing)

        val step2 = launch<ForgetPwActivity2>("phone" to "13800000000", "verify_code" to "4321").get()
        val tries = listOf("" to "" to "请输入新密码", "n1" to "" to "请确认新密码",
                "n1" to "n2" to "两次密码输入不一致", "n%%1" to "n%%1" to "密码包含特殊字符")
        for ((pw, message) in tries) {
            step2.type(R.id.forgetpw2_np, pw.first)
            step2.type(R.id.forgetpw2_affirm_p, pw.second)
            tap(step2.v(R.id.forgetpw2_enter))
            assertEquals(message, toast())
        }
        // None of the refused tries reached retPwd.
        assertTrue(Backend.calls("ApiLogin", "retPwd").isEmpty())
        Backend.answer("ApiLogin", "retPwd", Json.ok())
        Backend.answer("ApiLogin", "login", Json.code(110))
        step2.type(R.id.forgetpw2_np, "n1")
        step2.type(R.id.forgetpw2_affirm_p, "n1")
        tap(step2.v(R.id.forgetpw2_enter))
        // The reset succeeded but the login failed, so the screen falls back to LoginActivity.
        assertEquals(LoginActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun A7_babyInfo() {
        saveLogin("first" to "0")
        Backend.answer("ApiLogin", "editInfo", Json.ok())
        Backend.answer("ApiLogin", "login", Json.login())
        val baby = launch<BabyInfoActivity>().get()
        baby.type(R.id.baby_info_name, "小红")
        tap(baby.v(R.id.baby_info_girl))
        tap(baby.v(R.id.baby_info_bt))
        // The month wheel is 1-based, and the label shows the date zero-padded, as in 2015-03-09.
        pickDate(2015, 3, 9)
        assertEquals("2015-03-09", baby.v<TextView>(R.id.baby_info_bt).text.toString())
        tap(baby.v(R.id.baby_info_enter))
        // Girl is sent as p[sex] 2, p[age] carries the text age, and h holds token1 from the saved
        // login data.
        assertEquals(listOf("小红", "", "2", "age", "2015-03-09", "token1"),
                params("ApiLogin", "editInfo", "p[n]", "p[nk]", "p[sex]", "p[age]", "p[bt]", "h"))
        // After saving, the app logs in again with the saved credentials.
        assertEquals(listOf("13800000000", "pwd123"), params("ApiLogin", "login", "p[p]", "p[m]"))
        assertEquals(HomeActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun A7_nameAndBirthdayRules() {
        saveLogin("first" to "0")
        val baby = launch<BabyInfoActivity>().get()
        tap(baby.v(R.id.baby_info_enter))
        assertEquals("宝宝姓名不能为空", toast())
        baby.type(R.id.baby_info_name, "小红")
        tap(baby.v(R.id.baby_info_enter))
        assertEquals("宝宝生日不能为空", toast())
        // Tomorrow by the device clock; Calendar.MONTH is 0-based, hence the +1 when setting the
        // wheel.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        tap(baby.v(R.id.baby_info_bt))
        pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH))
        tap(baby.v(R.id.baby_info_enter))
        assertEquals("宝宝生日不要晚于今天哦", toast())
        // None of the refused submissions reached the backend.
        assertTrue(Backend.calls.isEmpty())
    }

    @Test
    fun A8_bindSchool() {
        saveLogin("reg" to "0")
        Backend.answer("ApiUniqid", "sync", Json.ok())
        Backend.answer("ApiLogin", "login", Json.login())
        val bind = launch<BindInviteActivity>().get()
        bind.type(R.id.bindinvite_invite, "S200")
        tap(bind.v(R.id.bindinvite_enter))
        val call = Backend.calls("ApiUniqid", "sync").single()
        // Binding uses the same path as registration without an invite.
        assertEquals("/tpdd/Home/ApiThird/index", call.path)
        assertEquals(listOf("S200", "token1"), listOf(call.param("p[inv]"), call.param("h")))
        assertEquals("绑定成功", toast())
        assertEquals(listOf("13800000000", "pwd123"), params("ApiLogin", "login", "p[p]", "p[m]"))
        assertEquals(HomeActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun A8_emptyBadCodeAndFailedLogin() {
        saveLogin("reg" to "0")
        val bind = launch<BindInviteActivity>().get()
        tap(bind.v(R.id.bindinvite_enter))
        assertEquals("请填写邀请码", toast())
        Backend.answer("ApiUniqid", "sync", Json.code(559))
        bind.type(R.id.bindinvite_invite, "S200")
        tap(bind.v(R.id.bindinvite_enter))
        assertEquals("绑定失败", toast())
        // A failed bind leaves the button clickable for another try.
        assertTrue(bind.v<View>(R.id.bindinvite_enter).isClickable)
        Backend.answer("ApiUniqid", "sync", Json.ok())
        Backend.answer("ApiLogin", "login", Json.code(111))
        tap(bind.v(R.id.bindinvite_enter))
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals(listOf("13800000000", "pwd123"), listOf(login.getStringExtra("username"), login.getStringExtra("password")))
        // If the login after a successful bind fails, LoginActivity opens with the saved
        // credentials and restart true.
        assertTrue(login.getBooleanExtra("restart", false))
    }

    /**
     * getClass reply listing the given class names with ids 11, 12 and so on, in order.
     */
    private fun classes(vararg names: String) =
            Json.ok("l" to names.mapIndexed { i, n -> Json.obj("cId" to "${11 + i}", "n" to n) })

    @Test
    fun A9_editProfile() {
        // The saved class id 12 selects the second listed class on load.
        saveLogin("c" to "12", "tc" to "王老师")
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("rn" to "阳光幼儿园"))
        Backend.answer("ApiLogin", "getClass", classes("小一班", "小二班"))
        val info = launch<UserInfoActivity>().get()
        assertEquals("阳光幼儿园", info.v<TextView>(R.id.userinfo_school).text.toString())
        assertEquals("小二班", info.v<TextView>(R.id.userinfo_class).text.toString())
        tap(info.v(R.id.userinfo_n_ll))
        val edit = ShadowDialog.getLatestDialog()
        assertEquals("小明", edit.findViewById<EditText>(R.id.userinfo_edit_dialog_content).text.toString())
        edit.findViewById<EditText>(R.id.userinfo_edit_dialog_content).setText("小刚")
        tap(edit.findViewById(R.id.userinfo_edit_dialog_enter))
        assertEquals("小刚", info.v<TextView>(R.id.userinfo_n).text.toString())
        tap(info.v(R.id.userinfo_class_ll))
        // Confirming the class dialog without turning it takes the first class, id 11.
        tap(withText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!)
        assertEquals("小一班", info.v<TextView>(R.id.userinfo_class).text.toString())
        tap(info.v<RadioButton>(R.id.userinfo_rb_girl))
        Backend.answer("ApiLogin", "editInfo", Json.ok())
        Backend.answer("ApiLogin", "login", Json.login("n" to "小刚"))
        tap(info.v(R.id.userinfo_save))
        assertEquals(listOf("小刚", "明明", "2", "11", "王老师", "2014-05-01"),
                params("ApiLogin", "editInfo", "p[n]", "p[nk]", "p[sex]", "p[c]", "p[tc]", "p[bt]"))
        assertEquals("保存成功", toast())
        assertTrue((SPUtil.get(app, Constant.LOGIN_DATA, "") as String).contains("小刚"))
        assertTrue(info.isFinishing)
    }

    @Test
    fun A9_profileRules() {
        // Class id 99 with an empty class list: tapping the class row toasts that there are no
        // classes, and saving refuses the empty class.
        saveLogin("c" to "99")
        Backend.answer("ApiLogin", "getClass", Json.ok())
        val info = launch<UserInfoActivity>().get()
        tap(info.v(R.id.userinfo_class_ll))
        assertEquals("暂无班级", toast())
        tap(info.v(R.id.userinfo_save))
        assertEquals("班级不能为空", toast())
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        tap(info.v(R.id.userinfo_bt_ll))
        pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH))
        tap(info.v(R.id.userinfo_save))
        assertEquals("宝宝生日不要晚于今天哦", toast())
        tap(info.v(R.id.userinfo_n_ll))
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.userinfo_edit_dialog_content).setText(" ")
        // The dialog accepts a blank name, but saving then refuses it.
        tap(edit.findViewById(R.id.userinfo_edit_dialog_enter))
        tap(info.v(R.id.userinfo_save))
        assertEquals("宝宝大名不能为空", toast())
        assertTrue(Backend.calls("ApiLogin", "editInfo").isEmpty())
    }

    @Test
    fun A9_classRowAfterFailedClassList() {
        saveLogin()
        // An error reply to getClass behaves like an empty class list.
        Backend.answer("ApiLogin", "getClass", Json.code(110))
        val info = launch<UserInfoActivity>().get()
        tap(info.v(R.id.userinfo_class_ll))
        assertEquals("暂无班级", toast())
    }

    /**
     * Writes a size x size blank JPEG at quality 90; use closes the stream.
     */
    private fun jpeg(file: File, size: Int) = file.outputStream().use {
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }

    @Test
    fun A10_changeAvatar() {
        grant()
        Backend.answer("ApiLogin", "addHeadPortrait", Json.ok("i" to Json.obj("p" to "")))
        val home = home()
        tap(home.v(R.id.ll_dock_4))
        tap(home.v(R.id.me_head_pic))
        // Tapping the avatar starts the multi-image selector for a result; the test answers with
        // one file path under select_result.
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(MultiImageSelectorActivity::class.java.name, pick.intent.component?.className)
        val photo = File(app.externalCacheDir, "photo.jpg").also { jpeg(it, 800) }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("select_result", arrayListOf(photo.path)))
        val crop = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        // The picked photo goes to the system crop action, with a 500 x 500 output requested.
        assertEquals(listOf(500, 500), listOf(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0)))
        // Writes the cropped image at the path in the crop intent's EXTRA_OUTPUT, standing in for
        // the crop app.
        jpeg(File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!), 500)
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, Intent())
        settle()
        val call = Backend.calls("ApiLogin", "addHeadPortrait").single()
        assertEquals(listOf("POST", "token1"), listOf(call.method, call.param("h")))
        // The upload is a POST carrying the token, with a non-empty file under imga.
        assertTrue(call.files.getValue("imga") > 0)
        // Waits until Glide's request on the avatar view completes.
        settleUntil { (home.v<View>(R.id.me_head_pic).getTag(R.id.glide_tag) as Request?)?.isComplete == true }
    }

    @Test
    fun A10_permissionDenied() {
        val home = home()
        tap(home.v(R.id.ll_dock_4))
        tap(home.v(R.id.me_head_pic))
        val asked = shadowOf(home).lastRequestedPermission
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("权限获取失败,功能无法正常使用", toast())
        // The only activity started for a result is the permission request itself; no image picker
        // follows the denial.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).nextStartedActivityForResult.intent.action)
        assertNull(shadowOf(home).nextStartedActivityForResult)
    }

    @Test
    fun A11_changePassword() {
        saveLogin()
        Backend.answer("ApiLogin", "editPwd", Json.ok())
        val edit = launch<EditPwActivity>().get()
        edit.type(R.id.editpw_pw1, "pwd123")
        edit.type(R.id.editpw_pw2, "new456")
        edit.type(R.id.editpw_pw3, "new456")
        tap(edit.v(R.id.editpw_enter))
        assertEquals(listOf("token1", "pwd123", "new456", "new456"), params("ApiLogin", "editPwd", "h", "p[op]", "p[np]", "p[cp]"))
        assertEquals("密码修改成功", toast())
        // The stored account keeps the phone and takes the new password.
        assertEquals("13800000000%%new456", SPUtil.get(app, Constant.AUTO_ACCOUNT, ""))
        assertTrue(edit.isFinishing)
    }

    @Test
    fun A11_passwordRulesAndWrongOldPassword() {
        saveLogin()
        val edit = launch<EditPwActivity>().get()
        val tries = listOf(Triple("", "", "") to "请输入旧密码", Triple("o", "", "") to "请输入新密码",
                Triple("o", "n1", "") to "请确认新密码", Triple("o", "n1", "n2") to "新密码不一致",
                Triple("o", "n%%1", "n%%1") to "新密码包含特殊字符")
        for ((pw, message) in tries) {
            edit.type(R.id.editpw_pw1, pw.first)
            edit.type(R.id.editpw_pw2, pw.second)
            edit.type(R.id.editpw_pw3, pw.third)
            tap(edit.v(R.id.editpw_enter))
            assertEquals(message, toast())
        }
        // editpw_pw1 still holds o from the last try; after this editPwd reply, the stored
        // password stays and the screen stays open.
        Backend.answer("ApiLogin", "editPwd", Json.code(112))
        edit.type(R.id.editpw_pw2, "n1")
        edit.type(R.id.editpw_pw3, "n1")
        tap(edit.v(R.id.editpw_enter))
        assertEquals("旧密码输入有误哦", toast())
        assertEquals("13800000000%%pwd123", SPUtil.get(app, Constant.AUTO_ACCOUNT, ""))
        assertFalse(edit.isFinishing)
    }

    @Test
    fun A12_logOut() {
        saveLogin()
        val setting = launch<SettingActivity>().get()
        tap(setting.v(R.id.setting_exit))
        val login = follow<LoginActivity>()
        assertEquals("13800000000", login.v<TextView>(R.id.login_username).text.toString())
        assertEquals("", login.v<TextView>(R.id.login_password).text.toString())
        // Logging out keeps the username, clears the password and shows no toast.
        assertNull(toast())
    }

    @Test
    fun A13_forcedReLogin() {
        ResCodeUtil.tempTime = 0
        saveLogin()
        Backend.answer("ApiSwitch", "getSwitch", Json.code(888))
        Backend.answer("ApiLogin", "getMCInfo", Json.code(888))
        Backend.answer("ApiLuckyDraw", "getDrawOn", Json.code(888))
        launch<HomeActivity>()
        // Home's requests are all answered with the same error code; getMCInfo is called at least
        // twice before LoginActivity is started.
        assertTrue(Backend.calls("ApiLogin", "getMCInfo").size >= 2)
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // Builds the login screen from the very intent home sent, so its extras are read just as
        // the real screen reads them.
        val screen = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        assertEquals("请重新登录", toast())
        assertEquals("13800000000", screen.v<TextView>(R.id.login_username).text.toString())
        // Unlike after a logout, the password is prefilled here as well.
        assertEquals("pwd123", screen.v<TextView>(R.id.login_password).text.toString())
    }

    @Test
    fun A14_agreement() {
        val register = launch<RegisterActivity>().get()
        tap(register.v(R.id.register_protocol))
        val page = follow<RegisterProtocolActivity>()
        // The agreement is loaded as HTML data through loadDataWithBaseURL and read back from the
        // WebView's shadow.
        val shown = shadowOf(page.v<WebView>(R.id.registerpro_webview)).lastLoadDataWithBaseURL
        assertTrue(shown.data.contains("<title>用户协议</title>"))
        assertEquals("text/html", shown.mimeType)
        tap(page.v(R.id.rl_nav_left))
        assertTrue(page.isFinishing)
    }

    @Test
    fun B1_feedback() {
        saveLogin()
        Backend.answer("ApiSystem", "feedback", Json.ok())
        val setting = launch<SettingActivity>().get()
        tap(setting.v(R.id.setting_feedback))
        val form = follow<FeedBackActivity>()
        assertEquals("13800000000", form.v<TextView>(R.id.feedback_phone_et).text.toString())
        tap(form.v(R.id.feedback_bug_rb))
        form.type(R.id.feedback_content_et, "播放时闪退")
        // The counter shows characters left: 200 minus the 5 typed.
        assertEquals("195", form.v<TextView>(R.id.feedback_surplus_num).text.toString())
        tap(form.v(R.id.rl_nav_right))
        assertEquals(listOf("2", "播放时闪退", "13800000000", "1", "token1"),
                params("ApiSystem", "feedback", "p[t]", "p[c]", "p[l]", "p[pt]", "h"))
        assertTrue(shadowOf(alert()).message.startsWith("我们已经收到您的反馈"))
        assertEquals("", form.v<TextView>(R.id.feedback_content_et).text.toString())
        // After success an alert confirms, the content is cleared and the type returns to product.
        assertTrue(form.v<RadioButton>(R.id.feedback_product_rb).isChecked)
    }

    @Test
    fun B1_emptyFieldsAndOncePerHour() {
        saveLogin()
        val form = launch<FeedBackActivity>().get()
        tap(form.v(R.id.rl_nav_right))
        assertEquals("请输入反馈内容", toast())
        form.type(R.id.feedback_content_et, "建议")
        form.type(R.id.feedback_phone_et, "")
        tap(form.v(R.id.rl_nav_right))
        assertEquals("请输入联系方式", toast())
        form.type(R.id.feedback_phone_et, "13800000000")
        Backend.answer("ApiSystem", "feedback", Json.code(411))
        tap(form.v(R.id.rl_nav_right))
        assertEquals("反馈失败", toast())
        Backend.answer("ApiSystem", "feedback", Json.ok())
        tap(form.v(R.id.rl_nav_right))
        form.type(R.id.feedback_content_et, "再提一次")
        tap(form.v(R.id.rl_nav_right))
        assertEquals("请不要频繁提交", toast())
        assertEquals("1", Backend.calls("ApiSystem", "feedback").last().param("p[t]"))
        // Only the failed submit and the first successful one reach the backend; the resubmission
        // inside the hour is refused locally.
        assertEquals(2, Backend.calls("ApiSystem", "feedback").size)
    }

    @Test
    fun B2_clearCache() {
        // 2048 bytes in the cache dir show as 2.0KB; clearing deletes the file and shows 0B.
        val file = File(app.cacheDir, "img/a.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        val setting = launch<SettingActivity>().get()
        val label = setting.v<TextView>(R.id.setting_cache_num)
        assertEquals("2.0KB", label.text.toString())
        tap(setting.v(R.id.setting_clear_cache))
        assertEquals("清除成功", toast())
        assertEquals("0B", label.text.toString())
        assertFalse(file.exists())
    }

    @Test
    fun B3_aboutUs() {
        val setting = launch<SettingActivity>().get()
        tap(setting.v(R.id.setting_about_us))
        val about = follow<AboutUsActivity>()
        assertEquals("官方版本号 1.0", about.v<TextView>(R.id.aboutus_version_name).text.toString())
        tap(about.v(R.id.aboutus_protocol))
        assertEquals(RegisterProtocolActivity::class.java.name, nextStartedClass())
    }

    /** The version checker's service as Android runs it: created from the intent that started it. */
    private fun runVersionCheck(): UpdateService {
        // Drains started services until it reaches the UpdateService one; first throws if no such
        // service was started.
        val started = generateSequence { shadowOf(app).nextStartedService }
                .first { it.component?.className == UpdateService::class.java.name }
        // Creates the service from that intent, then calls onStartCommand with flags 0 and startId
        // 1.
        val service = Robolectric.buildService(UpdateService::class.java, started).create().startCommand(0, 1).get()
        // Runs queued work until the service stops itself.
        settleUntil { shadowOf(service).isStoppedBySelf }
        return service
    }

    @Test
    fun B4_appUpdate() {
        val apk = Backend.file("/apk/app-2.apk", ByteArray(16))
        // Server version 2 against the app's 1, sent as p[v], opens UpdateActivity; the literal
        // backslash-n in c comes out as real line breaks in the dialog.
        Backend.answer("ApiSystem", "getVersion", Json.ok("i" to Json.obj("s" to 0, "ver" to 2, "url" to apk,
                "c" to "1.新增英文绘本\\n2.修复已知问题")))
        home()
        runVersionCheck()
        assertEquals("1", Backend.calls("ApiSystem", "getVersion").single().param("p[v]"))
        val update = follow<UpdateActivity>()
        val dialog = alert()
        assertEquals("发现新版本", shadowOf(dialog).title.toString())
        assertEquals("1.新增英文绘本\n2.修复已知问题", shadowOf(dialog).message.toString())
        // On this dialog the negative button starts the download; DownloadManager's first request
        // holds the apk URL.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE))
        val download = shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0)
        assertEquals(apk, shadowOf(download).uri.toString())
        assertTrue(update.isFinishing)
    }

    @Test
    fun B4_noNewVersion() {
        // When the server version equals the app's, only the check runs and no activity starts.
        Backend.answer("ApiSystem", "getVersion", Json.ok("i" to Json.obj("s" to 1, "ver" to 1)))
        home()
        runVersionCheck()
        assertEquals(1, Backend.calls("ApiSystem", "getVersion").size)
        assertNull(nextStarted())
    }
}
