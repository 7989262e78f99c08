/*
 * Builds the book listing and classification requests for the RetrofitClient service and returns
 * them as RxJava Observables. Every method gets the token through getToken, passes it after two
 * fixed strings naming a handler and an action, then runs the request on the IO scheduler and
 * delivers the result on the Android main thread. The token is read when the method is called, not
 * when the Observable is subscribed, so it reflects the login data saved at that moment.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.BookBean
import com.brinetor.tiantianhuiben.bean.BookClassifyBean
import com.brinetor.tiantianhuiben.bean.BookListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.RecommendBookBean
import com.brinetor.tiantianhuiben.bean.ThemeClassifyBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiBookthird {

    /**
     * Sends the filters as p[pg], p[t], p[drop] and p[np];
     * when aswpln is given, p[aswpln] is set to aswpln_value.
     */

    fun classBookList(pg: Int, t: String, drop: String, np: Int,
                      aswpln: String?, aswpln_value: Int,
                      context: Context): Observable<BookListBean> {

        // Keys keep the bracketed p[...] form, and a HashMap holds one value per key. If aswpln is
        // "pg" and aswpln_value is 5, the pg value set above is replaced by 5.
        val maps = HashMap<String, Any>()
        maps["p[pg]"] = pg
        maps["p[t]"] = t
        maps["p[drop]"] = drop
        maps["p[np]"] = np
        if (aswpln != null) {
            maps["p[$aswpln]"] = aswpln_value
        }

        return RetrofitClient.retrofitService
            .classBookList("ApiBookthird", "getClasslist", getToken(context), maps)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun bookClassify(context: Context): Observable<BookClassifyBean> {
        return RetrofitClient.retrofitService
            .bookClassify("ApiBookthird", "getBookType", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses the same getBookType action as bookClassify, adds theme as an extra argument and
     * returns a ThemeClassifyBean.
     */
    fun themeClassify(theme: String, context: Context): Observable<ThemeClassifyBean> {
        return RetrofitClient.retrofitService
            .themeClassify("ApiBookthird", "getBookType", getToken(context), theme)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reuses the getClasslist action with the fixed values "1", "2" and 10 after the page, and
     * types the result as BookBean instead of BookListBean.
     */
    fun hotBookList(pg: Int, context: Context, ncp: Int): Observable<BookBean> {
        return RetrofitClient.retrofitService
            .bookList("ApiBookthird", "getClasslist", getToken(context),
                pg, "1", "2", 10, ncp
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Goes to the ApiNewindex handler with the showIndex action, even though it sits in this
     * object.
     */
    fun RecommendBookList(context: Context,ecp: Int): Observable<RecommendBookBean> {
        return RetrofitClient.retrofitService
            .borrowRecombookList("ApiNewindex", "showIndex", getToken(context), ecp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getToken(context: Context): String {
        // The cast throws ClassCastException if something other than a String is stored under
        // LOGIN_DATA.
        val json = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val data = GsonUtil.json2Bean(json, LoginBean::class.java)
        // ApiCart, ApiCartGoods, ApiClick, ApiCollect and ApiCollectGoods repeat this same nested
        // lookup on the parsed LoginBean.
        return data.i.h;
    }
}
