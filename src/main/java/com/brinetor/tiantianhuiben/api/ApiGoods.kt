/*
 * Wraps the goods list and goods detail calls, running them on the IO scheduler and delivering on
 * the main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.GoodsDetailBean
import com.brinetor.tiantianhuiben.bean.GoodsListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiGoods {
    /**
     * Unlike goodsDetail, the list call sends no stored login, so it works without a saved record
     * and never reaches getToken.
     */
    fun goodsList(pg: Int, t: String): Observable<GoodsListBean> = RetrofitClient.retrofitService
            .goodsList("ApiGoods", "getList", pg, t)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Context comes after gId here, the reverse of the other objects' order, and it is used only
     * to read the stored login.
     */
    fun goodsDetail(gId: String, context: Context): Observable<GoodsDetailBean> = RetrofitClient.retrofitService
            .goodsDetail("ApiGoods", "getGood", getToken(context), gId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getToken(context: Context): String {
        val loginBean = GsonUtil.json2Bean(SPUtil[context, Constant.LOGIN_DATA, ""] as String, LoginBean::class.java)
        return loginBean.i.h
    }
}
