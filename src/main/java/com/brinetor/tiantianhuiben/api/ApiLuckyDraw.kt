/*
 * Fetches the prize list, one prize's details by drawId, and the draw switch state. Each method
 * sends the ApiLuckyDraw group, an action string and the value from this object's own getToken.
 * The request runs on the IO scheduler and delivers on the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.DrawSwitchBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.PrizeBean
import com.brinetor.tiantianhuiben.bean.PrizeDetailBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiLuckyDraw {
    fun prizeList(context: Context): Observable<PrizeBean> {
        return RetrofitClient.retrofitService.prizeList("ApiLuckyDraw", "getMyDrawList", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * drawId goes after the token, keeping the group, action, token order of the other calls.
     */
    fun prizeDetail(drawId: String, context: Context): Observable<PrizeDetailBean> {
        return RetrofitClient.retrofitService.prizeDetail("ApiLuckyDraw", "getMyDrawInfo", getToken(context), drawId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    fun drawSwitch(context: Context): Observable<DrawSwitchBean> {
        return RetrofitClient.retrofitService.drawSwitch("ApiLuckyDraw", "getDrawOn", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as ApiLogin.getToken. It is evaluated when a method is called, before subscription.
     */
    fun getToken(context: Context): String {
        val data = SPUtil[context, Constant.LOGIN_DATA, ""]
        val bean = GsonUtil.json2Bean(data as String, LoginBean::class.java)
        return bean.i.h
    }
}
