/*
 * Wraps four remote calls on the shared RetrofitClient service, each tagged with "ApiSuperiorPlan"
 * plus the call's name and carrying the token from getToken. Every method builds its request, runs
 * the work on the IO scheduler and delivers results on the Android main thread. It returns the
 * Observable without subscribing, so the caller must subscribe and handle errors.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.GuideVoiceBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.StartYouyueBean
import com.brinetor.tiantianhuiben.bean.YouYueListBean
import com.brinetor.tiantianhuiben.bean.isVerificationBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiSuperiorPlan {

    /** 周计划列表 **/
    fun getWeekPlanList(context: Context): Observable<YouYueListBean> {
        return RetrofitClient.retrofitService.getWeekPlanList("ApiSuperiorPlan", "getWeekPlanList", getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /** 结果解析 **/
    fun getResultParsing(context: Context): Observable<StartYouyueBean> {
        return RetrofitClient.retrofitService.getResultParsing("ApiSuperiorPlan", "getResultParsing", getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /** 是否已验证 **/
    fun isVerification(context: Context): Observable<isVerificationBean> {
        return RetrofitClient.retrofitService.isVerification("ApiSuperiorPlan", "isVerification", getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /** 引导语音 **/
    fun guideVoice(context: Context, bid: Array<String>, thid: String) : Observable<GuideVoiceBean> {
        // bid is sent as a whole array next to the single thid string. The token is read when this
        // method is called, not later when the Observable is subscribed.
        return RetrofitClient.retrofitService.guideVoice("ApiSuperiorPlan", "guideVoice", getToken(context), bid, thid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the login JSON saved under Constant.LOGIN_DATA, with "" as the default, and returns
     * the i.h value of the parsed LoginBean. The as String cast throws if that key holds another
     * type.
     */
    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
    }
}
