/*
 * Shows the user's membership screen. It loads member info, shows the remaining days, the freeze
 * state and the deposit, and routes taps to invite binding, conversion, purchase, freeze or
 * unfreeze, and deposit payment or refund. getMcinfo runs on create, on every resume and after
 * each successful freeze or unfreeze. It stores the response in mMcinfoBean and fre_s, which the
 * click handlers read later. The freeze and deposit buttons are made unclickable while a request
 * runs and clickable again on failure. A deposit refund may pass through WeChat authorization,
 * which retries the refund with the returned openid.
 */
package com.brinetor.tiantianhuiben.module.vip

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiFreeze
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiWithdrawalk
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.CommonSuccessActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.utils.TimeUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_vipinfo.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class VipInfoActivity : BaseActivity() {

    /**
     * Latest mcInfo response, stored even when its code is not 100; it stays null until the first
     * response arrives.
     */
    var mMcinfoBean: McInfoBean? = null
    /**
     * Stays -1 until a successful response. It becomes 0, 1 or 2 when i.fre.s has that value and
     * otherwise keeps its previous value; 1 offers freezing and 2 offers unfreezing.
     */
    var fre_s = -1
    val payTitle = arrayOf("1个月", "3个月", "6个月", "12个月")


    /**
     * WeChat authorization callbacks used by the deposit refund. Completion sends the openid back
     * into returnDeposit, and error or cancel make the deposit button clickable again.
     */
    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}

        //授权完成 退出微信授权页面，返回认证信息
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            toast("微信授权成功")
            //把拿到的数据进行post
            returnDeposit(data["openid"]!!)
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            vipinfo_deposit_state.isClickable = true
            toast("微信授权失败：" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            vipinfo_deposit_state.isClickable = true
            toast("微信授权取消")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vipinfo)
        AppUtil.setWindowStatusBar(this)
        getMcinfo()
        nav_return.visibility = View.VISIBLE
        nav_right_text.visibility = View.VISIBLE
        //title名称
        nav_title.text = "我的会员"
        nav_right_text.text = "记录"
        //设置全屏幕宽度650 高度380的卡片的高度尺寸
        vipinfo_card_bg.layoutParams.height = ScreenUtil.getScreenWidth(applicationContext) * 380 / 650
        // The card height is divided by 4.5 and the result is truncated to whole pixels.
        vipinfo_surplus_time.layoutParams.height = (ScreenUtil.getScreenWidth(applicationContext) * 380 / 650 / 4.5f).toInt()
        // With a 1080 px wide screen, the card above gets 1080*380/650 = 631 px after integer
        // division, and the remaining-time strip gets 631/4.5 = 140.2, so 140 px.
        rl_nav_left.setOnClickListener {
            finish()
        }

        rl_nav_right.setOnClickListener {
            startActivity<VipRecordActivity>()
        }
        //兑换会员点击
        vipinfo_convert.setOnClickListener {
            // Login data is read from shared preferences on each tap. A reg of "0" opens invite
            // binding and "1" opens conversion; any other value, or login data that yields null,
            // does nothing.
            val mLoginBean: LoginBean? = GsonUtil.json2Bean(SPUtil.get(applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
            when (mLoginBean?.i?.reg) {
                "0" -> {
                    startActivity<BindInviteActivity>()
                }
                "1" -> {
                    startActivity<ConvertVipActivity>()
                }
            }
        }

        //成为会员点击
        vipinfo_pay.setOnClickListener {
            // Taps are ignored until member info has loaded. Members whose mc is not 1 go to
            // OneToVipActivity, and the rest go to SelectVipActivity.
            if (mMcinfoBean?.i == null) return@setOnClickListener
            SPUtil.put(this, Constant.EVALUATION_TO_VIP, false)
            when {
                // Only reached once an mcInfo response with member info has arrived.
                mMcinfoBean!!.i.mc != 1 -> {
                    SPUtil.put(applicationContext, Constant.EVALUATION_TO_VIP, false)
                    startActivity<OneToVipActivity>()
                }
                else -> startActivity<SelectVipActivity>()
            }
        }

        //解冻和冻结会员的按钮
        vipinfo_lock_btn.setOnClickListener {
            // The message, title and button text depend on fre_s. If fre_s is 1 the confirm button
            // freezes, if it is 2 it unfreezes, and for any other value it sends no request.
            alert(
                    if (fre_s == 1) "年卡会员以下用户无法进行会员冻结，年卡用户可以进行最多三次，时长60天的冻结，此期间用户可随时进行解冻，如果用户的冻结次数和冻结天数其中一项为0时，则无法进行冻结，冻结期间App中所有会员享有的功能都无法使用。是否确定冻结？"
                    else "解冻会员后，您就可以继续享有会员借书功能了，是否确定解冻？",
                    if (fre_s == 1) "冻结会员" else "解冻会员"
            ) {
                positiveButton(if (fre_s == 1) "确认冻结" else "确定解冻") {
                    if (fre_s == 1) {
                        // Unclickable until the request fails or until getMcinfo succeeds and
                        // makes it clickable again.
                        vipinfo_lock_btn.isClickable = false
                        freezeVip()
                    }
                    if (fre_s == 2) {
                        vipinfo_lock_btn.isClickable = false
                        offFreezeVip()
                    }
                }
                negativeButton("取消") {}
            }.show().setCancelable(false)
        }
        //押金按钮
        vipinfo_deposit_state.setOnClickListener {
            // If ds is 0 no deposit is held, so this opens payment type 2 with price de. Otherwise
            // dm is parsed as a number: below 1 only a toast appears, and from 1 upward a
            // confirmation dialog appears whose negative button performs the refund.
            if (mMcinfoBean != null) {
                if (mMcinfoBean!!.i.ds == 0) {
                    startActivity<PayActivity>("type" to 2, "price" to mMcinfoBean!!.i.de)
                } else {
                    if (mMcinfoBean!!.i.dm.toFloat() < 1) {
                        toast("押金不能小于1元")
                    } else {
                        alert("退款之后您就无法继续借书了,真的要这么做吗?", "温馨提示") {
                            positiveButton("取消") {}
                            negativeButton("退押金") {
                                vipinfo_deposit_state.isClickable = false
                                // The first refund attempt sends an empty openid. A 715 reply
                                // starts WeChat authorization instead.
                                returnDeposit("")
                            }
                        }.show().setCancelable(false)
                    }
                }
            }
        }
    }

    /**
     * Refreshes on every return to this screen, so changes made in the payment, conversion or
     * selection screens show up. On first launch this runs right after onCreate's own request.
     */
    override fun onResume() {
        super.onResume()
        getMcinfo()
    }

    fun offFreezeVip() {
        ApiFreeze.offFreezeVip(applicationContext)
                .subscribe({
                    // 100 counts as success; any other code is shown through ResCodeUtil.
                    if (it.m != 100) {
                        vipinfo_lock_btn.isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        getMcinfo() //解冻成功后，直接刷新视图界面
                    }
                }, {
                    vipinfo_lock_btn.isClickable = true
                    toast("网络异常")
                })
    }

    fun freezeVip() {
        ApiFreeze.freezeVip(applicationContext)
                .subscribe({
                    if (it.m != 100) {
                        vipinfo_lock_btn.isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        getMcinfo()
                    }
                }, {
                    vipinfo_lock_btn.isClickable = true
                    toast("网络异常")
                })
    }

    /**
     * 个人会员信息 获取
     */
    fun getMcinfo() {
        // On success with code 100 this fills the remaining-time text, the freeze panel and fre_s,
        // then the deposit row. On a network error it shows only a toast.
        ApiLogin.mcInfo(applicationContext)
                .subscribe({ mcInfoBean ->
                    mMcinfoBean = mcInfoBean
                    // A non-100 reply makes only the deposit button clickable again; the freeze
                    // button keeps its state.
                    if (mcInfoBean.m != 100) {
                        ResCodeUtil.showRemind(mcInfoBean.m, applicationContext)
                        vipinfo_deposit_state.isClickable = true
                    } else {
                        vipinfo_lock_btn.isClickable = true
                        val end_time = TimeUtil.string2Millis(mcInfoBean.i.mcet.toString(), "yyyy-MM-dd HH:mm:ss")
                        // A zero from the parse leaves the remaining-time text unchanged.
                        if (end_time != 0L) {
                            // fre.t is subtracted as milliseconds and Long division truncates the
                            // result. For example, an end 10.5 days ahead with fre.t equal to 2
                            // days gives 8.5 days of milliseconds divided by 86400000, so 8.
                            val daynum = (end_time - System.currentTimeMillis() - mcInfoBean.i.fre.t) / (1000 * 60 * 60 * 24)
                            vipinfo_surplus_time.text = "有效期至: " + mcInfoBean.i.mcet + " 剩余 $daynum 天"
                        }
                        // fre.s 0 hides the freeze panel, 1 shows the freeze button with the
                        // remaining count and days, and 2 also shows the frozen marker and offers
                        // to stop freezing.
                        if (mcInfoBean.i.fre.s == 0) {
                            vipinfo_lock_ll.visibility = View.GONE
                            vipinfo_lock.visibility = View.GONE
                            fre_s = 0
                        }
                        if (mcInfoBean.i.fre.s == 1) {
                            vipinfo_lock_ll.visibility = View.VISIBLE
                            vipinfo_lock.visibility = View.GONE
                            vipinfo_lock_btn.text = "冻结会员"
                            vipinfo_lock_btn.isSelected = true
                            vipinfo_count_day.text = "剩余冻结次数:" + mcInfoBean.i.fre.c + "次" + "   " + "剩余冻结天数:" + mcInfoBean.i.fre.d + "天"
                            fre_s = 1
                        }
                        if (mcInfoBean.i.fre.s == 2) {
                            vipinfo_lock_ll.visibility = View.VISIBLE
                            vipinfo_lock.visibility = View.VISIBLE
                            vipinfo_lock_btn.text = "停止冻结"
                            vipinfo_lock_btn.isSelected = false
                            vipinfo_count_day.text = "剩余冻结次数:" + mcInfoBean.i.fre.c + "次" + "   " + "剩余冻结天数:" + mcInfoBean.i.fre.d + "天"
                            fre_s = 2
                        }
                        // mMcinfoBean was assigned at the start of this callback, so the non-null
                        // assertions in setDepositBtn hold here.
                        setDepositBtn()
                    }
                }, {
                    toast("网络异常")
                })
    }

    /**
     * When ds is 0 the row shows 0 and offers a top-up. Otherwise it shows dm and offers a refund,
     * and the row is hidden when dm parses to exactly 0.0.
     */
    fun setDepositBtn() {
        if (mMcinfoBean!!.i.ds == 0) {
            vipinfo_deposit_ll.visibility = View.VISIBLE
            vipinfo_deposit_num.text = "0"
            vipinfo_deposit_state.text = "充值押金"
        } else {
            vipinfo_deposit_ll.visibility = View.VISIBLE
            vipinfo_deposit_num.text = mMcinfoBean!!.i.dm
            vipinfo_deposit_state.text = "押金退款"
            if (mMcinfoBean!!.i.dm.toDouble() > 0.0) {
                vipinfo_deposit_ll.visibility = View.VISIBLE
                vipinfo_deposit_num.text = mMcinfoBean!!.i.dm
                vipinfo_deposit_state.text = "押金退款"
            }
            if (mMcinfoBean!!.i.dm.toDouble() == 0.0) {
                vipinfo_deposit_ll.visibility = View.GONE
            }
        }
    }

    /**
     * 押金退款
     */
    fun returnDeposit(opId: String) {
        // A 715 reply starts WeChat authorization, whose completion calls this method again with
        // the openid. Other codes make the button clickable again and either show the code or open
        // the success screen.
        ApiWithdrawalk.returnDeposit(opId, applicationContext)
                .subscribe({
                    if (it.m == 715) {
                        val umShareAPI = UMShareAPI.get(this)
                        umShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener)
                    } else {
                        if (it.m != 100) {
                            vipinfo_deposit_state.isClickable = true
                            ResCodeUtil.showRemind(it.m, applicationContext)
                        } else {
                            vipinfo_deposit_state.isClickable = true
                            // The refunded amount shown is dm from the most recently loaded member
                            // info.
                            startActivity<CommonSuccessActivity>("type" to 1, "money_num" to mMcinfoBean!!.i.dm)
                        }
                    }
                }, {
                    vipinfo_deposit_state.isClickable = true
                    toast("网络异常")
                })
    }
}
