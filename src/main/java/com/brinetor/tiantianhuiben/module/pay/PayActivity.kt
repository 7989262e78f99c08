/*
 * Takes a WeChat payment for one of four purchase kinds. onCreate reads the "type" extra and shows
 * the purchase name and price. Tapping the pay button runs toPay. For a card or a deposit, toPay
 * first creates an order on the backend and takes its id. For the other types it uses the
 * "goodsOid" extra instead. wxParams then fetches the signed payment parameters for that id, and
 * sendPayReq hands them to the WeChat SDK. At each step, a reply code other than 100 is shown
 * through ResCodeUtil and ends the chain, and a failed request shows a network toast.
 */
package com.brinetor.tiantianhuiben.module.pay

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiRecord
import com.brinetor.tiantianhuiben.api.ApiWxPay
import com.brinetor.tiantianhuiben.bean.WXParamsBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_pay.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 微信支付. type 1 会员卡 (name, payCode, isCoupon), 2 押金, 3 商品 (goodsOid), 4 导读 (goodsOid).
 * The result comes back to WXPayEntryActivity, which reads PAY_TYPE.
 */
class PayActivity : BaseActivity() {
    /**
     * Stays 0 until onCreate reads the intent; toPay, wxParams and sendPayReq all branch on it or
     * send it.
     */
    var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "支付"
        rl_nav_left.setOnClickListener { finish() }

        type = intent.getIntExtra("type", 0)
        // Type 4, and also any unknown type including the default 0, falls to 导读.
        pay_name.text = when (type) {
            1 -> "会员卡 " + intent.getStringExtra("name")
            2 -> "押金"
            3 -> "商城订单"
            else -> "导读"
        }
        pay_price.text = "¥" + intent.getStringExtra("price")
        pay_wx.setOnClickListener { toPay() }
        pay_agreement.setOnClickListener { startActivity<PayAgreementActivity>() }
    }

    //先下单取得订单号，再取微信支付参数
    fun toPay() {
        when (type) {
            // When the extras are missing, payCode falls back to 4 and isCoupon to 0.
            1 -> ApiRecord.apiRecordCard(intent.getIntExtra("payCode", 4), intent.getIntExtra("isCoupon", 0), applicationContext)
                    .subscribe({
                        if (it.m != 100) ResCodeUtil.showRemind(it.m, applicationContext) else wxParams(it.i.p)
                    }, { toast("网络异常") })
            2 -> ApiRecord.apiRecordDeposit(applicationContext)
                    .subscribe({
                        if (it.m != 100) ResCodeUtil.showRemind(it.m, applicationContext) else wxParams(it.i.d)
                    }, { toast("网络异常") })
            else -> wxParams(intent.getStringExtra("goodsOid"))
        }
    }

    fun wxParams(oId: String) {
        ApiWxPay.wxParams(type, oId, applicationContext)
                .subscribe({
                    if (it.m != 100) ResCodeUtil.showRemind(it.m, applicationContext) else sendPayReq(it.i)
                }, { toast("网络异常") })
    }

    fun sendPayReq(params: WXParamsBean.IBean) {
        val api = WXAPIFactory.createWXAPI(this, Constant.WXAPP_ID)
        // The app is registered with its id before any request is sent through this api instance.
        api.registerApp(Constant.WXAPP_ID)
        val req = PayReq()
        req.appId = params.appid
        req.partnerId = params.partnerid
        req.prepayId = params.prepayid
        req.packageValue = params.packageX
        req.nonceStr = params.noncestr
        req.timeStamp = params.timestamp.toString()
        req.sign = params.sign
        // Stored before sendReq so the type is already saved when the payment result comes back.
        SPUtil.put(applicationContext, Constant.PAY_TYPE, type)
        api.sendReq(req)
    }
}
