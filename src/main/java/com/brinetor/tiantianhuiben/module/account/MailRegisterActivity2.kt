/*
 * Runs the email-address step of registration: the address is typed into the field with id
 * register2_phone, and a code is requested and then checked before moving on. The send-code button
 * calls checkPhone, which calls sendCode only when emailCheck returns m of 100; sendCode then
 * starts a SendCodeCountTimer on that same button. The enter button calls checkVerCode, which
 * opens MailRegisterActivity3 when verifyEmail returns 100. Each button is made unclickable before
 * its request and made clickable again wherever its request chain ends, including network errors.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiEmail
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.view.ClearEditText
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MailRegisterActivity2 : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_register2)
        AppUtil.setWindowStatusBar(this)
        find<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        find<TextView>(R.id.nav_title).text = "注册"
        find<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
        find<TextView>(R.id.register2_protocol).setOnClickListener {
            startActivity<RegisterProtocolActivity>()
        }
        find<TextView>(R.id.register2_send_code).setOnClickListener {
            val phone = find<ClearEditText>(R.id.register2_phone).text.toString().trim()
            // Only emptiness is checked here; the address format is left to the server's result
            // code.
            if (phone.isEmpty()) {
                toast("请输入正确的邮箱")
                return@setOnClickListener
            }
            // Stays unclickable through the whole check-then-send chain, because the m of 100
            // branch of checkPhone leaves it disabled and sendCode re-enables it.
            find<TextView>(R.id.register2_send_code).isClickable = false
            checkPhone(phone)
        }
        find<TextView>(R.id.register2_enter).setOnClickListener {
            val verifyCode = find<ClearEditText>(R.id.register2_verifyCode).text.toString().trim()
            if (verifyCode.isEmpty()) {
                toast("请输入验证码")
                return@setOnClickListener
            }
            val phone = find<ClearEditText>(R.id.register2_phone).text.toString().trim()
            if (phone.isEmpty()) {
                toast("请输入邮箱")
                return@setOnClickListener
            }
            find<TextView>(R.id.register2_enter).isClickable = false
            // The literal "1" matches the second argument that checkPhone passes to sendCode.
            checkVerCode("1",phone,verifyCode)
        }
    }

    /**
     * Any result other than 1356 or 100 goes to ResCodeUtil.showRemind, as do unmatched codes in
     * the other two methods.
     */
    fun checkPhone(phone : String) {
        ApiEmail.emailCheck(phone).subscribe({
            if (it.m == 1356) {
                find<TextView>(R.id.register2_send_code).isClickable = true
                toast("邮箱已经注册过了")
            } else if (it.m == 100) {
                // Reads the field again at response time rather than using the phone parameter.
                sendCode(find<ClearEditText>(R.id.register2_phone).text.toString().trim(),"1")
            } else {
                find<TextView>(R.id.register2_send_code).isClickable = true
                ResCodeUtil.showRemind(it.m,this.applicationContext)
            }
        }, {
            find<TextView>(R.id.register2_send_code).isClickable = true
            toast("网络异常")
        })
    }

    fun checkVerCode(t:String,p: String, e: String) {
        ApiEmail.verifyEmail(t,p,e).subscribe({
            if (it.m == 100) {
                find<TextView>(R.id.register2_enter).isClickable = true
                // Field values are read again when the response arrives. The invite code comes
                // from the extras of the intent that started this activity, so that intent is
                // expected to include extras.
                startActivity<MailRegisterActivity3>("phone" to find<ClearEditText>(R.id.register2_phone).text.toString().trim(),
                        "sms_code" to find<ClearEditText>(R.id.register2_verifyCode).text.toString().trim(),"invite_code" to intent.extras.getString("inviteCode"))
            } else {
                find<TextView>(R.id.register2_enter).isClickable = true
                ResCodeUtil.showRemind(it.m, this.applicationContext)
            }
        }, {
            find<TextView>(R.id.register2_enter).isClickable = true
            toast("网络异常")
        })
    }
    /**
     * The p and t arguments are passed through unchanged to ApiEmail.sendEmail.
     */
    fun sendCode(p:String,t:String){
        ApiEmail.sendEmail(p,t).subscribe({
            if (it.m == 100) {
                // The timer gets the button itself, so the countdown runs on that view.
                SendCodeCountTimer(this.applicationContext, find<TextView>(R.id.register2_send_code)).start()
                toast("验证码已发送到邮箱")
                find<TextView>(R.id.register2_send_code).isClickable = true
            } else {
                find<TextView>(R.id.register2_send_code).isClickable = true
                ResCodeUtil.showRemind(it.m, this.applicationContext)
            }
        }, {
            find<TextView>(R.id.register2_send_code).isClickable = true
            toast("网络异常")
        })
    }
}
