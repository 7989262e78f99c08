/*
 * Gates the first registration step on an invite code. The next button trims the entered code,
 * disables itself and sends the code to ApiLogin.checkInvite. Every result callback re-enables the
 * button, then either shows a remind message or opens RegisterActivity2 with the code. A separate
 * link opens RegisterActivity2 with an empty code. Both the nav back area and the back key go
 * through a confirm dialog that finishes the activity.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.view.ClearEditText
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        AppUtil.setWindowStatusBar(this)

        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "注册"
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            showDialog()
        }

        findViewById<TextView>(R.id.register_protocol).setOnClickListener {
            startActivity<RegisterProtocolActivity>()
        }

        findViewById<TextView>(R.id.register_next).setOnClickListener {
            val inviteCode = findViewById<ClearEditText>(R.id.register_key).text.toString().trim()
            if (inviteCode.isEmpty()) {
                toast("请输入邀请码")
            } else {
                // Disabling before the request stops repeated taps from sending overlapping
                // checks; every callback branch in checkInvite turns it back on.
                findViewById<TextView>(R.id.register_next).setClickable(false)
                checkInvite(inviteCode)
            }
        }
        findViewById<TextView>(R.id.register_noinvite).setOnClickListener {
            // Passes an empty string under the same inviteCode extra key that the success path
            // fills with the entered code.
            startActivity<RegisterActivity2>("inviteCode" to "")
        }
    }

    /**
     * Replaces the default finish, so leaving by the back key also needs the dialog's
     * confirmation.
     */
    override fun onBackPressed() {
        showDialog()
    }

    fun showDialog() {
        // setCancelable(false) on the shown dialog means only its two buttons can close it.
        alert("您确定要放弃本次注册吗？", "温馨提示") {
            positiveButton("确定") {
                finish()
            }
            negativeButton("取消") {

            }
        }.show().setCancelable(false)
    }

    fun checkInvite(invite: String) {
        ApiLogin.checkInvite(invite).subscribe(
                {
                    // Any m other than 100 counts as a rejection and goes to
                    // ResCodeUtil.showRemind.
                    if (it.m != 100) {
                        findViewById<TextView>(R.id.register_next).setClickable(true)
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        findViewById<TextView>(R.id.register_next).setClickable(true)
                        // The code is read from the field again at response time, not taken from
                        // the invite parameter, so edits made during the request are what gets
                        // forwarded.
                        val inviteCode = findViewById<ClearEditText>(R.id.register_key).text.toString().trim()
                        startActivity<RegisterActivity2>("inviteCode" to inviteCode)
                    }
                },
                {
                    // Stream errors end here; re-enabling the button lets the user retry.
                    findViewById<TextView>(R.id.register_next).setClickable(true)
                    toast("网络异常")
                }
        )
    }
}
