/*
 * Wraps two service calls that take only the stored login string and differ only in the action
 * string, running on the IO scheduler and returning a BaseResBean on the main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiFreeze {

    /**
     * The action string sent is setFreeze, not the Kotlin name freezeVip, and offFreezeVip
     * likewise sends offFreeze.
     */
    fun freezeVip(context: Context): Observable<BaseResBean> = RetrofitClient.retrofitService
            .freezeVip("ApiFreeze", "setFreeze", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun offFreezeVip(context: Context): Observable<BaseResBean> = RetrofitClient.retrofitService
            .offFreezeVip("ApiFreeze", "offFreeze", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getToken(context: Context): String {
        // Runs on the caller's thread on every call, and nothing is cached.
        val loginBean = GsonUtil.json2Bean(SPUtil[context, Constant.LOGIN_DATA, ""] as String, LoginBean::class.java)
        return loginBean.i.h
    }
}
