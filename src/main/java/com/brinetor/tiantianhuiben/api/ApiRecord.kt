/*
 * Exposes three record queries as RxJava Observables. Each one sends "ApiRecord", an action name
 * and the value from getToken through the shared Retrofit service. Requests run on the IO
 * scheduler and results arrive on the Android main thread, and callers subscribe to start and
 * consume them.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.ApiRecordCardBean
import com.brinetor.tiantianhuiben.bean.ApiRecordDepositBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.VipRecordBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiRecord {
    /**
     * VIP出入账记录
     */
    fun vipRecord(context: Context):Observable<VipRecordBean>{
        return RetrofitClient.getRetrofitService().vipRecord("ApiRecord","getRecord", getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * VIP支付记录
     */
    fun apiRecordCard(t: Int,s: Int,context: Context):Observable<ApiRecordCardBean>{
        // t and s are forwarded unchanged as integers after the token, in that order. The method's
        // own parameter order (t, s, context) differs from the argument order of this call.
        return RetrofitClient.getRetrofitService().apiRecordCard("ApiRecord",
                "pay", getToken(context), t, s )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 充值记录
     */
    fun apiRecordDeposit(context: Context):Observable<ApiRecordDepositBean>{
        return RetrofitClient.getRetrofitService().apiRecordDeposit("ApiRecord",
                "deposit", getToken(context) )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same lookup as ApiReadPlan.getToken, and it is evaluated when each request method is called.
     */
    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(SPUtil[context,Constant.LOGIN_DATA,""] as String, LoginBean::class.java).i.h
    }


}
