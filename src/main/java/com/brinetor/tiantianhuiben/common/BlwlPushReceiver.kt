/*
 * Handles JPush broadcasts, and only the notification-opened action leads to navigation. A status
 * is first derived from the stored login JSON: it is -1 when nothing is stored, otherwise the
 * parsed reg value. Status 0 opens BindInviteActivity. Status 1 parses the notification extras as
 * PushExtraBean and routes by its key k, using v as the argument. Every activity is started with
 * FLAG_ACTIVITY_NEW_TASK because a receiver context is not an Activity.
 */
package com.brinetor.tiantianhuiben.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.push.PushExtraBean
import com.brinetor.tiantianhuiben.module.WebActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.clock.ActivityClockRank
import com.brinetor.tiantianhuiben.module.store.GoodsDetailActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask

class BlwlPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        var status = -1;
        // An empty stored string leaves status at -1, so opening a notification starts nothing.
        var logindata = SPUtil.get(context, Constant.LOGIN_DATA, "") as String;
        if(logindata.length>0){
            // parseInt throws NumberFormatException when reg is not a decimal integer.
            status =Integer.parseInt(GsonUtil.json2Bean(logindata,LoginBean::class.java).i.reg)
        }
        if (intent.action == cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED) {
            val notifyId = bundle.getInt(cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_ID)
            if (notifyId != 100) {
            }
        } else if (intent.action == JPushInterface.ACTION_REGISTRATION_ID) {

        } else if (intent.action == cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED) {
            val extras = bundle.getString(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA)
            val title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE)

            if (status == 0) {
                val i = Intent(context, BindInviteActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(i)
            }
            if (status == 1) {
                // Empty extras skip routing. For example, k = "book" with v = "42" opens
                // GoodsDetailActivity with gId "42".
                if (extras.length != 0) {
                    val pushExtraBean: PushExtraBean = GsonUtil.json2Bean(extras, PushExtraBean::class.java);
                    // Each key is tested separately; for "url" and "book" a null v makes the !!
                    // throw.
                    if (pushExtraBean.k == "url") {
                        //跳转web
                        context.startActivity(context.intentFor<WebActivity>("type" to "1", "url" to pushExtraBean.v!!, "title" to title).newTask())
                    }
                    if (pushExtraBean.k == "book") {
                        context.startActivity(context.intentFor<GoodsDetailActivity>("gId" to pushExtraBean.v!!).newTask())
                    }
                    if (pushExtraBean.k == "clock") {
                        val i = Intent(context, ActivityClockRank::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(i)
                    }
                }
            }

        }
    }
}
