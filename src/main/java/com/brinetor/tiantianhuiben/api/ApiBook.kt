/*
 * Exposes two book endpoints, lookup by code and detail by id, as Observables. Each request
 * carries the stored token, is subscribed on io and delivers its result on the main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.bean.GetBidFromCodeBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiBook {
    /**
     * 根据code获取书籍id
     */
    fun getBidFromCode(code: String, context: Context): Observable<GetBidFromCodeBean>{
        // The action string sent is "getBookId", not the method name; code is passed unchanged.
        return RetrofitClient.retrofitService.getBidFromCode("ApiBook","getBookId", getToken(context), code )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 书籍详情
     */
    fun bookDetail(bId: String, context: Context): Observable<BookDetailBean>{
        return RetrofitClient.retrofitService.bookDetail("ApiBook","getBook", getToken(context), bId )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取token
    fun getToken(context: Context): String{
        //获取本地token
        val str = SPUtil.get(context,Constant.LOGIN_DATA,"") as String
        // As in the other Api objects, this rereads LOGIN_DATA from preferences on every call and
        // returns the nested i.h value of the parsed LoginBean.
        val jiexi = GsonUtil.json2Bean(str, LoginBean::class.java)
        return jiexi.i.h
    }
}
