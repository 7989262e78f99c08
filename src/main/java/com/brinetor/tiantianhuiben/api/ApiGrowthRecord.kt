/*
 * Builds the two year-summary requests of the shared Retrofit service. Each method reads the login
 * token through getToken, sends it with two fixed strings naming this API and the action, and
 * returns an Observable that runs on the io scheduler and delivers to the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.GrowRecordBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.YearSummaryBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiGrowthRecord {

    //年度成长记录
    fun getGrowthRecord(context: Context): Observable<GrowRecordBean> {
        return RetrofitClient.retrofitService.getGrowthRecord("ApiGrowthRecord","getGrowthRecord",getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //年度书内容获取
    fun getYearlyeport(context: Context): Observable<YearSummaryBean> {
        return RetrofitClient.retrofitService.getYearlyeport("ApiGrowthRecord","getYearlyeport",getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //获取token
    fun getToken(context: Context): String {
        // The cast throws ClassCastException if something other than a String is stored under
        // Constant.LOGIN_DATA.
        val data = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val loginBean: LoginBean = GsonUtil.json2Bean(data, LoginBean::class.java)
        return loginBean.i.h
    }
}
