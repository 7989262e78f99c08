/*
 * Handles the password step of sign-up. It checks the two password fields, then sends the phone
 * number, SMS code and optional invite code carried in the launching intent's extras to one of two
 * register calls. On a successful register it logs in at once with the same phone and password. A
 * successful login stores the login data and auto-login value, then opens BabyInfoActivity. A
 * failed login opens LoginActivity with the fields filled in.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.View.OnClickListener
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiUniqid
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.RegisterBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import kotlinx.android.synthetic.main.activity_register3.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterActivity3:BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register3)

        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "注册"

        rl_nav_left.setOnClickListener(OnClickListener {
            finish()
        })
        register3_protocol.setOnClickListener({
            startActivity<RegisterProtocolActivity>()
        })
        register3_eye1.setOnClickListener(View.OnClickListener {
            // If the eye is selected, the password is currently shown, so masking is restored;
            // otherwise the text is revealed. The selection flag then flips, so each tap toggles
            // between the two states.
            register3_pw.transformationMethod = if(register3_eye1.isSelected) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
            register3_eye1.isSelected = !register3_eye1.isSelected
        })
        // Same toggle as above, for the confirmation field.
        register3_eye2.setOnClickListener(View.OnClickListener {
            register3_affirm_pw.transformationMethod = if(register3_eye2.isSelected) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
            register3_eye2.isSelected = !register3_eye2.isSelected
        })

        this.register3_enter.setOnClickListener(OnClickListener {
            // Both fields are trimmed, so a password that is only spaces counts as empty, and
            // surrounding spaces are ignored in the match check.
            val pw = register3_pw.text.toString().trim()
            if(pw.isEmpty()){
                toast("密码不能为空哦")
                return@OnClickListener
            }
            val affirm_pw = register3_affirm_pw.text.toString().trim()
            if (affirm_pw.isEmpty()){
                toast("确认密码不能为空哦")
                return@OnClickListener
            }
            if(pw!=affirm_pw){
                toast("两次密码输入不一致哦")
                return@OnClickListener
            }
            // "%%" is the separator placed between phone and password in the auto-login value
            // saved after login, so a password containing it is refused here.
            if(pw.contains("%%")){
                toast("密码包含特殊字符")
                return@OnClickListener
            }
            // Blocks repeat taps while a request is in flight. Only the register failure and
            // network-error paths re-enable the button; after success it stays disabled.
            register3_enter.isClickable = false
            // The extras are expected to hold invite_code, phone and sms_code from the earlier
            // sign-up steps; the `!!` throws if the intent has no extras.
            val inviteCode = intent.extras!!.getString("invite_code")
            val phone = intent.extras!!.getString("phone")
            val smsCode = intent.extras!!.getString("sms_code")
            // An empty invite code selects the register call that takes no invite code; otherwise
            // the invite code goes first in the call.
            if(inviteCode.isEmpty()){
                uniqRegister(phone,pw,smsCode)
            }else{
                register(inviteCode,phone,pw,smsCode)
            }
        })
    }

    /**
     * The password is read again from the field rather than passed in, so the login uses the
     * trimmed text as it stands now.
     */
    fun registerSuccess(bean:RegisterBean){
        toast("注册成功")
        val username = intent.extras!!.getString("phone")
        val password = register3_pw.text.toString().trim()
        login(username,password)
    }

    /**
     * 注册
     */
    fun register(k:String,p:String,m:String,c:String){
        // A result code m of 100 is treated as success; any other code is shown through
        // ResCodeUtil.showRemind, and the button is re-enabled so the user can retry.
        ApiLogin.register(k,p,m,c)
                .subscribe({bean ->
                    if(bean.m != 100){
                        register3_enter.isClickable = true
                        ResCodeUtil.showRemind(bean.m,applicationContext)
                    }else{
                        registerSuccess(bean)
                    }
                },{_ ->
                    register3_enter.isClickable = true
                    // A subscribe error, such as a failed request, is reported only as a network
                    // problem.
                    toast("网络异常")
                })
    }

    /**
     * 注册
     */
    fun uniqRegister(p:String,m:String,c:String){
        // Same result handling as register, but phone, password and SMS code are sent without an
        // invite code.
        ApiUniqid.uniqRegister(p,m,c)
                .subscribe({bean ->
                    if(bean.m != 100){
                        register3_enter.isClickable = true
                        ResCodeUtil.showRemind(bean.m,applicationContext)
                    }else{
                        registerSuccess(bean)
                    }
                },{_ ->
                    register3_enter.isClickable = true
                    toast("网络异常")
                })
    }

    /**
     * 登录
     */
    fun login(p:String,m:String){
        // The stored country code is read as an Int, with 86 used when none has been saved.
        val country_code = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int
        ApiLogin.login(p,m,country_code)
                    .subscribe({bean: LoginBean ->
                        if(bean.m != 100){
                            // If login is rejected after a successful register, the user is sent
                            // to LoginActivity with phone and password prefilled, restart false
                            // and isLast true.
                            val username = intent.extras!!.getString("phone")
                            val password = register3_pw.text.toString().trim()
                            startActivity<LoginActivity>("username" to username,
                                    "password" to password,"restart" to false,"isLast" to true)
                            ResCodeUtil.showRemind(bean.m,applicationContext)
                        }else{
                            // The whole login bean is saved as JSON under LOGIN_DATA.
                            SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(bean))
                            val username = intent.extras!!.getString("phone")
                            val password = register3_pw.text.toString().trim()
                            //自动登录
                            SPUtil.put(applicationContext,Constant.AUTO_ACCOUNT, "$username%%$password")
                            // This activity is not finished here, so it stays on the back stack
                            // under BabyInfoActivity.
                            startActivity<BabyInfoActivity>()
                        }
                    },{_ ->
                        val username = intent.extras!!.getString("phone")
                        val password = register3_pw.text.toString().trim()
                        startActivity<LoginActivity>("username" to username,
                                "password" to password,"restart" to false,"isLast" to true)
                        toast("网络异常")
                    })
    }
}
