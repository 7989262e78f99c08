/*
 * Builds the settings screen and wires each row to one action. Back closes the screen. Feedback,
 * password and about-us open their own screens. Clear-cache wipes the cache and refreshes the
 * displayed size. Exit opens the login screen with the last stored account name filled in.
 */
package com.brinetor.tiantianhuiben.module

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.account.EditPwActivity
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.CacheUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "设置"
        // The size is read once when the screen opens. It is read again after clearing so the
        // label never shows the old total.
        setting_cache_num.setText(CacheUtil.getTotalCacheSize(applicationContext))
        rl_nav_left.setOnClickListener {
            finish()
        }
        setting_feedback.setOnClickListener {
            startActivity<FeedBackActivity>()
        }
        setting_update_password.setOnClickListener {
            startActivity<EditPwActivity>()
        }
        setting_about_us.setOnClickListener {
            startActivity<AboutUsActivity>()
        }
        setting_clear_cache.setOnClickListener {
            CacheUtil.clearAllCache(applicationContext)
            toast("清除成功")
            setting_cache_num.setText(CacheUtil.getTotalCacheSize(applicationContext))
        }
        setting_exit.setOnClickListener {
            //退出登录 跳转到登录界面 需要获取上一个账号
            var account = (SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "") as String).split("%%")
            // The password is passed as empty, so the previous password is never prefilled on the
            // login screen.
            startActivity<LoginActivity>("username" to account[0], "password" to "", "restart" to false, "isLast" to true)
        }
    }
}
