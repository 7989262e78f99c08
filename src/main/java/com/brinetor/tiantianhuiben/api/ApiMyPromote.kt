/*
 * Wraps several RetrofitClient.retrofitService calls in Observables that run on Schedulers.io()
 * and deliver results on the Android main thread. Each method builds its request from the literal
 * "ApiMyPromote", an action string, the value returned by getToken and any caller arguments. Calls
 * that only fetch data take just a Context. The Alipay methods return the shared BaseResBean.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.IncomeDetailBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.PromoteInfoBean
import com.brinetor.tiantianhuiben.bean.ShareInfoBean
import com.brinetor.tiantianhuiben.bean.ShareRuleBean
import com.brinetor.tiantianhuiben.bean.WithDrawInfoBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiMyPromote {

    fun promoteInfo(context: Context): Observable<PromoteInfoBean> {
        return RetrofitClient.retrofitService
            .promoteInfo("ApiMyPromote", "getPromoteInfo", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun withDrawInfo(context: Context): Observable<WithDrawInfoBean> {
        return RetrofitClient.retrofitService
            .withDrawInfo("ApiMyPromote", "getWithdrawalInfo", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * pg is forwarded unchanged as the page number. Paging state, such as which page comes next,
     * is kept by the caller.
     */
    fun incomeDetailList(pg: Int, context: Context): Observable<IncomeDetailBean> {
        return RetrofitClient.retrofitService
            .incomeDetailList("ApiMyPromote", "getIncomeDetails", getToken(context), pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * bindAliPay and editAliPay send the same arguments, account then name, and differ only in the
     * service method and action string. Both arguments are Strings, so passing them in the wrong
     * order still compiles.
     */
    fun bindAliPay(account: String, name: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .bindAlipay("ApiMyPromote", "addPromotezfb", getToken(context), account, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun editAliPay(account: String, name: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .editAlipay("ApiMyPromote", "editPromotezfb", getToken(context), account, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The action string sent here does not echo the Kotlin method name, and the same is true in
     * shareRule, so use the string, not the name, to trace a request to its server action.
     */
    fun shareInfo(context: Context): Observable<ShareInfoBean> {
        return RetrofitClient.retrofitService
            .shareInfo("ApiMyPromote", "getMyinfo", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun shareRule(context: Context): Observable<ShareRuleBean> {
        return RetrofitClient.retrofitService
            .shareRule("ApiMyPromote", "getPromoteDetail", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads and parses the stored login data on the calling thread every time a wrapper above is
     * invoked, then returns i.h.
     */
    fun getToken(context: Context): String {
        var loginData: LoginBean = GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        return loginData.i.h
    }
}
