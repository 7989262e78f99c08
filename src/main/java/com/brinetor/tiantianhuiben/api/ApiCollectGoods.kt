/*
 * Mirrors ApiCollect for goods: adding, deleting and paging through goods collection entries. Each
 * call takes the token from saved login data when the method runs and puts the ApiCollectGoods
 * handler name and an action in front of it. The request does its work on the IO scheduler and
 * delivers on the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.GoodsCollectListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiCollectGoods {

    fun addGoodsCollect(gId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .addGoodsCollect("ApiCollectGoods", "addCollect", getToken(context), gId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Deletion takes a cId while addGoodsCollect takes a gId, and both are forwarded unchanged.
     */
    fun delGoodsCollect(cId: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .delGoodsCollect("ApiCollectGoods", "delCollect", getToken(context), cId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * pg goes to the getCollect action as given, and the result parses into GoodsCollectListBean.
     */
    fun goodsCollectList(pg: Int, context: Context): Observable<GoodsCollectListBean> {
        return RetrofitClient.retrofitService
            .goodsCollectList("ApiCollectGoods", "getCollect", getToken(context), pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same token lookup as in the other Api objects, including the String cast.
     */
    fun getToken(context: Context): String {
        val json = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val data = GsonUtil.json2Bean(json, LoginBean::class.java)
        return data.i.h;
    }

}
