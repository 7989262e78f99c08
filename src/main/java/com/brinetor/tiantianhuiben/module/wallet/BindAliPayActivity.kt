/*
 * Collects an Alipay account and a name, checks that neither is blank, then calls either the bind
 * API or the edit API, chosen by the integer "type" extra of the launching intent. Both calls
 * handle results the same way. On a result code of 100 they fetch withdrawal info, open
 * WithDrawActivity with it and close this screen. The confirm button stays unclickable while a
 * request runs and is turned back on only when that request fails.
 */
package com.brinetor.tiantianhuiben.module.wallet

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMyPromote
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import kotlinx.android.synthetic.main.activity_bind_alipay.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BindAliPayActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_alipay)
        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "绑定支付宝"
        rl_nav_left.setOnClickListener { finish() }
        bind_alipay_enter.setOnClickListener {
            val account: String = bind_alipay_account.text.toString().trim()
            if (account.isEmpty()) {
                toast("请输入支付宝账户")
                return@setOnClickListener
            }
            val name: String = bind_alipay_name.text.toString().trim()
            if (name.isEmpty()) {
                toast("请输入姓名")
                return@setOnClickListener
            }
            // Requires the intent to carry extras: !! throws if extras is null, and getInt returns
            // 0 for a missing key, which matches neither branch below.
            var type: Int = intent.extras!!.getInt("type")
            // Clickability is switched off before sending so further taps are ignored while the
            // request runs; the failure callbacks in bindAliPay and editAliPay restore it.
            bind_alipay_enter.isClickable = false
            if (type == 1) bindAliPay(account, name)
            if (type == 2) editAliPay(account, name)
        }
    }

    fun bindAliPay(account: String, name: String) {
        ApiMyPromote.bindAliPay(account, name, applicationContext)
                .subscribe({
                    // An m of 100 is the only success value; any other code is passed to
                    // ResCodeUtil.showRemind, and the button is re-enabled so the user can submit
                    // again.
                    if (it.m != 100) {
                        bind_alipay_enter.isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        toast("绑定成功")
                        withDrawInfo()
                    }
                }, {
                    bind_alipay_enter.isClickable = true
                    toast("网络异常")
                })
    }

    /**
     * Mirrors bindAliPay line for line; only the ApiMyPromote call differs, so changes to result
     * handling belong in both.
     */
    fun editAliPay(account: String, name: String){
        ApiMyPromote.editAliPay(account, name, applicationContext)
                .subscribe({
                    if (it.m != 100) {
                        bind_alipay_enter.isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        toast("绑定成功")
                        withDrawInfo()
                    }
                }, {
                    bind_alipay_enter.isClickable = true
                    toast("网络异常")
                })
    }

    /**
     * Every outcome ends this activity; only a code of 100 also starts WithDrawActivity first.
     */
    fun withDrawInfo() {
        ApiMyPromote.withDrawInfo(applicationContext)
                .subscribe({
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                        finish()
                    } else {
                        // Passes the zacc and money fields of the response's i object under the
                        // keys "alipay_account" and "min_money".
                        this.startActivity<WithDrawActivity>(
                                "alipay_account" to it.i.zacc,
                                "min_money" to it.i.money
                        )
                        finish()
                    }
                }, {
                    // On a network error the screen closes without opening the withdrawal screen.
                    finish()
                    toast("网络异常")
                })
    }
}
