/*
 * Wraps two money calls on the shared RetrofitClient service: a deposit refund by opId, and a
 * withdrawal of an amount to an account. Each is signed with the token from getToken. Both return
 * Observables the caller must subscribe to, with work on IO and results on the Android main
 * thread.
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

object ApiWithdrawalk {

    /** 押金退回 **/
    fun returnDeposit(opId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
                .returnDeposit("ApiWithdrawalk", "refundDeposit", getToken(context), opId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /** 提现 **/
    fun withDrawMoney(money: String, account: String, context: Context) : Observable<BaseResBean> {
        // money and account stay strings and are passed on unchanged, with no parsing or range
        // check here.
        return RetrofitClient.retrofitService
                .withDrawMoney("ApiWithdrawalk", "addPromoteWithdrawal", getToken(context), money, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
    }
}
