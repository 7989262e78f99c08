/*
 * Sends user feedback to the shared RetrofitClient service and returns an Observable that works on
 * the IO scheduler and delivers on the Android main thread. The caller must subscribe to it.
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

object ApiSystem {

    /** 意见反馈 **/
    fun feedBack(t: String, c: String, l: String, context: Context) : Observable<BaseResBean> {
        // t, c and l are forwarded in that order, followed by a fixed "1". The remote name sent is
        // lowercase "feedback".
        return RetrofitClient.retrofitService
                .feedBack("ApiSystem", "feedback", getToken(context), t, c, l,"1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
    }
}
