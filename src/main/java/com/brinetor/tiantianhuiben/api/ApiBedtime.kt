/*
 * Wraps the bedtime picture-book endpoints of RetrofitClient.retrofitService as RxJava
 * Observables. Each method sends the fixed module name "ApiBedtime", an action string and the
 * stored token. Each then applies the same pair: subscribe on io, observe on the main thread.
 * Network work starts only on subscription, and results arrive on the UI thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.BedTimeBean
import com.brinetor.tiantianhuiben.bean.BedTimeCollectBean
import com.brinetor.tiantianhuiben.bean.BedTimeListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.SearchBetimeBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiBedtime {

    //获取睡前绘本首页
    fun getBedtime(context: Context, pg: Int): Observable<BedTimeBean> {
        // getToken runs when this method is called, not when the Observable is subscribed, so the
        // request uses the token stored at call time.
        return RetrofitClient.retrofitService.getBedtime("ApiBedtime", "getBedtime", getToken(context), pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取睡前绘本列表
    fun getBedtimes(context: Context, id: Int, pg: Int, rank: Int): Observable<BedTimeListBean>{
        // id, pg and rank are forwarded unchanged and in that order; no range check is done here.
        return RetrofitClient.retrofitService.getBedtimes("ApiBedtime","getBedtimes", getToken(context), id, pg, rank)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取睡前绘本收藏
    fun getCollect(context: Context,pg: Int): Observable<BedTimeCollectBean>{
        return RetrofitClient.retrofitService.getCollect("ApiBedtime", "getCollect", getToken(context), pg )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * addCollect and delCollect differ only in the service method and action string; both send the
     * same bid.
     */
    fun addCollect(context: Context,bid: Int): Observable<BaseResBean>{
        return RetrofitClient.retrofitService.addBedtimeCollect("ApiBedtime", "addCollect", getToken(context), bid )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun delCollect(context: Context,bid: Int): Observable<BaseResBean>{
        return RetrofitClient.retrofitService.delBedtimeCollect("ApiBedtime", "delCollect", getToken(context), bid )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取睡前绘本评分
    fun getBedtimesScore(context: Context, bsid: Int): Observable<BaseResBean> {
        return RetrofitClient.retrofitService.getBedtimesScore("ApiBedtime", "getBedtimesScore",
            getToken(context), bsid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The result is passed through as a String rather than parsed into a bean.
     */
    fun addPlay(context: Context,bId: Int):Observable<String>{
        return RetrofitClient.retrofitService.addBedtimePlay("ApiBedtime","addPlay", getToken(context), bId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun searchbedtime(context: Context,k:String):Observable<SearchBetimeBean>{
        // The action sent is "search", not the method's own name; k is passed as given.
        return RetrofitClient.retrofitService.searchbedtime("ApiBedtime","search", getToken(context), k)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取token
    fun getToken(context: Context): String {
        //获取本地token
        val str = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        // Parses the stored login JSON with Gson and returns its nested i.h value. Each call
        // rereads preferences, so a newly saved login is picked up by the next request.
        return GsonUtil.json2Bean(str, LoginBean::class.java).i.h
    }

}
