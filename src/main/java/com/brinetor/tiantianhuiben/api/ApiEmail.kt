/*
 * Wraps the email-related calls of RetrofitClient.retrofitService in Observables that run on the
 * RxJava IO scheduler and deliver on the Android main thread. Every call puts two fixed strings,
 * the object name and an action name, before its own arguments. The email calls take no stored
 * login data, and getToken reads that data on its own.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.RegisterBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiEmail {

    /**
     * subscribeOn runs the subscription, and so the service call, on the IO pool, while observeOn
     * returns results and errors to the main thread for UI code.
     */
    fun emailCheck(e: String): Observable<BaseResBean> = RetrofitClient.retrofitService
            .emailCheck("ApiEmail", "emailCheck", e)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun sendEmail(e: String, t: String): Observable<BaseResBean> = RetrofitClient.retrofitService
            .sendEmail("ApiEmail", "sendEmail", e, t)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun emailReg(k: String, e: String, m: String, c: String): Observable<RegisterBean> = RetrofitClient.retrofitService
            .emailReg("ApiEmail", "emailReg", k, e, m, c)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun verifyEmail(t: String, p: String, e: String): Observable<BaseResBean> = RetrofitClient.retrofitService
            .verifyEmail("ApiEmail", "verifyEmail", t, p, e)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun emailRetPwd(np: String, cp: String, e: String, c: String): Observable<BaseResBean> = RetrofitClient.retrofitService
            .emailRetPwd("ApiEmail", "emailRetPwd", np, cp, e, c)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getToken(context: Context): String {
        // With nothing saved, the empty default is what gets parsed; a stored value that is not a
        // String makes the cast throw.
        val loginBean = GsonUtil.json2Bean(SPUtil[context, Constant.LOGIN_DATA, ""] as String, LoginBean::class.java)
        return loginBean.i.h
    }
}
