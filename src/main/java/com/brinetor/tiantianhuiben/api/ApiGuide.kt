/*
 * Builds the reading-guide requests of the shared Retrofit service: adding a book by id, paging
 * the user's guide list, the remaining quota, and whether a book is already listed. Every method
 * first gets the token through getToken, sends it after two fixed routing strings, and returns an
 * Observable subscribed on the io scheduler and observed on the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.IsInGuideBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.ReadGuideBean
import com.brinetor.tiantianhuiben.bean.SurplusNumBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiGuide {

    //添加导读
    fun addReadGuide(bId: String, context: Context): Observable<BaseResBean> {
        // getToken is evaluated when this method is called, on the caller's thread, so any
        // exception from reading the login record is thrown from this call instead of arriving as
        // an onError signal.
        return RetrofitClient.retrofitService.addReadGuide("ApiGuide","addGuide",getToken(context),bId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //我的导读列表
    fun readGuideList(pg: Int, context: Context): Observable<ReadGuideBean> {
        return RetrofitClient.retrofitService.readGuideList("ApiGuide","borrowBookSt",getToken(context),pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //剩余导读名额
    fun surplusNum(context: Context): Observable<SurplusNumBean> {
        return RetrofitClient.retrofitService.surplusNum("ApiGuide","getSurplus",getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //是否在导读列表
    fun isInGuide(bId: String, context: Context): Observable<IsInGuideBean> {
        return RetrofitClient.retrofitService.isInGuide("ApiGuide","inGuide",getToken(context),bId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //获取token
    fun getToken(context: Context): String {
        val data = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val loginBean: LoginBean = GsonUtil.json2Bean(data, LoginBean::class.java)
        return loginBean.i.h
    }
}
