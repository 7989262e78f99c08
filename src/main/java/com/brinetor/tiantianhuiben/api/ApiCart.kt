/*
 * Wraps the book cart requests: listing the cart, adding one or several books and deleting books.
 * Each method gets the token through getToken at call time and passes the ApiCart handler name and
 * an action string. The request is scheduled on the IO thread, and results come back on the
 * Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.BorrowCartBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiCart {

    fun borrowCartList(context: Context): Observable<BorrowCartBean> {
        return RetrofitClient.retrofitService
            .borrowCartList("ApiCart", "getCart", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun addBook2Cart(cId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .addBook2Cart("ApiCart", "addCart", getToken(context), cId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the whole id array in one call. Unlike the other methods, its response is typed as a
     * plain String rather than a bean.
     */
    fun addMulBook2Cart(cIds: Array<String>, context: Context): Observable<String> {
        return RetrofitClient.retrofitService
            .addMulBook2Cart("ApiCart", "addCartBatch", getToken(context), cIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The trailing "1" is sent with every delete.
     */
    fun delCartBook(aIds: Array<String>, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .delCartBook("ApiCart", "delCart", getToken(context), aIds, "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same lookup as ApiBookthird.getToken. A non-String value under LOGIN_DATA makes the cast
     * throw.
     */
    fun getToken(context: Context): String {
        val json = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val data = GsonUtil.json2Bean(json, LoginBean::class.java)
        return data.i.h;
    }
}
