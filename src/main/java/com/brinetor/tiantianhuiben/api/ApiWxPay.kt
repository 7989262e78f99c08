/*
 * Requests payment parameters, returned as a WXParamsBean, for an order by sending the type t, the
 * order id oId and the stored token. It returns an Observable scheduled on IO and observed on the
 * Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.WXParamsBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiWxPay {

    /** 获取微信支付参数 **/
    fun wxParams(t: Int, oId: String, context: Context) : Observable<WXParamsBean> {
        return RetrofitClient.retrofitService
                .wxParams("ApiWxPay", "toPay", getToken(context), t, oId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses the same token lookup as the other Api objects: it parses the stored login JSON and
     * returns its i.h.
     */
    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
    }
}
