/*
 * Wraps the English-listing calls of RetrofitClient.retrofitService, each sending the object name,
 * an action name and the string from getToken before its own arguments. The Observables run on the
 * IO scheduler and deliver on the main thread. Because getToken(context) is evaluated when a
 * method is called, before any subscription, a missing or unreadable login record fails at the
 * call site rather than through onError.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.EnglishDetailListBean
import com.brinetor.tiantianhuiben.bean.EnglishDetialHeadBean
import com.brinetor.tiantianhuiben.bean.EnglishLevelBean
import com.brinetor.tiantianhuiben.bean.EnglishListBean
import com.brinetor.tiantianhuiben.bean.EnglishViewPagerBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiEnglishpresence {

    fun getEnglishlevel(context: Context): Observable<EnglishLevelBean> = RetrofitClient.retrofitService
            .getEnglishlevel("ApiEnglishpresence", "getEnglishlevel", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getEnglishprebook(context: Context, eid: Int, elr: Int, pg: Int): Observable<EnglishListBean> = RetrofitClient.retrofitService
            .getEnglishprebook("ApiEnglishpresence", "getEnglishprebook", getToken(context), eid, elr, pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getEnglishpreinfo(context: Context, epkid: Int): Observable<EnglishDetialHeadBean> = RetrofitClient.retrofitService
            .getEnglishpreinfo("ApiEnglishpresence", "getEnglishpreinfo", getToken(context), epkid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getEnglishpreaudiolist(context: Context, epkid: Int, pg: Int): Observable<EnglishDetailListBean> = RetrofitClient.retrofitService
            .getEnglishpreaudiolist("ApiEnglishpresence", "getEnglishpreaudiolist", getToken(context), epkid, pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * epalid is a String while the other ids here are Int, and all of them are forwarded unchanged
     * in the order shown.
     */
    fun getEnglishpreinfolist(context: Context, epkid: Int, t: Int, epalid: String): Observable<EnglishViewPagerBean> = RetrofitClient.retrofitService
            .getEnglishpreinfolist("ApiEnglishpresence", "getEnglishpreinfolist", getToken(context), epkid, t, epalid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Same parsing as in the other Api objects: reads Constant.LOGIN_DATA from SPUtil with an
     * empty default, turns the JSON into a LoginBean and returns its i.h.
     */
    fun getToken(context: Context): String {
        val loginBean = GsonUtil.json2Bean(SPUtil[context, Constant.LOGIN_DATA, ""] as String, LoginBean::class.java)
        return loginBean.i.h
    }
}
