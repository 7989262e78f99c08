/*
 * Launch screen that checks storage and camera permissions, then sends the user to the next
 * screen. Control runs from onCreate, or from the permission callbacks, into start. start either
 * calls toNextPage directly or goes through login, and every outcome of login also ends in
 * toNextPage. Which screen comes next depends on SPUtil preferences: a first-start flag, a saved
 * account and a country code.
 */
package com.brinetor.tiantianhuiben.module.splash

import android.Manifest
import android.os.Bundle
import android.os.Handler
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.LoginGuideActivity
import com.brinetor.tiantianhuiben.module.account.BabyInfoActivity
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import pub.devrel.easypermissions.EasyPermissions

/**
 * 闪屏页面
 */
class SplashActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Request code shared by the request in onCreate and both permission callbacks below.
     */
    val RC_EXTERNAL_STORAGE = 100

    /**
     * Set by whichever permission callback fires first, so the callbacks enter start only once;
     * the direct call in onCreate leaves it unset.
     */
    private var isStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(applicationContext, *perms)) {
            start()
        } else {
            EasyPermissions.requestPermissions(this, "应用需要以下权限", RC_EXTERNAL_STORAGE, *perms)
        }
    }

    fun start() {
        //判断进入下一个操作
        val isFirstStart = SPUtil.get(applicationContext, Constant.IS_FIRST_START, true) as Boolean
        // Default true makes a missing key count as the first launch. The flag is cleared at once,
        // so the guide (type 3) shows only on that launch.
        if (isFirstStart) {
            SPUtil.put(applicationContext, Constant.IS_FIRST_START, false)
            toNextPage(3)
        } else {
            val auto_account = SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "") as String
            if (auto_account.isEmpty()) {
                toNextPage(1)
            } else {
                // The saved value holds two parts joined by "%%", passed to login in that order.
                val account = auto_account.split("%%")
                login(account[0], account[1])
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        toast("权限获取失败,应用无法正常使用")
        // start still runs after a denial, so launch continues without the permissions.
        if (requestCode == RC_EXTERNAL_STORAGE && !isStarted) {
            isStarted = true
            start()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (requestCode == RC_EXTERNAL_STORAGE && !isStarted) {
            isStarted = true
            start()
        }
    }

    fun toNextPage(type: Int) {
        // Each target opens after 1000 ms. Types 2 and 3 also finish this screen, while 1 and 4
        // leave it on the back stack.
        Handler().postDelayed({
            when (type) {
                1 ->
                    startActivity<LoginActivity>("username" to "", "password" to "", "restart" to false, "isLast" to true)
                2 -> {
                    startActivity<HomeActivity>()
                    finish()
                }
                3 -> {
                    startActivity<LoginGuideActivity>()
                    finish()
                }
                4 ->
                    startActivity<BabyInfoActivity>()
            }
        }, 1000)
    }


    fun login(p: String, m: String) {
        val code = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int
        ApiLogin.login(p, m, code).subscribe({
            // Any m other than 100 sends the user to the login page and shows ResCodeUtil's
            // reminder for that code.
            if (it.m != 100) {
                toNextPage(1)
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                // Only when m is 100 is the response saved as JSON. An i.first of "1" leads home,
                // and anything else leads to BabyInfoActivity.
                SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(it))
                if (it.i.first == "1") {
                    toNextPage(2)
                } else {
                    toNextPage(4)
                }
            }

        }, {
            // A request error also falls back to the login page.
            toNextPage(1)
            toast("网络异常")
        })
    }
}
