/*
 * Wraps the goods cart requests: listing, adding, deleting and saving the store cart, plus a batch
 * book add. Most methods read the token through getToken when called and pass a handler name and
 * action before their own arguments. saveCartStore is the exception and sends only the caller's
 * JSON. All results are subscribed on the IO scheduler and observed on the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.StoreCartBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiCartGoods {

    fun goodsCartList(context: Context): Observable<StoreCartBean> {
        return RetrofitClient.retrofitService
            .goodsCartList("ApiCartGoods", "getCart", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Adds one id per call, followed by the fixed value 1.
     */
    fun addGoods2Cart(gId: String, context: Context): Observable<BaseResBean>{
        return RetrofitClient.retrofitService
            .addGoods2Cart("ApiCartGoods", "addCart", getToken(context), gId, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * No token or context is used here, so json is passed to the service exactly as given.
     */
    fun saveCartStore(json: String): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .saveCartStore(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun delCartGoods(aIds: Array<String>, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .delCartGoods("ApiCartGoods", "delCart", getToken(context), aIds, "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Targets the ApiCart handler's addCartBatch action, the same pair ApiCart.addMulBook2Cart
     * uses, but types the response as BaseResBean.
     */
    fun buyBook2Cart(ids: Array<String>, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .buyBook2Cart("ApiCart", "addCartBatch", getToken(context), ids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getToken(context: Context): String {
        val json = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val data = GsonUtil.json2Bean(json, LoginBean::class.java)
        return data.i.h
    }

}
