/*
 * Shows membership plans with prices, an optional coupon and a deposit section, and sends the user
 * on to payment or a deposit refund. Each onResume fetches member info into mcInfoBean, which
 * fills the four plan prices, reapplies the chosen plan through selectTab, sets coupon row
 * visibility and sets up the deposit button; the click handlers then read that same field. Opening
 * a plan goes through the invite dialog, which stores an invite phone and calls toPay to pick the
 * price and launch PayActivity. A refund answered with code 715 first runs WeChat authorization,
 * whose listener retries the refund with the returned openid.
 */
package com.brinetor.tiantianhuiben.module.vip

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.api.ApiWithdrawalk
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.RenewalPlanBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.CommonSuccessActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SelectVipActivity : BaseActivity() {
    /**
     * Filled only by renewalPlan; the payment flow reads mcInfoBean instead.
     */
    var renewalplanBean: RenewalPlanBean? = null
    /**
     * Stays null until the first successful getMcinfo, so the deposit and invite handlers do
     * nothing before then.
     */
    var mcInfoBean: McInfoBean? = null //会员信息

    /**
     * Indexed by type - 1, so type 2 gives the second label, which is sent to PayActivity as the
     * plan name.
     */
    val payTitle = arrayOf("1个月", "3个月", "6个月", "12个月")
    /**
     * Selected plan, 1 to 4, matching the four plan rows; it starts at 4 so the last plan is
     * chosen when prices first load.
     */
    var type = 4
    /**
     * 1 only when toPay takes the coupon branch; it is reset to 0 on every toPay call and passed
     * to PayActivity.
     */
    var isCoupon = 0

    /**
     * Drives WeChat authorization for the deposit refund; success retries the refund, while error
     * or cancel make the refund button clickable again so the user can retry.
     */
    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            toast("微信授权成功")
            // Sends the refund again with the openid from the authorization data; a map without
            // that key makes the !! throw.
            returnDeposit(data["openid"]!!)
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            findViewById<TextView>(R.id.vipselect_deposit_state).isClickable = true
            toast("微信授权失败：" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            findViewById<TextView>(R.id.vipselect_deposit_state).isClickable = true
            toast("微信授权取消")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_vip)
        AppUtil.setWindowStatusBar(this)
        // Registered here and released in onDestroy, so CloseSelectVipActivityEvent can close this
        // screen while it exists.
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "选择会员"
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
        // selectTab returns its argument, so each row both highlights itself and stores its plan
        // number in type.
        findViewById<LinearLayout>(R.id.selectvip_ll1).setOnClickListener { type = selectTab(1) }
        findViewById<LinearLayout>(R.id.selectvip_ll3).setOnClickListener { type = selectTab(2) }
        findViewById<LinearLayout>(R.id.selectvip_ll6).setOnClickListener { type = selectTab(3) }
        findViewById<LinearLayout>(R.id.selectvip_ll12).setOnClickListener { type = selectTab(4) }
        findViewById<Button>(R.id.selectvip_open).setOnClickListener {
            OpenInviteDialog()
        }

        // The coupon starts out selected; the container and its icon always switch together, and
        // toPay reads the icon's state.
        findViewById<ImageView>(R.id.iv_coupon).isSelected = true
        findViewById<LinearLayout>(R.id.ll_coupon).isSelected = true
        findViewById<LinearLayout>(R.id.ll_coupon).setOnClickListener {
            if (!findViewById<ImageView>(R.id.iv_coupon).isSelected) {
                findViewById<LinearLayout>(R.id.ll_coupon).isSelected = true
                findViewById<ImageView>(R.id.iv_coupon).isSelected = true
            } else {
                findViewById<LinearLayout>(R.id.ll_coupon).isSelected = false
                findViewById<ImageView>(R.id.iv_coupon).isSelected = false
            }
        }
        // With no deposit (ds 0) this opens PayActivity in its deposit mode (type 2) with amount
        // de. Otherwise it offers a refund, which is refused for amounts below 1.
        findViewById<TextView>(R.id.vipselect_deposit_state).setOnClickListener {
            //无保证金//点击支付保证金，支付完成之后刷新详情页面
            if (mcInfoBean == null) {
                return@setOnClickListener
            }
            if (mcInfoBean!!.i.ds == 0) {
                startActivity<PayActivity>("type" to 2, "price" to mcInfoBean!!.i.de)
            } else {
                // dm is a string; a value that does not parse as a number throws here.
                if (mcInfoBean!!.i.dm.toFloat() < 1f) {
                    toast("押金不能小于1元")
                } else {
                    // The refund sits on the negative button and the positive button only closes
                    // the alert; the alert cannot be dismissed by tapping outside it.
                    alert("退款之后您就无法继续借书了,真的要这么做吗?", "温馨提示") {
                        positiveButton("取消") {}
                        negativeButton("退押金") {
                            // Disabled while the request runs; returnDeposit and authListener make
                            // it clickable again on every outcome except the 715 redirect to
                            // authorization.
                            findViewById<TextView>(R.id.vipselect_deposit_state).isClickable = false
                            // An empty openid first; a 715 reply leads to WeChat authorization and
                            // a second call with the real openid.
                            returnDeposit("")
                        }
                    }.show().setCancelable(false)
                }
            }
        }
    }

    /**
     * Both buttons store an invite phone and then run the same purchase check; they differ only in
     * what they store. The dialog closes only when type is non-zero and member info has loaded, so
     * before that it stays open.
     */
    fun OpenInviteDialog() {
        val dialog = CommonDialog(this, R.layout.dialog_vip_invite)
        dialog.setCancelable(false)
        dialog.show()
        val view = dialog.findViewById<TextView>(R.id.dialog_invite_tiao)
        val view1 = dialog.findViewById<TextView>(R.id.dialog_invite_sub)
        val etPhone = dialog.findViewById<TextView>(R.id.et_phone)
        dialog.setGravity(Gravity.CENTER)
        // For example, a 1080-pixel-wide screen gives an 864-pixel dialog.
        dialog.setWidth(ScreenUtil.getScreenWidth(applicationContext) * 4 / 5)
        dialog.findViewById<TextView>(R.id.dialog_invite_sub).setOnClickListener {
            if (etPhone.text.trim().isNotEmpty()) {
                // A trimmed phone number is saved; an empty field stores a fixed placeholder
                // instead, the same value the skip button writes.
                SPUtil.put(this,Constant.INVITE_PHONE,etPhone.text.trim())
            }else{
                SPUtil.put(this,Constant.INVITE_PHONE,"kong")
            }
            if (type != 0) {
                if (mcInfoBean != null) {
                    // The casts rely on the stored values having the same types as these defaults.
                    val cardPayTime = SPUtil.get(this, Constant.SUCCESS_PAY_TIME, 0L) as Long
                    val payType = SPUtil.get(this, Constant.SUCCESS_PAY_TYPE, 0) as Int
                    // 60 * 60 * 1000 is one hour in milliseconds. A plan payment (payType 1)
                    // recorded 20 minutes ago triggers a confirmation before paying again; after
                    // an hour, or with no recorded time, toPay runs at once.
                    if (cardPayTime != 0L && System.currentTimeMillis() - cardPayTime < 60 * 60 * 1000
                            && payType == 1) {
                        alert("您已经购买过,是否继续购买?", "温馨提示") {
                            positiveButton("确认") { toPay() }
                            negativeButton("取消") {}
                        }.show()
                    } else {
                        toPay()
                    }
                    dialog.dismiss()
                }
            }
        }
        dialog.findViewById<TextView>(R.id.dialog_invite_tiao).setOnClickListener {
            SPUtil.put(this,Constant.INVITE_PHONE,"kong")
            if (type != 0) {
                if (mcInfoBean != null) {
                    val cardPayTime = SPUtil.get(this, Constant.SUCCESS_PAY_TIME, 0L) as Long
                    val payType = SPUtil.get(this, Constant.SUCCESS_PAY_TYPE, 0) as Int
                    if (cardPayTime != 0L && System.currentTimeMillis() - cardPayTime < 60 * 60 * 1000
                            && payType == 1) {
                        alert("您已经购买过,是否继续购买?", "温馨提示") {
                            positiveButton("确认") { toPay() }
                            negativeButton("取消") {}
                        }.show()
                    } else {
                        toPay()
                    }
                    dialog.dismiss()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so prices, coupon and deposit state refresh after returning from
        // payment or refund screens.
        getMcinfo()
    }

    /**
     * Hides all four plan rows, so no plan can be chosen when prices fail to load.
     */
    fun getPriceError() {
        findViewById<LinearLayout>(R.id.selectvip_ll1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.selectvip_ll3).visibility = View.GONE
        findViewById<LinearLayout>(R.id.selectvip_ll6).visibility = View.GONE
        findViewById<LinearLayout>(R.id.selectvip_ll12).visibility = View.GONE
    }

    /**
     * Highlights exactly one row and icon for values 1 to 4; any other value clears every
     * highlight. The argument is returned so callers can assign it to type.
     */
    fun selectTab(type: Int): Int {
        findViewById<LinearLayout>(R.id.selectvip_ll1).isSelected = type == 1
        findViewById<LinearLayout>(R.id.selectvip_ll3).isSelected = type == 2
        findViewById<LinearLayout>(R.id.selectvip_ll6).isSelected = type == 3
        findViewById<LinearLayout>(R.id.selectvip_ll12).isSelected = type == 4
        findViewById<ImageView>(R.id.selectvip_iv1).isSelected = type == 1
        findViewById<ImageView>(R.id.selectvip_iv3).isSelected = type == 2
        findViewById<ImageView>(R.id.selectvip_iv6).isSelected = type == 3
        findViewById<ImageView>(R.id.selectvip_iv12).isSelected = type == 4
        return type
    }

    @Suppress("DEPRECATION")
    fun setVipCardPrice(bean: RenewalPlanBean) {
        findViewById<TextView>(R.id.selectvip_cur1).text = "¥" + bean.l[0].p
        findViewById<TextView>(R.id.selectvip_cur3).text = "¥" + bean.l[1].p
        findViewById<TextView>(R.id.selectvip_cur6).text = "¥" + bean.l[2].p
        findViewById<TextView>(R.id.selectvip_cur12).text = "¥" + bean.l[3].p

        val spanOld3 = SpannableString("¥" + bean.l[1].op)    // 原价
        val spanOld6 = SpannableString("¥" + bean.l[2].op)    // 原价
        val spanOld12 = SpannableString("¥" + bean.l[3].op)   // 原价
        val span = StrikethroughSpan()
        spanOld3.setSpan(span, 0, spanOld3.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanOld6.setSpan(span, 0, spanOld6.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanOld12.setSpan(span, 0, spanOld12.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


        // A plan is hidden when its price string is exactly "0.00"; this is a string comparison,
        // so "0" would still show.
        findViewById<LinearLayout>(R.id.selectvip_ll1).visibility = if (bean.l[0].p == "0.00") View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.selectvip_ll3).visibility = if (bean.l[1].p == "0.00") View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.selectvip_ll6).visibility = if (bean.l[2].p == "0.00") View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.selectvip_ll12).visibility = if (bean.l[3].p == "0.00") View.GONE else View.VISIBLE
    }

    @Suppress("DEPRECATION")
    fun setVipCardPrice(bean: McInfoBean) {
        findViewById<TextView>(R.id.selectvip_cur1).text = "¥" + bean.i.price[0].p
        findViewById<TextView>(R.id.selectvip_cur3).text = "¥" + bean.i.price[1].p
        findViewById<TextView>(R.id.selectvip_cur6).text = "¥" + bean.i.price[2].p
        findViewById<TextView>(R.id.selectvip_cur12).text = "¥" + bean.i.price[3].p

        val spanOld3 = SpannableString("¥" + bean.i.price[1].ori)    // 原价
        val spanOld6 = SpannableString("¥" + bean.i.price[2].ori)    // 原价
        val spanOld12 = SpannableString("¥" + bean.i.price[3].ori)   // 原价
        val span = StrikethroughSpan()
        spanOld3.setSpan(span, 0, spanOld3.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanOld6.setSpan(span, 0, spanOld6.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanOld12.setSpan(span, 0, spanOld12.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


        findViewById<LinearLayout>(R.id.selectvip_ll1).visibility = if (bean.i.price[0].p == "0.00") View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.selectvip_ll3).visibility = if (bean.i.price[1].p == "0.00") View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.selectvip_ll6).visibility = if (bean.i.price[2].p == "0.00") View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.selectvip_ll12).visibility = if (bean.i.price[3].p == "0.00") View.GONE else View.VISIBLE
    }

    /**
     * Requires mcInfoBean to be loaded and type to be 1 to 4. When my is 0 nothing else happens
     * and no payment starts.
     */
    fun toPay() {
        isCoupon = 0
        if (mcInfoBean!!.i.my == 0) {
        } else //后台有没有开启优惠券
            if (mcInfoBean!!.i.switch == 1) {//开启，判断是否存在
                // switch 1 with switchHas 2 means the coupon is available; any other combination
                // hides the row and charges the plan price.
                if (mcInfoBean!!.i.switchHas == 2) {
                    findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.VISIBLE
                    if (findViewById<ImageView>(R.id.iv_coupon).isSelected) {//是否选中优惠券
                        isCoupon = 1
                        // With the coupon selected, a plan price of at least 730 opens payment at
                        // switchprice instead of the plan price. Below 730 the coupon row is
                        // hidden and no payment starts; unselecting the coupon and tapping again
                        // pays the full price.
                        if (mcInfoBean!!.i.price[type - 1].p.toFloat() >= 730) {//超过设置最低额度
                            findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.VISIBLE
                            startActivity<PayActivity>("type" to 1, "payCode" to type, "name" to payTitle[type - 1].toString(),
                                    "price" to mcInfoBean!!.i.switchprice, "isCoupon" to isCoupon)
                        } else {//小于额度
                            findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.INVISIBLE
                        }
                    } else {//没选中优惠券
                        startActivity<PayActivity>("type" to 1, "payCode" to type, "name" to payTitle[type - 1].toString(),
                                "price" to mcInfoBean!!.i.price[type - 1].p, "isCoupon" to isCoupon)
                    }
                } else {//未生效，隐藏
                    findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.INVISIBLE
                    startActivity<PayActivity>("type" to 1, "payCode" to type, "name" to payTitle[type - 1].toString(),
                            "price" to mcInfoBean!!.i.price[type - 1].p, "isCoupon" to isCoupon)
                }
            } else {//隐藏
                findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.INVISIBLE
                startActivity<PayActivity>("type" to 1, "payCode" to type, "name" to payTitle[type - 1].toString(),
                        "price" to mcInfoBean!!.i.price[type - 1].p, "isCoupon" to isCoupon)
            }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectVipActivity.CloseSelectVipActivityEvent) {
        finish()
    }

    class CloseSelectVipActivityEvent

    //获取会员信息
    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext)
                .subscribe({
                    // 100 is the success code; any other code hides the plans and shows the
                    // matching message through ResCodeUtil.
                    if (it.m != 100) {
                        getPriceError()
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        mcInfoBean = it
                        setVipCardPrice(it)
                        // Keeps the previously chosen plan across refreshes instead of resetting
                        // it.
                        type = selectTab(type)
                        findViewById<TextView>(R.id.tv_copon).text = "有效期" + it.i.switchtime
                        //后台有没有开启优惠券
                        if (mcInfoBean!!.i.switch == 1) {//开启，判断是否存在
                            if (mcInfoBean!!.i.switchHas == 2) {
                                findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.VISIBLE
                                // Applies the same 730 threshold as toPay, so the coupon row is
                                // shown only when the selected plan can use it.
                                if (findViewById<ImageView>(R.id.iv_coupon).isSelected) {//是否选中优惠券
                                    if (mcInfoBean!!.i.price[type - 1].p.toFloat() >= 730) {//超过设置最低额度
                                        findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.VISIBLE
                                    } else {//小于额度
                                        findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.INVISIBLE
                                    }
                                }
                            } else {//未生效，隐藏
                                findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.INVISIBLE
                                findViewById<ImageView>(R.id.iv_coupon_vi).visibility = View.INVISIBLE
                            }
                        } else {//隐藏
                            findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.iv_coupon_vi).visibility = View.INVISIBLE
                        }
                        // Called last because it reads the mcInfoBean stored above.
                        setDepositBtn()
                    }
                }, {
                    toast("网络异常")
                    getPriceError()
                })
    }

    fun renewalPlan() {
        ApiReadPlan.renewalPlan(applicationContext)
                .subscribe({
                    if (it.m != 100) {
                        getPriceError()
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        renewalplanBean = it
                        setVipCardPrice(it)
                        // Unlike getMcinfo, this always resets the selection to the fourth plan.
                        type = selectTab(4)
                    }
                }, {
                    toast("网络异常")
                    getPriceError()
                })
    }

    /**
     * Requires mcInfoBean to be loaded. With no deposit the row shows 0 and offers a top-up;
     * otherwise it shows dm and offers a refund, and hides the whole row when dm parses to exactly
     * zero.
     */
    fun setDepositBtn() {
        //押金状态
        if (mcInfoBean!!.i.ds == 0) {
            findViewById<LinearLayout>(R.id.vipselect_deposit_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.vipselect_deposit_num).text = "0"
            findViewById<TextView>(R.id.vipselect_deposit_state).text = "充值押金"
        } else {
            findViewById<LinearLayout>(R.id.vipselect_deposit_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.vipselect_deposit_num).text = mcInfoBean!!.i.dm
            findViewById<TextView>(R.id.vipselect_deposit_state).text = "押金退款"
            //判断押金是否为0
            if (mcInfoBean!!.i.dm.toDouble() > 0) {
                findViewById<LinearLayout>(R.id.vipselect_deposit_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.vipselect_deposit_num).text = mcInfoBean!!.i.dm
                findViewById<TextView>(R.id.vipselect_deposit_state).text = "押金退款"
            }
            if (mcInfoBean!!.i.dm.toDouble() == 0.toDouble()) {
                findViewById<LinearLayout>(R.id.vipselect_deposit_ll).visibility = View.GONE
            }
        }
    }

    /**
     * opId is empty on the first attempt and a WeChat openid after authorization.
     */
    fun returnDeposit(opId: String) {
        ApiWithdrawalk.returnDeposit(opId, applicationContext)
            .subscribe({
                // 715 asks for WeChat authorization; the button stays disabled until authListener
                // retries the refund or reports failure.
                if (it.m == 715) {
                    UMShareAPI.get(this)
                            .doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener)
                } else if (it.m != 100) {
                    findViewById<TextView>(R.id.vipselect_deposit_state).isClickable = true
                    ResCodeUtil.showRemind(it.m, applicationContext)
                } else {
                    findViewById<TextView>(R.id.vipselect_deposit_state).isClickable = true
                    // On success the refunded amount shown is the dm from the last member info
                    // load.
                    startActivity<CommonSuccessActivity>("type" to 1,
                            "money_num" to mcInfoBean!!.i.dm)
                }
            }, {
                findViewById<TextView>(R.id.vipselect_deposit_state).isClickable = true
                toast("网络异常")
            })
    }

}
