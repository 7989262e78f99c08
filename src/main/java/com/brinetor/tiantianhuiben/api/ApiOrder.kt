/*
 * Wraps the reader's borrow-order endpoints as RxJava Observables. Each method gets the token from
 * getToken and passes it with the module name "ApiOrder", an action name and its own arguments to
 * RetrofitClient.retrofitService. The request runs on the IO scheduler and results arrive on the
 * Android main thread, so subscriber callbacks can update views directly.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.AnOrderBean
import com.brinetor.tiantianhuiben.bean.ConfirmOrderBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.OrderBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiOrder {

    //读者借书、订单列表获取
    fun orderList(context: Context, type: String, pg: Int): Observable<OrderBean> {
        return RetrofitClient.retrofitService
            .orderList("ApiOrder", "getOrder", getToken(context), "1", type, pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //订单删除
    fun deleteBorrowOrder(oId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .deleteBorrowOrder("ApiOrder", "cancelOrder", getToken(context), oId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //订单获取
    fun anOrder(cId: String, context: Context): Observable<AnOrderBean> {
        return RetrofitClient.retrofitService
            .anOrder("ApiOrder", "anOrder", getToken(context), cId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //读者确认收书
    fun confirmOrder(aId: Array<String>, context: Context): Observable<ConfirmOrderBean> {
        return RetrofitClient.retrofitService
            .confirmOrder("ApiOrder", "confirmOrder", getToken(context), aId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the saved login JSON from SPUtil on every call instead of caching it, so each request
     * uses whatever login was stored last; the token is field h of the parsed bean's i.
     */
    fun getToken(context: Context): String =
        GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
}
