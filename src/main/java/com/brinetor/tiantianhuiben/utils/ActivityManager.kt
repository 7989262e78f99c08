package com.brinetor.tiantianhuiben.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brinetor.tiantianhuiben.module.fouryear.LuckDrawActivity
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.module.order.OrderStoreDetailActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.read_guide.BuyGuideActivity
import com.brinetor.tiantianhuiben.module.readplan.CustomVipActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import org.greenrobot.eventbus.EventBus

/**
 * 描述：Activity 栈管理，以及支付成功后的跳转
 */
object ActivityManager {

    /**
     * Every live BaseActivity, oldest first.
     */
    private val activities = ArrayList<Activity>()

    fun pushActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * 只保留 cls 的 Activity，其余全部关闭
     */
    fun saveActivityExceptOne(cls: Class<*>) {
        ArrayList(activities).filter { it.javaClass != cls }.forEach { it.finish() }
    }

    /**
     * 只保留最后打开的 Activity (the caller), closing every screen under it.
     */
    fun saveLastActivity() {
        ArrayList(activities).dropLast(1).forEach { it.finish() }
    }

    /**
     * 会员卡支付成功：closes the card screens and opens the membership info.
     */
    fun payCardSuccess(context: Context) {
        closeCardScreens(context)
        start(context, VipInfoActivity::class.java)
    }

    /**
     * 会员卡支付成功且有抽奖机会：closes the card screens and opens the lucky draw.
     */
    fun payCardSuccessToLuckDraw(context: Context) {
        closeCardScreens(context)
        start(context, LuckDrawActivity::class.java)
    }

    /**
     * 押金支付成功：back to the screen that asked for the deposit, which reloads it on resume.
     */
    fun payDepositSuccess(context: Context) {
        savePaySuccess(context, 2)
        finish(PayActivity::class.java)
    }

    /**
     * 商品支付成功：closes the payment and order detail screens and opens the order list.
     */
    fun payGoodsSuccess(context: Context) {
        savePaySuccess(context, 3)
        finish(PayActivity::class.java)
        finish(OrderStoreDetailActivity::class.java)
        start(context, OrderActivity::class.java)
    }

    /**
     * 导读支付成功：back to the guide, closing the payment and purchase screens.
     */
    fun payGuideSuccess() {
        finish(PayActivity::class.java)
        EventBus.getDefault().post(BuyGuideActivity.CloseBuyGuideActivityEvent())
    }

    /**
     * Records the last successful payment and its PAY_TYPE (1 card, 2 deposit, 3 goods), which
     * SelectVipActivity reads to warn before a second card within the hour.
     */
    private fun savePaySuccess(context: Context, type: Int) {
        SPUtil.put(context, Constant.SUCCESS_PAY_TIME, System.currentTimeMillis())
        SPUtil.put(context, Constant.SUCCESS_PAY_TYPE, type)
    }

    private fun closeCardScreens(context: Context) {
        savePaySuccess(context, 1)
        finish(PayActivity::class.java)
        EventBus.getDefault().post(SelectVipActivity.CloseSelectVipActivityEvent())
        EventBus.getDefault().post(CustomVipActivity.CloseCustomVipEvent())
    }

    private fun finish(cls: Class<*>) {
        ArrayList(activities).filter { it.javaClass == cls }.forEach { it.finish() }
    }

    private fun start(context: Context, cls: Class<*>) {
        context.startActivity(Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
