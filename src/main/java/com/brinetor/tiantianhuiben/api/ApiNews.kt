/*
 * Provides two calls of RetrofitClient.retrofitService, each prefixed with "ApiNews", an action
 * name and the getToken value. Each Observable runs on Schedulers.io() and delivers results on the
 * Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.MsgListBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiNews {
    /**
     * All ids in pIds go out in a single call. The array is passed as given, so an empty array is
     * still sent.
     */
    fun readMsg(pIds: Array<String>, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .readMsg("ApiNews", "readAll", getToken(context), pIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The fourth argument is always the literal "2". Callers have no parameter to change it.
     */
    fun msgList(context: Context): Observable<MsgListBean> {
        return RetrofitClient.retrofitService
            .msgList("ApiNews", "getNews", getToken(context), "2")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Parses the stored login JSON synchronously on each call and returns i.h.
     */
    fun getToken(context: Context): String {
        var loginData: LoginBean = GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        return loginData.i.h
    }


}
