/*
 * Wraps the pre-borrow endpoints under the module name "ApiOrderBorrow": listing, deleting and
 * adding pre-borrow entries, turning them all into an order, and confirming a borrow. Every method
 * builds the same chain: the token from getToken, then the module and action names, then its
 * arguments, subscribed on the IO scheduler and observed on the Android main thread. imprest2Order
 * sends only the token and no ids.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.ConfirmBorrowBean
import com.brinetor.tiantianhuiben.bean.ImprestBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiOrderBorrow {

    //预借列表
    fun imprestList(context: Context): Observable<ImprestBean> {
        return RetrofitClient.retrofitService
            .imprestList("ApiOrderBorrow", "getBorrow", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //预借删除
    fun delImprest(bId: String, oId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .delImprest("ApiOrderBorrow", "delBorrow", getToken(context), bId, oId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //全部预借转借
    fun imprest2Order(context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .imprest2Order("ApiOrderBorrow", "toOrder", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //预借添加
    fun anBorrow(cId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .anBorrow("ApiOrderBorrow", "anBorrow", getToken(context), cId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //确认借书
    fun confirmBorrow(aIds: Array<String>, context: Context) =
        RetrofitClient.retrofitService
            .confirmBorrow("ApiOrderBorrow", "addBorrow", getToken(context), aIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * This is the same lookup as in the other Api objects, and each object keeps its own copy, so
     * a change to how the token is read must be made in every copy.
     */
    fun getToken(context: Context): String =
        GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
}
