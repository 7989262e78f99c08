/*
 * Provides two calls of RetrofitClient.retrofitService, each sending "ApiNewindex", an action name
 * and the getToken value. Each Observable runs on Schedulers.io() and delivers results on the
 * Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.UserInfoBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiNewindex {
    /**
     * bId is passed through as a String with no check, and the reply is the shared BaseResBean.
     */
    fun readOff(bId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .readOff("ApiNewindex", "addReadBook", getToken(context), bId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userInfo(context: Context): Observable<UserInfoBean> {
        return RetrofitClient.retrofitService
            .userInfo("ApiNewindex", "getUserInfo", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Parses the stored login JSON on the caller's thread before the request Observable is even
     * built, and returns its i.h.
     */
    fun getToken(context: Context): String {
        var loginData: LoginBean = GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        return loginData.i.h
    }

}
