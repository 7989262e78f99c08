/*
 * Queries guide prices, places guide orders and pages through guide purchase records. Each request
 * calls the shared Retrofit service with "ApiRecordCard", an action name and the getToken value.
 * Every Observable runs on the IO scheduler and delivers on the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.BuyReadGuideOidBean
import com.brinetor.tiantianhuiben.bean.GuideBuyRecordBean
import com.brinetor.tiantianhuiben.bean.GuidePriceBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiRecordCard {

    /**
     * 导读价格
     */
    fun guidePrice(context: Context):Observable<GuidePriceBean>{
        return RetrofitClient.getRetrofitService().guidePrice("ApiRecordCard",
                "getPay", getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 下单+号码
     */
    fun apiRecordReadGuide(t: String,context: Context):Observable<BuyReadGuideOidBean>{
        // The action "pay" here is paired with "ApiRecordCard", which keeps it apart from the
        // "ApiRecord"/"pay" call in ApiRecord; t is sent as a String after the token.
        return RetrofitClient.getRetrofitService().buyReadGuideOid("ApiRecordCard",
                "pay", getToken(context),t )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 导读购买记录
     */
    fun guideBuyRecord(context: Context, pg: Int):Observable<GuideBuyRecordBean>{
        // pg is passed through unchanged after the token; nothing here checks its range.
        return RetrofitClient.getRetrofitService().guideBuyRecord("ApiRecordCard",
                "getPayLog", getToken(context), pg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same lookup as in the other API objects; a stored value that is not a String makes the cast
     * throw.
     */
    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(SPUtil[context,Constant.LOGIN_DATA,""] as String,
                LoginBean::class.java).i.h
    }
}
