/*
 * Loads an article list, loads an article's details and posts comments on an article. Each request
 * uses the shared Retrofit service with "ApiSoftwen", an action name and the getToken value. Every
 * Observable runs its request on the IO scheduler and emits on the Android main thread, and the
 * caller subscribes to run it.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.ArticleDetailBean
import com.brinetor.tiantianhuiben.bean.ArticleListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiSoftwen {
    /**
     * 获得文章列表
     */
    fun articleList(pg: Int,context: Context): Observable<ArticleListBean> {
        return RetrofitClient.getRetrofitService()
            .articleList("ApiSoftwen", "getSoftwen", getToken(context), pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 文章详情
     */
    fun articleDetail(stid: String,pg: Int,context: Context): Observable<ArticleDetailBean> {
        // stid and pg are forwarded in that order after the token, unchanged.
        return RetrofitClient.getRetrofitService()
            .articleDetail("ApiSoftwen", "getSofcon", getToken(context), stid, pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 发表评论
     */
    fun addArticleComment(stid: String,pl: String,context: Context): Observable<BaseResBean> {
        // pl is sent as given after stid; nothing here filters empty or blank text.
        return RetrofitClient.getRetrofitService()
            .addArticleComment("ApiSoftwen", "addSofcon", getToken(context), stid, pl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the other objects, this one calls SPUtil.get explicitly instead of the indexing
     * syntax, but it reads the same key and field.
     */
    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(
            SPUtil.get(context, Constant.LOGIN_DATA, "") as String,
            LoginBean::class.java
        ).i.h
    }

    /**
     * Declares no members, so an instance carries no data beyond its type.
     */
    class ValuableBookNumErrorOnEvent
}
