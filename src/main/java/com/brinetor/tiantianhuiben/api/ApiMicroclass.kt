/*
 * Exposes two calls of RetrofitClient.retrofitService as Observables that run on Schedulers.io()
 * and are observed on the Android main thread. Each call sends "ApiMicroclass", an action name and
 * the value from getToken ahead of its own argument.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.ParentListBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiMicroclass {
    fun parentClass(pg: Int, context: Context): Observable<ParentListBean> {
        return RetrofitClient.retrofitService
            .parentClass("ApiMicroclass", "getMicroclass", getToken(context),pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * mcid is sent as an Int, and the reply is read as the shared BaseResBean rather than a
     * dedicated bean.
     */
    fun getMicroScore(mcid:Int,context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .getMicroScore("ApiMicroclass", "getMicroScore", getToken(context),mcid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Parses the stored login JSON on the caller's thread on every call and returns its i.h.
     */
    fun getToken(context: Context): String {
        var loginData: LoginBean = GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        return loginData.i.h
    }

}
