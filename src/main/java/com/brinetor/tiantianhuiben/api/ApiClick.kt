/*
 * Sends a single event request to the ApiClick handler's index action, carrying the stored token
 * and the two integers t and type.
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

object ApiClick {
    fun maidian(t: Int, type: Int, context: Context): Observable<BaseResBean>{
        return RetrofitClient.retrofitService
            .maidian("ApiClick", "index", getToken(context), t, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same saved-login lookup as the other Api objects. The token is read when maidian is called,
     * not on subscribe.
     */
    fun getToken(context: Context): String {
        val json = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val data = GsonUtil.json2Bean(json, LoginBean::class.java)
        return data.i.h;
    }
}
