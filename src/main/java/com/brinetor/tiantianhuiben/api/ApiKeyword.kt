/*
 * Sends a picture-book keyword search through the shared Retrofit service with the stored login
 * token, returning an Observable that works on the io scheduler and delivers on the Android main
 * thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.SearchBookBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiKeyword {

    //搜搜绘本书
    fun searchBook(k: String, context: Context): Observable<SearchBookBean> {
        return RetrofitClient.retrofitService.searchBook("ApiKeyword","search",getToken(context),k)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取token
    fun getToken(context: Context): String {
        val data = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        // Parses the saved login JSON into a LoginBean; the token returned is its field h inside
        // field i.
        val loginBean: LoginBean = GsonUtil.json2Bean(data, LoginBean::class.java)
        return loginBean.i.h
    }
}
