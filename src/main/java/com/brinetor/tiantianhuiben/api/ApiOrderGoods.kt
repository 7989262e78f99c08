/*
 * Wraps the bookstore purchase endpoints under the module name "ApiOrderGoods": buying one item,
 * buying a set of cart entries, listing and cancelling store orders, and confirming receipt. Each
 * call starts with the token from getToken and an action name, then subscribes on the IO scheduler
 * and observes on the Android main thread. After their item arguments, both purchase methods share
 * one argument layout: the Boolean t as two 0/1 integers, then info, t2 and adId.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.ConfirmAnGoodsBean
import com.brinetor.tiantianhuiben.bean.ConfirmMulGoodsBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.StoreOrderBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiOrderGoods {

    //书城购买书(gId商品id，num数量，info留言，adId收货地址)
    fun confirmAnGoods(gId: String, num: Int, t: Boolean, info: String, t2: Int, adId: String, context: Context): Observable<ConfirmAnGoodsBean> {
        return RetrofitClient.retrofitService
            .confirmAnGoods(
                "ApiOrderGoods",
                "anOrder",
                getToken(context),
                gId,
                num,
                if (t) 1 else 0,
                if (t) 1 else 0,
                info,
                t2,
                adId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //购物车购买
    fun confirmMulGoods(
        aIds: Array<String>,
        t: Boolean,
        info: String,
        t2: Int,
        adId: String,
        context: Context
    ): Observable<ConfirmMulGoodsBean> {
        return RetrofitClient.retrofitService
            .confirmMulGoods(
                "ApiOrderGoods",
                "confirmOrder",
                getToken(context),
                aIds,
                if (t) 1 else 0,
                if (t) 1 else 0,
                info,
                t2,
                adId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取商城订单列表
    fun storeOrderList(context: Context): Observable<StoreOrderBean> {
        return RetrofitClient.retrofitService
            .storeOrderList(
                "ApiOrderGoods",
                "getOrder",
                getToken(context)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //删除商城订单
    fun deleteStoreOrder(oId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .deleteStoreOrder(
                "ApiOrderGoods",
                "cancelOrder",
                getToken(context),
                oId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //确认收货
    fun confirmCargo(oId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .confirmCargo(
                "ApiOrderGoods",
                "setExpress",
                getToken(context),
                oId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Parses the stored login JSON on each call and returns field h of its i property; the cast to
     * String assumes LOGIN_DATA was saved as a string.
     */
    fun getToken(context: Context): String =
        GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
}
