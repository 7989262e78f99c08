/*
 * Sends three ApiLuckyMoney actions, getMyNum, getMyDraw and getDrawOn, each with the value from
 * this object's getToken. Each subscribes on the IO scheduler and observes on the Android main
 * thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.DrawRedPacketBean
import com.brinetor.tiantianhuiben.bean.DrawSwitchBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.RedPacketNumBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiLuckyMoney {
    fun redPacketNum(context: Context): Observable<RedPacketNumBean> {
        return RetrofitClient.retrofitService.redPacketNum("ApiLuckyMoney", "getMyNum", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    fun drawRedPacket(context: Context): Observable<DrawRedPacketBean> {
        return RetrofitClient.retrofitService.drawRedPacket("ApiLuckyMoney", "getMyDraw", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * getDrawOn is the same action name ApiLuckyDraw.drawSwitch sends, but here it goes under the
     * ApiLuckyMoney group. Both parse into DrawSwitchBean.
     */
    fun readFunk(context: Context): Observable<DrawSwitchBean> {
        return RetrofitClient.retrofitService.readFunk("ApiLuckyMoney", "getDrawOn", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as ApiLogin.getToken. The cast to String fails if the stored value is not a String.
     */
    fun getToken(context: Context): String {
        val data = SPUtil[context, Constant.LOGIN_DATA, ""]
        val bean = GsonUtil.json2Bean(data as String, LoginBean::class.java)
        return bean.i.h
    }
}
