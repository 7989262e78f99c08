/*
 * Builds RxJava Observables for the ad-slot requests through the shared Retrofit service, each
 * tagged with a module and action string pair. The book and reading calls attach the stored login
 * token from getToken, while the store banner call sends none. The request runs on the IO
 * scheduler once subscribed, and results arrive on the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.BooksAdBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.ReadBannerBean
import com.brinetor.tiantianhuiben.bean.StoreBannerBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 广告位网络请求
 */
object ApiAd {
    /**
     * 商城广告位
     */
    fun storeBanner():Observable<StoreBannerBean>{
        return RetrofitClient.getRetrofitService().storeBanner("ApiAd","getGoodsAd").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 书籍广告位
     */
    fun getBooksAd(context: Context):Observable<BooksAdBean>{
        return RetrofitClient.getRetrofitService().getBooksAd("ApiAd","getBooksAd",getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 阅读广告位
     */
    fun readBanner(context: Context):Observable<ReadBannerBean>{
        // Sends the action "getBooksAds", not the "getBooksAd" used by getBooksAd.
        return RetrofitClient.getRetrofitService().readBanner("ApiAd","getBooksAds",getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The as String cast throws if the value saved under Constant.LOGIN_DATA is not a String.
     */
    fun getToken(context: Context):String{
        val loginStr = SPUtil[context, Constant.LOGIN_DATA,""] as String
        val loginBean = GsonUtil.json2Bean(loginStr,LoginBean::class.java)
        return loginBean.i.h
    }
}
