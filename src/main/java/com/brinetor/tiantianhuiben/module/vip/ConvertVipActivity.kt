/*
 * Redeems a membership code. The enter button rejects a blank field, disables itself and sends the
 * trimmed code through ApiLogin.setCc. A result code of 100 opens VipInfoActivity, while any other
 * code or a request error turns the button back on so the user can retry.
 */
package com.brinetor.tiantianhuiben.module.vip

import android.os.Bundle
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.ResCodeUtil

import kotlinx.android.synthetic.main.activity_convert_vip.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ConvertVipActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_convert_vip)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "会员兑换"

        rl_nav_left.setOnClickListener {
            finish()
        }

        et_convert_enter.setOnClickListener {
            if (et_convert_vip.text.isNotBlank()) {
                // Turning off clicks before the request blocks duplicate submissions while it is
                // pending, and only the failure paths turn them back on.
                et_convert_enter.isClickable = false
                setCc(et_convert_vip.text.toString().trim())
            } else {
                toast("请输入兑换码")
            }
        }

    }

    fun setCc(code: String) {
        ApiLogin.setCc(applicationContext, code).subscribe({
            if (it.m == 100) {
                toast("兑换会员成功")
                // After success the button stays disabled and this activity is not finished, so
                // going back to it cannot resubmit the code.
                startActivity<VipInfoActivity>()
            } else {
                et_convert_enter.isClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            et_convert_enter.isClickable = true
            toast("网络异常")
        })
    }

}
