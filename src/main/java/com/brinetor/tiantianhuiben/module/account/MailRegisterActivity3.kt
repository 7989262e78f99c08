/*
 * Finishes an account registration: it reads a password and its confirmation, checks them, then
 * registers with the phone, SMS code and optional invite code passed in the intent extras. An
 * empty invite code sends the request through uniqRegister, and any other value goes through
 * register. Both paths lead to registerSuccess, which logs in with the phone and the password just
 * entered. A successful login stores the login data and an auto-login entry, then opens
 * BabyInfoActivity. A failed or errored login opens LoginActivity with the credentials filled in.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiEmail
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiUniqid
import com.brinetor.tiantianhuiben.bean.RegisterBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_register3.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MailRegisterActivity3 : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register3)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "注册"
        rl_nav_left.setOnClickListener { finish() }
        register3_protocol.setOnClickListener {
            startActivity<RegisterProtocolActivity>()
        }
        register3_eye1.setOnClickListener {
            // isSelected records whether the password is currently shown as plain text: if
            // selected, masking is restored, otherwise the text is revealed, and the flag is then
            // flipped to match.
            register3_pw.transformationMethod = if (register3_eye1.isSelected) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
            register3_eye1.isSelected = !register3_eye1.isSelected
        }
        register3_eye2.setOnClickListener {
            register3_affirm_pw.transformationMethod = if (register3_eye2.isSelected) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
            register3_eye2.isSelected = !register3_eye2.isSelected
        }
        register3_enter.setOnClickListener {
            // Both fields are trimmed, so leading or trailing spaces never become part of the
            // registered password.
            val pw = register3_pw.text.toString().trim()
            if (pw.isEmpty()) {
                toast("密码不能为空哦")
                return@setOnClickListener
            }
            val affirmPw = register3_affirm_pw.text.toString().trim()
            if (affirmPw.isEmpty()) {
                toast("确认密码不能为空哦")
                return@setOnClickListener
            }
            if (pw != affirmPw) {
                toast("两次密码输入不一致哦")
                return@setOnClickListener
            }
            // "%%" separates account and password in the saved auto-login entry
            if (pw.contains("%%")) {
                toast("密码包含特殊字符")
                return@setOnClickListener
            }
            // Blocks repeat taps while a request is in flight. The button is re-enabled only when
            // registration fails or errors, so after a successful registration it stays disabled.
            register3_enter.isClickable = false
            val inviteCode = intent.extras.getString("invite_code")
            val phone = intent.extras.getString("phone")
            val smsCode = intent.extras.getString("sms_code")
            // The arguments go in different orders to the two calls: uniqRegister takes phone,
            // password and SMS code, while register takes the invite code first.
            if (inviteCode.isEmpty()) {
                uniqRegister(phone, pw, smsCode)
            } else {
                register(inviteCode, phone, pw, smsCode)
            }
        }
    }

    fun registerSuccess(bean: RegisterBean) {
        toast("注册成功")
        val key = intent.extras.getString("phone")
        val value = register3_pw.text.toString().trim()
        // The password is read from the field again rather than passed in, so it is whatever the
        // field holds when the response arrives.
        login(key, value)
    }

    fun register(k: String, p: String, m: String, c: String) {
        ApiEmail.emailReg(k, p, m, c)
                .subscribe({ bean ->
                    if (bean.m != 100) {
                        register3_enter.isClickable = true
                        ResCodeUtil.showRemind(bean.m, this.applicationContext)
                    } else {
                        registerSuccess(bean)
                    }
                }, {
                    register3_enter.isClickable = true
                    toast("网络异常")
                })
    }

    fun uniqRegister(p: String, m: String, c: String) {
        ApiUniqid.uniqRegister(p, m, c)
                .subscribe({ bean ->
                    if (bean.m != 100) {
                        register3_enter.isClickable = true
                        ResCodeUtil.showRemind(bean.m, this.applicationContext)
                    } else {
                        registerSuccess(bean)
                    }
                }, {
                    register3_enter.isClickable = true
                    toast("网络异常")
                })
    }

    fun login(p: String, m: String) {
        // The country code comes from shared preferences and defaults to 86 when none is saved.
        val countryCode = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int
        ApiLogin.login(p, m, countryCode)
                .subscribe({ bean ->
                    Logger.d(GsonUtil.bean2Json(bean))
                    if (bean.m != 100) {
                        // This is a registered account whose automatic login was rejected, so the
                        // user is sent to the manual login screen with the same phone and password
                        // filled in.
                        startActivity<LoginActivity>("username" to intent.extras.getString("phone"), "password" to register3_pw.text.toString().trim(), "restart" to false, "isLast" to true)
                        ResCodeUtil.showRemind(bean.m, this.applicationContext)
                    } else {
                        // The auto-login entry is written only after a successful login.
                        SPUtil.put(this.applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(bean))
                        val account = intent.extras.getString("phone")
                        val password = register3_pw.text.toString().trim()
                        SPUtil.put(this.applicationContext, Constant.AUTO_ACCOUNT, "$account%%$password")
                        startActivity<BabyInfoActivity>()
                    }
                }, {
                    startActivity<LoginActivity>("username" to intent.extras.getString("phone"), "password" to register3_pw.text.toString().trim(), "restart" to false, "isLast" to true)
                    toast("网络异常")
                })
    }
}
