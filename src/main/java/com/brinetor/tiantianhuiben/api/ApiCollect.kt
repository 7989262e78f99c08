/*
 * Lists, adds and removes book collection entries through the shared Retrofit service. Each method
 * reads the token from saved login data at call time and forwards its single argument after the
 * ApiCollect handler name and an action. It returns an Observable that runs on the IO scheduler
 * and emits on the main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.BookCollectListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiCollect {

    /**
     * pg is passed through unchanged as the page value, with no range check here.
     */
    fun bookCollectList(pg: Int, context: Context): Observable<BookCollectListBean> {
        return RetrofitClient.retrofitService
            .bookCollectList("ApiCollect", "getCollect", getToken(context), pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun addBookCollect(cId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .addBookCollect("ApiCollect", "addCollect", getToken(context), cId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun delBookCollect(cId: String, context: Context): Observable<BaseResBean>{
        return RetrofitClient.retrofitService
            .delBookCollect("ApiCollect", "delCollect", getToken(context), cId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the stored login JSON. The cast fails with ClassCastException if a non-String is
     * stored.
     */
    fun getToken(context: Context): String {
        val json = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val data = GsonUtil.json2Bean(json, LoginBean::class.java)
        return data.i.h;
    }
}
