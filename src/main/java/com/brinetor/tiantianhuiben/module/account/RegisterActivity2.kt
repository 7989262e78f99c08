/*
 * Drives the second registration screen, where the user enters a phone number, optionally picks a
 * country calling code, requests an SMS code and submits it. Send-code flows through checkPhone,
 * which chains into sendCode only on result 100. Submit flows through checkVerCode, which on 100
 * opens RegisterActivity3 with the phone, the SMS code and the inviteCode extra from the launching
 * intent. countryCode is the shared state that both the phone check and the send request read.
 * Each button is made unclickable while its request is pending and is re-enabled on every success,
 * error and failure path.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.sahooz.library.Country
import com.sahooz.library.CountryPicker
import com.sahooz.library.OnPick

import kotlinx.android.synthetic.main.activity_register2.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterActivity2 : BaseActivity() {

    /**
     * Calling code sent with the phone requests. It starts at 86 and is replaced only when the
     * picker returns a country, so without a pick every request uses 86.
     */
    var countryCode = 86

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register2)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "注册"
        rl_nav_left.setOnClickListener {
            finish()
        }

        register2_protocol.setOnClickListener {
            startActivity<RegisterProtocolActivity>()
        }

        register2_send_code.setOnClickListener {
            val phone = register2_phone.text.toString().trim()
            if (phone.isEmpty()){
                toast("请输入正确的手机")
            }else{
                // Blocks repeat taps until checkPhone or sendCode re-enables it, so a double tap
                // cannot fire two checks.
                register2_send_code.isClickable = false
                checkPhone(phone)
            }
        }

        register2_enter.setOnClickListener {
            val verifyCode = register2_verifyCode.text.toString().trim()
            if (verifyCode.isEmpty()){
                toast("请输入验证码")
            }else{
                val phone = register2_phone.text.toString().trim()
                if (phone.isEmpty()){
                    toast("请输入手机号")
                }else{
                    register2_enter.isClickable = false
                    // The type argument "1" passed here is the same value that checkPhone passes
                    // to sendCode.
                    checkVerCode("1",phone,verifyCode)
                }
            }
        }

        ll_country.setOnClickListener {
            CountryPicker
                    .newInstance(null, object : OnPick {
                        override fun onPick(country: Country?) {
                            tv_country_name.text = country!!.name
                            tv_country_code.text = "+${country.code}"
                            countryCode = country.code
                            // The picked code and name are also persisted through SPUtil, but this
                            // screen itself reads only the in-memory countryCode.
                            SPUtil.put(applicationContext,Constant.COUNTRY_CODE,countryCode)
                            SPUtil.put(applicationContext,Constant.COUNTRY_NAME,country.name)
                        }

                    }).show(supportFragmentManager,"country")
        }
    }

    /**
     * 检测手机号是否之前注册过
     */
    fun checkPhone(phone:String){
        ApiLogin.checkPhone(phone,countryCode).subscribe({
            // A result of 103 keeps the user here with an already-registered toast. Any other
            // value besides 100 is handed to ResCodeUtil for its message.
            if (it.m == 103){
                register2_send_code.isClickable = true
                toast("手机号已经注册过了")
            }else if (it.m == 100){
                // Re-reads the field instead of using the checked phone argument, so if the user
                // edits the number while the check runs, the edited number is what gets sent.
                sendCode(register2_phone.text.toString().trim(),"1")
            }else{
                register2_send_code.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        },{
            register2_send_code.isClickable = true
            toast("网络异常")
        })
    }

    /**
     * 注册第一步验证验证码
     */
    fun checkVerCode(t:String,p:String,c:String){
        ApiLogin.checkVerCode(t,p,c).subscribe({
            if (it.m == 100){
                register2_enter.isClickable = true
                // Re-reads both fields at this moment instead of using the p and c values that
                // were verified.
                startActivity<RegisterActivity3>("phone" to register2_phone.text.toString().trim(),
                        "sms_code" to register2_verifyCode.text.toString().trim(),
                        "invite_code" to intent.extras.getString("inviteCode")
                )
            }else{
                register2_enter.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        },{
            register2_enter.isClickable = true
            toast("网络异常")
        })
    }

    /**
     * 获取验证码
     */
    fun sendCode(p:String,t:String){
        ApiLogin.sendCode(p,t,countryCode).subscribe({
            if (it.m == 100){
                // The timer is given the button, and the button is made clickable right after the
                // timer is started.
                SendCodeCountTimer(applicationContext, register2_send_code).start()
                toast("验证码已发送到手机")
                register2_send_code.isClickable = true
            }else{
                register2_send_code.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        },{
            register2_send_code.isClickable = true
            toast("网络异常")
        })
    }

}
