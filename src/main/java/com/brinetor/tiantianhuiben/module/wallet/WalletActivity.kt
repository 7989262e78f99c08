/*
 * Shows the wallet screen, with the balance from promoteInfo and the deposit state from getMcinfo,
 * and reloads both on every onResume. The withdraw and deposit buttons are made unclickable while
 * a request is in flight. Each success, error or cancel branch makes them clickable again. A
 * deposit refund first calls returnDeposit with an empty id. A 715 reply starts WeChat
 * authorization through authListener, which calls returnDeposit again with the openid. Responses
 * count as success only when m equals 100, and other codes go to ResCodeUtil.showRemind.
 */
package com.brinetor.tiantianhuiben.module.wallet

import android.os.Bundle
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiMyPromote
import com.brinetor.tiantianhuiben.api.ApiWithdrawalk
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.PromoteInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.CommonSuccessActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.share.ShareActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_wallet.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class WalletActivity : BaseActivity() {

    /**
     * Set only by getMcinfo on a 100 response; until then it is null and the deposit click handler
     * returns early.
     */
    var mcInfoBean:McInfoBean?= null

    /**
     * Set only by promoteInfo on a 100 response; the withdraw click handler ignores taps while it
     * is null.
     */
    var promoteInfoBean:PromoteInfoBean?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_right_text.visibility = View.VISIBLE
        nav_title.text = "我的钱包"
        nav_right_text.text = "收支明细"
        rl_nav_left.onClick {
            finish()
        }

        rl_nav_right.onClick {
            startActivity<IncomeDetailActivity>()
        }

        wallet_draw_money_btn.onClick {
            if (promoteInfoBean==null){
                return@onClick
            }
            if (promoteInfoBean!!.i.m.toDouble()>0){
                wallet_draw_money_btn.isClickable = false
                withDrawInfo()
            }else{
                toast("余额不足")
            }


        }

        wallet_make_money.onClick {
            startActivity<ShareActivity>()
        }

        wallet_deposit_state.onClick {
            //判断
            if (mcInfoBean==null){
                return@onClick
            }
            // A ds of 0 opens PayActivity with type 2 and de as the price; any other value takes
            // the refund path.
            if (mcInfoBean!!.i.ds == 0){
                //充值
                startActivity<PayActivity>(
                    "type" to 2,
                    "price" to mcInfoBean!!.i.de
                )
            }else{
                //判断 是否满足退款条件
                if (mcInfoBean!!.i.dm.toFloat() < 1.0f){
                    toast("押金不能小于1元")
                    return@onClick
                }
                // The positive button, labelled cancel, does nothing, while the negative button
                // starts the refund with an empty opId. setCancelable(false) forces the user to
                // pick one.
                alert("退款之后您就无法继续借书了,真的要这么做吗?","温馨提示"){

                    positiveButton("取消"){}
                    negativeButton("退押金"){
                        wallet_deposit_state.isClickable = false
                        returnDeposit("")
                    }
                }.show().setCancelable(false)
                //退款
            }
        }

        // Starts disabled, and only a successful promoteInfo turns it back on.
        wallet_draw_money_btn.isClickable = false

    }


    /**
     * Both loads run on every resume, so the values refresh after returning from the pay, withdraw
     * or success screens.
     */
    override fun onResume() {
        super.onResume()
        getMcinfo()
        promoteInfo()
    }


    /**
     * Needs mcInfoBean set, and getMcinfo calls it right after assigning it. A ds of 0 shows a
     * zero deposit with the top-up label. Otherwise dm is shown with the refund label, and the row
     * is hidden when dm parses to exactly 0.0.
     */
    fun setDepositBtn(){
        if (mcInfoBean!!.i.ds==0){
            wallet_deposit_ll.visibility = View.VISIBLE
            wallet_deposit_num.text = "0"
            wallet_deposit_state.text = "充值押金"
        }else{
            wallet_deposit_ll.visibility = View.VISIBLE
            wallet_deposit_num.text = mcInfoBean!!.i.dm
            wallet_deposit_state.text = "押金退款"
            if (mcInfoBean!!.i.dm.toDouble()>0){
                wallet_deposit_ll.visibility = View.VISIBLE
                wallet_deposit_num.text = mcInfoBean!!.i.dm
                wallet_deposit_state.text = "押金退款"
            }

            if (mcInfoBean!!.i.dm.toDouble() == 0.0){
                wallet_deposit_ll.visibility = View.GONE
            }
        }
    }

    fun returnDeposit(opId: String){
        //退款
        ApiWithdrawalk.returnDeposit(opId,applicationContext).subscribe(
            {
                // A 715 reply leaves the button disabled and hands control to authListener. That
                // listener retries with the WeChat openid, or re-enables the button on error or
                // cancel.
                if (it.m==715){
                    UMShareAPI.get(this@WalletActivity).doOauthVerify(this@WalletActivity,SHARE_MEDIA.WEIXIN,authListener)
                }else if (it.m!=100){
                    wallet_deposit_state.isClickable = true
                    ResCodeUtil.showRemind(it.m,applicationContext)
                }else{
                    wallet_deposit_state.isClickable = true
                    // money_num carries the dm loaded before the refund.
                    startActivity<CommonSuccessActivity>(
                        "type" to 1,
                        "money_num" to mcInfoBean!!.i.dm
                    )
                    //退款成功
                }
            },
            {
                wallet_deposit_state.isClickable = true
                toast("网络异常")
            }
        )
    }

    fun withDrawInfo(){
        //提现信息
        ApiMyPromote.withDrawInfo(applicationContext).subscribe(
            {
                if (it.m!=100){
                    wallet_draw_money_btn.isClickable = true
                    ResCodeUtil.showRemind(it.m,applicationContext)
                }else{
                    // A zs of "2" opens BindAliPayActivity and "1" opens WithDrawActivity with
                    // zacc and money. Any other value opens nothing, and the button is re-enabled
                    // either way.
                    if (it.i.zs == "2"){
                        startActivity<BindAliPayActivity>("type" to 1)
                    }else if(it.i.zs == "1"){
                        startActivity<WithDrawActivity>(
                            "alipay_account" to it.i.zacc,
                            "min_money" to it.i.money
                        )
                    }

                    wallet_draw_money_btn.isClickable = true

                }
            },{
                wallet_draw_money_btn.isClickable = true
                toast("网络异常")
            }
        )
    }

    fun getMcinfo(){
        ApiLogin.mcInfo(applicationContext).subscribe(
            {
                // On failure, mcInfoBean keeps its previous value and only a message is shown.
                if (it.m==100){
                    mcInfoBean = it
                    setDepositBtn()
                }else{
                    ResCodeUtil.showRemind(it.m,applicationContext)
                }
            },{
                toast("网络异常")
            }
        )
    }

    fun promoteInfo(){
        ApiMyPromote.promoteInfo(applicationContext).subscribe(
            {
                if (it.m==100){
                    promoteInfoBean = it
                    //设置余额
                    wallet_current_money.text = it.i.m
                    // Only a successful load enables withdrawing; a failed one leaves the button
                    // as it was.
                    wallet_draw_money_btn.isClickable = true
                }else{
                    ResCodeUtil.showRemind(it.m,applicationContext)
                }
            },
            {
               toast("网络异常")
            }
        )
    }

    /**
     * Receives the result of the doOauthVerify call made in returnDeposit for a 715 reply.
     */
    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            toast("微信授权成功")
            // Retries the refund with the openid from the authorization data, and the button stays
            // disabled until that second request answers.
            returnDeposit(data["openid"]!!)

        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            wallet_deposit_state.isClickable = true
            toast("微信授权失败：" + t.message)

        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            wallet_deposit_state.isClickable = true
            toast("微信授权取消")
        }
    }


}
