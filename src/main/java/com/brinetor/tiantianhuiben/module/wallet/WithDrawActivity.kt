/*
 * Handles a withdrawal: onCreate reads the Alipay account and minimum amount from the intent
 * extras, and the submit button checks the typed amount before withDrawMoney sends it.
 * promoteInfo, run from onResume, refreshes the amount field's input filter and the balance label.
 * with_draw_money keeps the submitted amount for the success screen opened after the asynchronous
 * response.
 */
package com.brinetor.tiantianhuiben.module.wallet

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMyPromote
import com.brinetor.tiantianhuiben.api.ApiWithdrawalk
import com.brinetor.tiantianhuiben.bean.PromoteInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.module.CommonSuccessActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class WithDrawActivity: BaseActivity(){
    /**
     * Assigned in the submit handler before any request is sent, so the success callback can read
     * it.
     */
    lateinit var with_draw_money: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "提现"

        // Without intent extras, extras!! throws here; a missing key leaves null, which
        // min_money!! or account!! then hit on submit.
        var account = intent.extras!!.getString("alipay_account")
        var min_money = intent.extras!!.getString("min_money")
        findViewById<TextView>(R.id.withdraw_alipay_account).text = account
        findViewById<TextView>(R.id.withdraw_min_money).text = "提现金额(必须大于${min_money})"

        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.withdraw_alipay_account_btn).setOnClickListener {
            startActivity<BindAliPayActivity>("type" to 2)
        }

        /**
         * 提现
         */
        findViewById<Button>(R.id.withdraw_money_enter).setOnClickListener {
            var withdraw_money = findViewById<EditText>(R.id.withdraw_money_num).text.toString().trim()
            if(withdraw_money.isEmpty()){
                toast("请输入提现金额")
            }else{
                if(withdraw_money.endsWith("")){
                    withdraw_money.replace("","")
                }
                with_draw_money = withdraw_money
                if(withdraw_money.toDouble() < min_money!!.toDouble()){
                    toast("提现金额不能小于${min_money}")
                }else{
                    // Disabling clicks blocks repeat submissions while the request is pending;
                    // both failure paths in withDrawMoney re-enable it.
                    findViewById<Button>(R.id.withdraw_money_enter).isClickable = false
                    withDrawMoney(withdraw_money,account!!)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the first display, so the filter and balance follow the
        // latest server data.
        promoteInfo()
    }

    /**
     * 提现
     */
    fun withDrawMoney(money:String,account:String){
        ApiWithdrawalk.withDrawMoney(money,account,applicationContext)
                .subscribe({bean: BaseResBean ->
                    if(bean.m != 100){
                        findViewById<Button>(R.id.withdraw_money_enter).isClickable = true
                        ResCodeUtil.showRemind(bean.m,applicationContext)
                    }else{
                        toast("提现成功")
                        promoteInfo()
                        startActivity<CommonSuccessActivity>("type" to 2,"money_num" to with_draw_money)
                        finish()
                    }
                },{
                    findViewById<Button>(R.id.withdraw_money_enter).isClickable = true
                    toast("网络异常")
                })
    }

    /**
     * 查询可提现
     */
    fun promoteInfo(){
        ApiMyPromote.promoteInfo(applicationContext)
                .subscribe({bean: PromoteInfoBean ->
                    if(bean.m != 100){
                        ResCodeUtil.showRemind(bean.m,applicationContext)
                    }else{
                        // Replaces all filters on the amount field with one CashierInputFilter
                        // built from bean.i.m, the value shown after the balance label.
                        findViewById<EditText>(R.id.withdraw_money_num).filters = arrayOf<InputFilter>(CashierInputFilter(bean.i.m.toDouble()))
                        findViewById<TextView>(R.id.withdraw_wallet_money).text = "当前余额:¥${bean.i.m}"
                    }
                },{
                    toast("网络异常")
                })
    }

}
