/*
 * Fetches advertisement data as an Observable, sending the "ApiAdverti" module, the "Adverti"
 * action and the stored login token. The request runs on the IO scheduler, and the result is
 * delivered on the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.AdverInfoBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 广告请求类
 */
object ApiAdverti {

    /**
     * 获取广告数据
     */
    fun adverInfo(context: Context):Observable<AdverInfoBean>{
        return RetrofitClient.getRetrofitService().adverInfo("ApiAdverti","Adverti",getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the saved login JSON, parses it with GsonUtil and returns i.h, so a login must have
     * been stored first.
     */
    fun getToken(context: Context):String{
        val loginStr = SPUtil[context, Constant.LOGIN_DATA,""] as String
        val loginBean = GsonUtil.json2Bean(loginStr, LoginBean::class.java)
        return loginBean.i.h
    }
}
