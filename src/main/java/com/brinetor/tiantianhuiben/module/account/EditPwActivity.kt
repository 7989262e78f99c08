/*
 * Checks the old, new and confirmation passwords, then sends them through ApiLogin.editPw. On a
 * response code of 100 it rewrites the saved AUTO_ACCOUNT entry so the stored password matches the
 * new one, then closes. Three eye icons each switch one password field between hidden and shown
 * text, using their selected state as the current mode. The submit button is disabled while the
 * request runs and is re-enabled on any failure.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import kotlinx.android.synthetic.main.activity_editpw.*
import org.jetbrains.anko.toast

//--------------- 修改密码界面 ---------------

class EditPwActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editpw)
        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "修改密码"
        rl_nav_left.setOnClickListener { finish() }

        // Selected means the text is currently shown. A tap while selected hides it again, and the
        // state then flips, so each tap alternates between the two modes.
        editpw_eye1.setOnClickListener {
            editpw_pw1.transformationMethod = if (editpw_eye1.isSelected) PasswordTransformationMethod.getInstance()
            else HideReturnsTransformationMethod.getInstance()
            editpw_eye1.isSelected = !editpw_eye1.isSelected
        }
        editpw_eye2.setOnClickListener {
            editpw_pw2.transformationMethod = if (editpw_eye2.isSelected) PasswordTransformationMethod.getInstance()
            else HideReturnsTransformationMethod.getInstance()
            editpw_eye2.isSelected = !editpw_eye2.isSelected
        }
        editpw_eye3.setOnClickListener {
            editpw_pw3.transformationMethod = if (editpw_eye3.isSelected) PasswordTransformationMethod.getInstance()
            else HideReturnsTransformationMethod.getInstance()
            editpw_eye3.isSelected = !editpw_eye3.isSelected
        }

        // The checks run in order and stop at the first failure: empty old password, empty new,
        // empty confirmation, mismatch, then "%%". Only that first message is shown.
        editpw_enter.setOnClickListener {
            val originPw = editpw_pw1.text.toString().trim()
            if (originPw.isEmpty()) { toast("请输入旧密码"); return@setOnClickListener }

            val newPw = editpw_pw2.text.toString().trim()
            if (newPw.isEmpty()) { toast("请输入新密码"); return@setOnClickListener }

            val confirmPw = editpw_pw3.text.toString().trim()
            if (confirmPw.isEmpty()) { toast("请确认新密码"); return@setOnClickListener }

            if (newPw != confirmPw) { toast("新密码不一致"); return@setOnClickListener }

            // "%%" separates the account from the password in AUTO_ACCOUNT, so a password
            // containing it would split into extra parts when the entry is read back.
            if (newPw.contains("%%")) { toast("新密码包含特殊字符"); return@setOnClickListener }

            editpw_enter.isClickable = false
            editPw(originPw, newPw)
        }
    }

    // 修改密码
    fun editPw(op: String, np: String) {
        ApiLogin.editPw(op, np, applicationContext).subscribe({

            if (it.m != 100) {
                editpw_enter.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                toast("密码修改成功")

                // Keeps the account part and replaces the password part, so "user%%old" becomes
                // "user%%new". The new password is read again from editpw_pw2 and trimmed.
                val autoAccount = (SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "")
                        as String).split("%%")
                SPUtil.put(applicationContext, Constant.AUTO_ACCOUNT, autoAccount[0]
                        + "%%" + editpw_pw2.text.toString().trim())

                // The screen closes only on success. The button stays disabled because the
                // activity is ending.
                finish()
            }

        }, {
            // A network error re-enables the button so the user can submit again.
            editpw_enter.isClickable = true
            toast("网络异常")
        })
    }

}
