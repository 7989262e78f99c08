/*
 * Wraps two account calls: bindInvite sends the stored token with an invite code, while
 * uniqRegister sends no token and does not read the stored login data. Both return an Observable
 * that is not yet subscribed, scheduled on IO and observed on the Android main thread.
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

object ApiUniqid {

    /** 绑定邀请码 **/
    fun bindInvite(invite: String, context: Context): Observable<BaseResBean> {
        // The remote call name sent here is "sync", not bindInvite.
        return RetrofitClient.retrofitService
                .bindInvite("ApiUniqid", "sync", getToken(context), invite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /** 注册 **/
    fun uniqRegister(p: String, m: String, c: String): Observable<RegisterBean> {
        return RetrofitClient.retrofitService
                .uniqRegister("ApiUniqid", "reg", p, m, c)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
    }
}
