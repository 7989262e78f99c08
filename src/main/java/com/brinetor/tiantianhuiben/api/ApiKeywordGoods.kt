/*
 * Runs a goods keyword search through the shared Retrofit service, passing the fixed routing
 * strings, the stored token and the keyword unchanged, and hands back an Observable subscribed on
 * io and observed on the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.SearchGoodsBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiKeywordGoods {

    //商品搜索
    fun searchGoods(keyword: String, context: Context): Observable<SearchGoodsBean> {
        // The token is looked up synchronously, before the request is built.
        return RetrofitClient.retrofitService.searchGoods("ApiKeywordGoods","search",getToken(context),keyword)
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
