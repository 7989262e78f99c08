/*
 * Runs the sign-in screen. It prefills the credentials passed in the launching intent, keeps the
 * chosen country dialling code in shared preferences, toggles password visibility and sends the
 * credentials through ApiLogin. onCreate wires up every control, and login handles the request and
 * its result. The login button is made unclickable before a request and made clickable again on
 * each failure path. On success the response and the account are stored before the next screen
 * opens.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.view.ClearEditText
import com.orhanobut.logger.Logger
import com.sahooz.library.CountryPicker
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginActivity : BaseActivity() {

    /**
     * Defaults to 86, is replaced by the stored code in onCreate and by the picker. login reads
     * the code from preferences, not from this field, so the picker must keep writing both.
     */
    var countryCode = 86

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        AppUtil.setWindowStatusBar(this)

        //默认填入信息
        findViewById<ClearEditText>(R.id.login_username).setText(intent.extras.getString("username"))
        findViewById<ClearEditText>(R.id.login_password).setText(intent.extras.getString("password"))

        // Set by whoever launches this screen to show a "please log in again" notice.
        if (intent.extras.getBoolean("restart")) {
            toast("请重新登录")
        }

        if (intent.extras.getBoolean("isLast")) {
            ActivityManager.saveLastActivity()
        }

        // Falls back to 中国 and 86 when nothing has been stored yet, so the name and code labels
        // stay consistent on first launch.
        findViewById<TextView>(R.id.tv_country_name).text = SPUtil.get(applicationContext,
                Constant.COUNTRY_NAME, "中国").toString()
        findViewById<TextView>(R.id.tv_country_code).text = "+${SPUtil.get(applicationContext,
                Constant.COUNTRY_CODE, 86)}"
        // The cast expects an Int in preferences. The picker stores country.code, which is also
        // assigned to the Int field countryCode.
        countryCode = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int

        findViewById<View>(R.id.login_forget_pw).setOnClickListener {
            startActivity<ForgetPwActivity>()
        }

        findViewById<View>(R.id.login_register).setOnClickListener {
            startActivity<RegisterActivity>()
        }

        findViewById<View>(R.id.login_register_mail).setOnClickListener {
            startActivity<MailRegisterActivity>()
        }

        // A selected icon means the password is currently shown. Clicking it restores masking, and
        // clicking an unselected icon reveals the text. The flag is flipped afterwards so the next
        // click does the opposite.
        findViewById<View>(R.id.login_password_right_icon).setOnClickListener {
            findViewById<ClearEditText>(R.id.login_password).transformationMethod =
                    if (findViewById<ImageView>(R.id.login_password_right_icon).isSelected)
                        PasswordTransformationMethod.getInstance()
                    else
                        HideReturnsTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.login_password_right_icon).isSelected =
                    !findViewById<ImageView>(R.id.login_password_right_icon).isSelected
        }

        findViewById<View>(R.id.login_enter).setOnClickListener {
            val username = findViewById<ClearEditText>(R.id.login_username)
                    .text.toString().trim()
            if (username.isEmpty()) {
                toast("账户名不能为空")
            } else {
                val password = findViewById<ClearEditText>(R.id.login_password)
                        .text.toString().trim()
                if (password.isEmpty()) {
                    toast("密码不能为空")
                } else {
                    // Re-enabled only in login's failure branches. After a successful login the
                    // button stays unclickable.
                    findViewById<TextView>(R.id.login_enter).isClickable = false
                    login(username, password)
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_country).setOnClickListener {
            CountryPicker.newInstance(null) { country ->
                findViewById<TextView>(R.id.tv_country_name).text = country.name
                findViewById<TextView>(R.id.tv_country_code).text = "+${country.code}"
                countryCode = country.code
                SPUtil.put(applicationContext, Constant.COUNTRY_CODE, countryCode)
                SPUtil.put(applicationContext, Constant.COUNTRY_NAME, country.name)
            }.show(supportFragmentManager, "country")
        }
    }

    fun login(account: String, pass: String) {
        ApiLogin.login(account, pass, SPUtil.get(applicationContext,
                Constant.COUNTRY_CODE, 86) as Int)
                .subscribe({
                    Logger.d(it)
                    // 100 is the success code. Any other value goes to ResCodeUtil for a message.
                    if (it.m != 100) {
                        findViewById<TextView>(R.id.login_enter).isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(it))
                        val username = findViewById<ClearEditText>(R.id.login_username)
                                .text.toString().trim()
                        val password = findViewById<ClearEditText>(R.id.login_password)
                                .text.toString().trim()
                        // The fields are read again when the response arrives, so edits made
                        // during the request are what gets stored. Username and password are
                        // joined by "%%" under AUTO_ACCOUNT.
                        SPUtil.put(applicationContext, Constant.AUTO_ACCOUNT, "$username%%$password")

                        // When i.first is "1", the user goes to HomeActivity and this screen
                        // finishes. Otherwise BabyInfoActivity opens and this screen stays in the
                        // back stack.
                        if (it.i.first == "1") {
                            startActivity<HomeActivity>()
                            finish()
                        } else {
                            startActivity<BabyInfoActivity>()
                        }
                    }
                }, {
                    // Runs when the request errors rather than returning a result, and makes the
                    // button clickable again.
                    findViewById<TextView>(R.id.login_enter).isClickable = true
                    toast("网络异常")
                })
    }

}
