/*
 * Wraps the ApiRandom server calls as RxJava Observables. Each method pairs the literal
 * "ApiRandom" and a call name with the login token from getToken, calls
 * RetrofitClient.retrofitService, subscribes on io and observes on the Android main thread. The
 * token is fetched when the method runs, before any subscription. No state is kept here beyond
 * what getToken reads from the saved login data.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.LuckDrawBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.MyInviteBean
import com.brinetor.tiantianhuiben.bean.MyPresentBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiRandom {
    fun getRandomRecordInfo(context: Context): Observable<MyInviteBean> {
        return RetrofitClient.retrofitService
                .getRandomRecordInfo(
                        "ApiRandom", "getRandomRecordInfo",
                        getToken(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * oId and phone are forwarded unchecked and in that order after the token. The outcome comes
     * back only as a BaseResBean, which the subscriber must inspect.
     */
    fun setRandom(
            oId: String, phone: String, context: Context
    ): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
                .setRandom(
                        "ApiRandom", "setRandom",
                        getToken(context), oId, phone
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRandom(context: Context): Observable<LuckDrawBean> {
        return RetrofitClient.retrofitService
                .getRandom(
                        "ApiRandom", "getRandom",
                        getToken(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRandomRecord(context: Context): Observable<MyPresentBean> {
        return RetrofitClient.retrofitService
                .getRandomRecord(
                        "ApiRandom", "getRandomRecord",
                        getToken(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same body as the getToken in ApiPclock and ApiQiniu. It reads the saved login JSON, parses
     * it into LoginBean and returns loginBean.i.h, so a change to how the token is stored must be
     * made in all three copies.
     */
    fun getToken(context: Context): String {
        val loginData = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val loginBean = GsonUtil.json2Bean(loginData, LoginBean::class.java)
        return loginBean.i.h
    }
}
