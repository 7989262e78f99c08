/*
 * Second step of password recovery: the user types a new password twice, may toggle each field
 * between masked and plain text, and submits. The "phone" and "verify_code" intent extras must
 * come from the previous screen; a "phone" value containing "@" is treated as an email address and
 * sent through the email reset call, any other value through the phone reset call. A successful
 * reset saves the account and password to preferences and then logs in automatically, opening
 * HomeActivity or BabyInfoActivity. A failed reset re-enables the submit button, while a failed
 * login opens LoginActivity.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiEmail
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import kotlinx.android.synthetic.main.activity_forgetpw2.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ForgetPwActivity2 : BaseActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgetpw2)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "找回密码"
        rl_nav_left.setOnClickListener {
            finish()
        }
        //设置是否（隐藏）明文显示
        forgetpw2_right_icon1.setOnClickListener {
            // The icon's selected state means "currently shown as plain text", so a click while
            // selected masks the field again; the state is flipped only after the new
            // transformation is set.
            forgetpw2_np.transformationMethod = if (forgetpw2_right_icon1.isSelected) {
                PasswordTransformationMethod.getInstance()
            } else {
                HideReturnsTransformationMethod.getInstance()
            }
            forgetpw2_right_icon1.isSelected = !forgetpw2_right_icon1.isSelected
        }
        forgetpw2_right_icon2.setOnClickListener {
            forgetpw2_affirm_p.transformationMethod = if (forgetpw2_right_icon2.isSelected) {
                PasswordTransformationMethod.getInstance()
            } else {
                HideReturnsTransformationMethod.getInstance()
            }
            forgetpw2_right_icon2.isSelected = !forgetpw2_right_icon2.isSelected
        }
        //点击完成
        forgetpw2_enter.setOnClickListener {
            val np = forgetpw2_np.text.toString().trim()
            if (np.isEmpty()) {
                toast("请输入新密码")
                return@setOnClickListener
            }
            val affirmP = forgetpw2_affirm_p.text.toString().trim()
            if (affirmP.isEmpty()) {
                toast("请确认新密码")
                return@setOnClickListener
            }
            if (np != affirmP) {
                toast("两次密码输入不一致")
                return@setOnClickListener
            }
            // Rejected because the saved auto-login entry joins account and password with "%%", so
            // a password containing it would make that entry ambiguous.
            if (np.contains("%%")) {
                toast("密码包含特殊字符")
                return@setOnClickListener
            }
            // Blocks repeat submissions while the request is in flight; only the failure branches
            // make it clickable again, since success moves on to login.
            forgetpw2_enter.isClickable = false
            if (intent.extras.getString("phone").contains("@")){
                findMailPw(np,affirmP,intent.extras.getString("phone"),intent.extras.getString("verify_code"))
            } else {
                findPw(np,affirmP,intent.extras.getString("phone"),intent.extras.getString("verify_code"))
            }
            
        }
    }
    
    /** 邮箱找回密码 */
    fun findMailPw(np: String, cp: String, e: String, c: String) {
        ApiEmail.emailRetPwd(np, cp, e, c).subscribe({
            // A code of 100 means success; any other code is handed to ResCodeUtil to show a
            // message.
            if (it.m == 100) {
                toast("新密码设置成功啦")
                SPUtil.put(applicationContext, Constant.AUTO_ACCOUNT, e + "%%" + forgetpw2_affirm_p.text.toString().trim())
                login(e, forgetpw2_affirm_p.text.toString().trim())
            } else {
                forgetpw2_enter.isClickable = true
                ResCodeUtil.showRemind(it.m,applicationContext)
            }
        }, {
            forgetpw2_enter.isClickable = true
            toast("网络异常")
        })
    }
    
    /** 找回密码 */
    fun findPw(np: String, cp: String, p: String, c: String) {
        // The country code comes from preferences and defaults to 86 when none is stored.
        ApiLogin.findPw(np, cp, p, c, SPUtil.get(applicationContext,Constant.COUNTRY_CODE,86) as Int).subscribe({
            if (it.m == 100) {
                toast("新密码设置成功啦")
                SPUtil.put(applicationContext, Constant.AUTO_ACCOUNT, p + "%%" + forgetpw2_affirm_p.text.toString().trim())
                login(p, forgetpw2_affirm_p.text.toString().trim())
            } else {
                forgetpw2_enter.isClickable = true
                ResCodeUtil.showRemind(it.m,applicationContext)
            }
        }, {
            forgetpw2_enter.isClickable = true
            toast("网络异常")
        })
    }
    
    /** 自动登录 */
    fun login(p: String, m: String) {
        // The fallback passed here is itself the stored country code with default 86, so the
        // result is the same as a plain lookup with default 86.
        ApiLogin.login(p, m, SPUtil.get(applicationContext, Constant.COUNTRY_CODE, SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int) as Int).subscribe({
            if (it.m == 100) {
                // The whole login response is saved as JSON under LOGIN_DATA before navigation.
                SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(it))
                // A first value of "1" opens HomeActivity; any other value opens BabyInfoActivity.
                when (it.i.first) {
                    "1" -> {
                        startActivity<HomeActivity>()
                    }
                    else -> {
                        startActivity<BabyInfoActivity>()
                    }
                }
            } else {
                loginError()
                ResCodeUtil.showRemind(it.m,applicationContext)
            }
        }, {
            loginError()
            toast("网络异常")
        })
    }
    
    /** 返回到登录页重新登录 */
    fun loginError() {
        // Opens the login screen with empty username and password, "restart" set to false and
        // "isLast" set to true.
        startActivity<LoginActivity>("username" to "", "password" to "", "restart" to false,"isLast" to true)
    }
}
