/*
 * Fetches an upload token from the server's "Qiniu" service with the "getUploadToken" call,
 * sending the stored login token and epkid. The request is subscribed on io and observed on the
 * main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.QiniuTokenBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiQiniu {
    fun getQiniuToken(
            context: Context,
            epkid: String
    ): Observable<QiniuTokenBean> {
        return RetrofitClient.retrofitService
                .getQiniuToken("Qiniu", "getUploadToken",
                        getToken(context), epkid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Same body as ApiPclock.getToken. It re-reads and re-parses the saved login JSON on the
     * caller's thread and returns loginBean.i.h.
     */
    fun getToken(context: Context): String {
        val loginData = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val loginBean = GsonUtil.json2Bean(loginData, LoginBean::class.java)
        return loginBean.i.h
    }
}
