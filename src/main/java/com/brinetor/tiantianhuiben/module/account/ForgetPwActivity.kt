/*
 * Runs a two-step password recovery screen: it requests a verification code, then checks that code
 * before opening ForgetPwActivity2. One field takes either a phone number or an email; input
 * containing "@" goes to the ApiEmail calls, and anything else goes to the ApiLogin calls, which
 * also send countryCode. The send button runs account check, then code send; the submit button
 * runs code verification, then opens the next screen. Each button is disabled before its request
 * and re-enabled on every response or error path. The chosen country is saved in SPUtil, so later
 * visits start with it.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiEmail
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.orhanobut.logger.Logger
import com.sahooz.library.CountryPicker
import kotlinx.android.synthetic.main.activity_forgetpw.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 密码找回
 */
class ForgetPwActivity : BaseActivity() {

    /**
     * Dial code sent with phone requests; onCreate replaces the 86 with the stored value, and the
     * picker updates both this field and the stored copy.
     */
    var countryCode = 86
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgetpw)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "找回密码"
        // The labels and countryCode read the same preferences with the same defaults, so a first
        // run shows 中国 and +86.
        tv_country_name.text = SPUtil[applicationContext, Constant.COUNTRY_NAME, "中国"].toString()
        tv_country_code.text = "+" + SPUtil[applicationContext, Constant.COUNTRY_CODE, 86]
        countryCode = SPUtil[applicationContext, Constant.COUNTRY_CODE, 86] as Int

        // The left navigation button and the back key both go through the confirmation dialog
        // instead of closing at once.
        rl_nav_left.setOnClickListener {
            showDialog()
        }

        forgetpw_send_code.setOnClickListener {
            val input = forgetpw_phone.text.toString().trim()
            if (input.isEmpty()) {
                toast("请输入手机号")
            } else {
                // Stays disabled until the check finishes; checkPhone and checkMail re-enable it
                // themselves or hand off to a send method that does.
                forgetpw_send_code.isClickable = false
                if (input.contains("@")) checkMail(input) else checkPhone(input)
            }
        }

        forgetpw_enter.setOnClickListener {
            val input = forgetpw_phone.text.toString().trim()
            if (input.isEmpty()) {
                toast("请输入正确的手机号")
            } else {
                val verifycode = forgetpw_phone_verifyCode.text.toString().trim()
                if (verifycode.isEmpty()) {
                    toast("请输入验证码")
                } else {
                    // Blocks repeated submits while the check runs; every branch re-enables it,
                    // so returning to this screen allows another submit.
                    forgetpw_enter.isClickable = false
                    if (input.contains("@")) checkMailVerCode("3", input, verifycode)
                    else checkVerCode("3", input, verifycode)
                }
            }
        }

        ll_country.setOnClickListener {
            // The picker callback updates the labels, countryCode and both preferences, so later
            // requests and visits use the new country.
            CountryPicker.newInstance(null) { country ->
                tv_country_name.text = country!!.name
                tv_country_code.text = "+" + country.code
                countryCode = country.code
                SPUtil.put(applicationContext, Constant.COUNTRY_CODE, countryCode)
                SPUtil.put(applicationContext, Constant.COUNTRY_NAME, country.name)
            }.show(supportFragmentManager, "country")
        }

    }

    override fun onBackPressed() {
        showDialog()
    }

    /**
     * The dialog is not cancelable, so only its buttons close it; confirming finishes the
     * activity, and cancelling only dismisses the dialog.
     */
    fun showDialog() {
        alert("您确定要放弃本次找回密码吗？", "温馨提示") {
            isCancelable = false
            positiveButton("确定") {
                finish()
            }
            negativeButton("取消") {

            }
        }.show()
    }

    fun checkPhone(phone: String) {
        // Result 103 goes on to sendCode, 100 shows the not-registered toast, and any other code
        // is passed to ResCodeUtil; on 103, sendCode takes over re-enabling the button.
        ApiLogin.checkPhone(phone, countryCode).subscribe({ baseResBean ->
            Logger.d(GsonUtil.bean2Json(baseResBean))
            if (baseResBean.m == 103) {
                // Reads the field again instead of using phone, so the number sent is whatever the
                // field holds when the response arrives.
                sendCode(forgetpw_phone.text.toString().trim(), "3")
            } else if (baseResBean.m == 100) {
                toast("未注册")
                forgetpw_send_code.isClickable = true
            } else {
                forgetpw_send_code.isClickable = true
                ResCodeUtil.showRemind(baseResBean.m, applicationContext)
            }
        }, {
            forgetpw_send_code.isClickable = true
            toast("网络异常")
        })
    }

    fun checkMail(phone: String) {
        // Same flow as checkPhone, except the result that proceeds is 1356 and no country code is
        // sent.
        ApiEmail.emailCheck(phone).subscribe({ baseResBean ->
            Logger.d(GsonUtil.bean2Json(baseResBean))
            if (baseResBean.m == 1356) {
                sendMailCode(forgetpw_phone.text.toString().trim(), "3")
            } else if (baseResBean.m == 100) {
                toast("未注册")
                forgetpw_send_code.isClickable = true
            } else {
                forgetpw_send_code.isClickable = true
                ResCodeUtil.showRemind(baseResBean.m, applicationContext)
            }
        }, {
            forgetpw_send_code.isClickable = true
            toast("网络异常")
        })
    }


    fun checkMailVerCode(t: String, p: String, c: String) {
        // Only result 100 opens ForgetPwActivity2, passing the trimmed input as "phone" and the
        // code as "verify_code"; the values are read from the fields when the response arrives.
        ApiEmail.verifyEmail(t, p, c).subscribe({ baseResBean ->
            Logger.d(GsonUtil.bean2Json(baseResBean))
            if (baseResBean.m != 100) {
                forgetpw_enter.isClickable = true
                ResCodeUtil.showRemind(baseResBean.m, applicationContext)
            } else {
                startActivity<ForgetPwActivity2>(
                        "phone" to forgetpw_phone.text.toString().trim(),
                        "verify_code" to forgetpw_phone_verifyCode.text.toString().trim())
                forgetpw_enter.isClickable = true
            }
        }, {
            forgetpw_enter.isClickable = true
            toast("网络异常")
        })
    }

    fun checkVerCode(t: String, p: String, c: String) {
        // Phone version of checkMailVerCode with the same result handling and extras, so the next
        // screen gets the same keys for either kind of input.
        ApiLogin.checkVerCode(t, p, c).subscribe({ baseResBean ->
            Logger.d(GsonUtil.bean2Json(baseResBean))
            if (baseResBean.m != 100) {
                forgetpw_enter.isClickable = true
                ResCodeUtil.showRemind(baseResBean.m, applicationContext)
            } else {
                startActivity<ForgetPwActivity2>(
                        "phone" to forgetpw_phone.text.toString().trim(),
                        "verify_code" to forgetpw_phone_verifyCode.text.toString().trim())
                forgetpw_enter.isClickable = true
            }
        }, {
            forgetpw_enter.isClickable = true
            toast("网络异常")
        })
    }


    fun sendMailCode(p: String, t: String) {
        // Result 100 starts a SendCodeCountTimer bound to the send button and shows a sent toast;
        // other codes go to ResCodeUtil, and errors show a network toast.
        ApiEmail.sendEmail(p, t).subscribe({ baseResBean ->
            Logger.d(GsonUtil.bean2Json(baseResBean))
            if (baseResBean.m != 100) {
                forgetpw_send_code.isClickable = true
                ResCodeUtil.showRemind(baseResBean.m, applicationContext)
            } else {
                val sendCodeCountTimer = SendCodeCountTimer(applicationContext, forgetpw_send_code)
                sendCodeCountTimer.start()
                toast("验证码已发送")
                forgetpw_send_code.isClickable = true
            }
        }, {
            forgetpw_send_code.isClickable = true
            toast("网络异常")
        })
    }

    fun sendCode(p: String, t: String) {
        // Phone version of sendMailCode that also sends countryCode; unlike the other calls, it
        // does not log the response.
        ApiLogin.sendCode(p, t, countryCode).subscribe({ baseResBean ->
            if (baseResBean.m != 100) {
                forgetpw_send_code.isClickable = true
                ResCodeUtil.showRemind(baseResBean.m, applicationContext)
            } else {
                val sendCodeCountTimer = SendCodeCountTimer(applicationContext, forgetpw_send_code)
                sendCodeCountTimer.start()
                toast("验证码已发送")
                forgetpw_send_code.isClickable = true
            }
        }, {
            forgetpw_send_code.isClickable = true
            toast("网络异常")
        })
    }
}
