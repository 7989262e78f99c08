/*
 * Lets the user submit an invite code and, once the server accepts it, signs in again with the
 * account and password saved under AUTO_ACCOUNT. A successful bind goes on to login, which saves
 * the login response and opens HomeActivity. If that login fails, loginError opens LoginActivity
 * prefilled from the same saved pair. The submit button is disabled while a bind request runs and
 * is re-enabled only when the bind itself fails.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiUniqid
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import kotlinx.android.synthetic.main.activity_bindinvite.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

//--------------- 绑定邀请码 ---------------

class BindInviteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bindinvite)
        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "我的学校"
        rl_nav_left.setOnClickListener { finish() }

        // Input that is empty or only whitespace just shows a toast. Otherwise the button is
        // disabled before the request is sent, so repeated taps cannot send duplicate binds.
        bindinvite_enter.setOnClickListener {
            val invite = bindinvite_invite.text.toString().trim()
            if (invite.isEmpty()) toast("请填写邀请码")
            else {
                bindinvite_enter.isClickable = false
                bindInvite(invite)
            }
        }
    }

    /**
     * A back press closes the screen, the same as the navigation return button.
     */
    override fun onBackPressed() {
        finish()
    }

    // 绑定邀请码
    fun bindInvite(invite: String) {
        ApiUniqid.bindInvite(invite, applicationContext).subscribe({

            // Only a response code of 100 counts as success. Any other code re-enables the button
            // and goes to ResCodeUtil for the message.
            if (it.m != 100) {
                bindinvite_enter.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                toast("绑定成功")
                // AUTO_ACCOUNT stores the account and password joined by "%%", so "user%%pw"
                // splits into ["user", "pw"].
                val autoAccount = (SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "")
                        as String).split("%%")
                login(autoAccount[0], autoAccount[1])   // 重新登录一次
            }

        }, {
            bindinvite_enter.isClickable = true
            toast("网络异常")
        })
    }

    // 登录
    fun login(p: String, m: String) {
        // The country code defaults to 86 when none has been saved.
        val countryCode = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int
        ApiLogin.login(p, m, countryCode).subscribe({

            if (it.m != 100) {
                loginError()
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                // 记录登录数据
                SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(it))
                startActivity<HomeActivity>()
            }

        }, {
            loginError()
            toast("网络异常")
        })
    }

    fun loginError() {
        // 如果自动登录失败，则重定向至登录界面，此时上次登录方式而非自动登录
        val autoAccount = (SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "")
                as String).split("%%")

        // The saved pair is passed with the restart and isLast flags both set to true.
        startActivity<LoginActivity>("username" to autoAccount[0],
                "password" to autoAccount[1],
                "restart" to true, "isLast" to true)   // 用上次登录状态
    }

}
