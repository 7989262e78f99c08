/*
 * Mail registration starts here by collecting an invite code and sending it to
 * ApiLogin.checkInvite. On a reply with m equal to 100, it opens MailRegisterActivity2 with the
 * code as the "inviteCode" extra. Every outcome of the check turns the next button back on, so the
 * user can try again.
 */
package com.brinetor.tiantianhuiben.module.account

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import kotlinx.android.synthetic.main.activity_mail_register.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MailRegisterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_register)
        AppUtil.setWindowStatusBar(this@MailRegisterActivity)

        this.nav_return.visibility = View.VISIBLE
        this.nav_title.text = "注册"

        // The nav-bar back area shows the same confirmation as the hardware back key.
        this.rl_nav_left.onClick {
            showDialog()
        }

        this.register_protocol.onClick {
            startActivity<RegisterProtocolActivity>()
        }

        this.register_next.onClick {
            // Trimming means an entry of only spaces counts as empty and gets a toast instead of a
            // request.
            val s = this.register_key.text.toString().trim()
            if (s.isEmpty()) {
                this.toast("请输入邀请码")
            } else {
                // Block repeated taps until the invite check returns
                this.register_next.isClickable = false
                checkInvite(s)
            }
        }
    }

    /**
     * super is not called, so back never closes the screen unless the user confirms.
     */
    override fun onBackPressed() {
        showDialog()
    }

    fun showDialog() {
        (this.alert("您确定要放弃本次注册吗？", "温馨提示") {
            positiveButton("确定") {
                finish()
            }
            negativeButton("取消") {

            }
        }.show() as AlertDialog).setCancelable(false)
    }

    fun checkInvite(invite : String) {
        ApiLogin.checkInvite(invite).subscribe({
            if (it.m == 100) {
                this.register_next.isClickable = true
                // The field is read again rather than using invite, so any edit made while the
                // request was pending is what gets passed on.
                val s = this.register_key.text.toString().trim()
                startActivity<MailRegisterActivity2>(
                    "inviteCode" to s
                )
            } else {
                this.register_next.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            this.register_next.isClickable = true
            toast("网络异常")
        })
    }
}
