/*
 * Wraps ApiPclock server calls as RxJava Observables. Every method reads the stored login token
 * through getToken and passes it to RetrofitClient.retrofitService together with the literal
 * "ApiPclock", a call-name string and its own arguments. Each result is subscribed on the io
 * scheduler and observed on the Android main thread, so subscribers may touch views directly. The
 * token is read when a method is invoked, not when the Observable is subscribed, so an Observable
 * built before a login change still carries the earlier token. The object holds no state; the only
 * shared state is the login data saved under Constant.LOGIN_DATA.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.BookQABean
import com.brinetor.tiantianhuiben.bean.ClockMonthBean
import com.brinetor.tiantianhuiben.bean.ClockRankBean
import com.brinetor.tiantianhuiben.bean.ClockRecordBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.PclockBookBean
import com.brinetor.tiantianhuiben.bean.PclockListBean
import com.brinetor.tiantianhuiben.bean.PclockPhotoBean
import com.brinetor.tiantianhuiben.bean.QuestionPclockBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import okhttp3.RequestBody

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiPclock {
    fun getPclockBook(context: Context): Observable<PclockBookBean> {
        return RetrofitClient.retrofitService
                .getPclockBook("ApiPclock", "getPclockBook", getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getMonth(context: Context): Observable<ClockMonthBean> {
        return RetrofitClient.retrofitService
                .getMonth("ApiPclock", "getMonth", getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits a plain String rather than a bean like its neighbours, so any parsing of the reply is
     * left to the subscriber.
     */
    fun getPclockOne(context: Context): Observable<String> {
        return RetrofitClient.retrofitService
                .getPclockOne("ApiPclock", "getPclockOne", getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * pics must hold at least nine entries, because indices 0 through 8 are read unconditionally.
     * A shorter array throws ArrayIndexOutOfBoundsException right here, before any Observable
     * exists. Entries past the ninth are ignored, and individual entries may be null.
     */
    fun addPclock(
            context: Context, ids: Array<out String?>, pics: Array<out RequestBody?>,
            ro: String, io: String, stid: String
    ): Observable<BaseResBean> {
        // The service receives io ahead of ro, the reverse of this method's parameter order, so
        // callers must match the parameter names rather than their positions.
        return RetrofitClient.retrofitService
                .addPclock(
                        "ApiPclock", "addPclock",
                        getToken(context), ids, io, ro, pics[0], pics[1], pics[2], pics[3], pics[4],
                        pics[5], pics[6], pics[7], pics[8],
                        stid
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * page and date are forwarded unchecked, so an out-of-range page or a date in an unexpected
     * format only shows up in the server's response.
     */
    fun getPclockList(page: Int, date: String, context: Context): Observable<PclockListBean> {
        return RetrofitClient.retrofitService
                .getPclockList(
                        "ApiPclock", "getPclockList",
                        getToken(context),
                        page, date
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPclockRecord(
            page: Int, mid: String, context: Context
    ): Observable<ClockRecordBean> {
        return RetrofitClient.retrofitService
                .getPclockRecord(
                        "ApiPclock", "getPclockRecord",
                        getToken(context),
                        page, mid
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPclockRank(
            context: Context
    ): Observable<ClockRankBean> {
        return RetrofitClient.retrofitService
                .getPclockRank(
                        "ApiPclock", "getPclockRank",
                        getToken(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends only the token and idp and emits the generic BaseResBean, so the subscriber must
     * inspect that result to learn whether the call took effect.
     */
    fun setPclockGood(context: Context, idp: String): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
                .setPclockGood(
                        "ApiPclock", "setPclockGood",
                        getToken(context),
                        idp
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPclockPhoto(
            context: Context, idp: String
    ): Observable<PclockPhotoBean> {
        return RetrofitClient.retrofitService
                .getPclockPhoto(
                        "ApiPclock", "getPclockPhoto",
                        getToken(context),
                        idp
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getBookQA(
            context: Context, bId: String
    ): Observable<BookQABean> {
        return RetrofitClient.retrofitService
                .getBookQA(
                        "ApiPclock", "getBookQA",
                        getToken(context),
                        bId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getStoryAnswer(
            context: Context, st: String, stid: String
    ): Observable<QuestionPclockBean> {
        return RetrofitClient.retrofitService
                .getStoryAnswer(
                        "ApiPclock", "getStoryAnswer",
                        getToken(context),
                        st, stid
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Calls addQuetionPclock but sends the same call-name string, "addPclock", that addPclock
     * sends. The two calls are told apart only by the service method and their arguments (st, stid
     * and ids here instead of pictures).
     */
    fun addQuestionPclock(
            context: Context, st: String, stid: String, ids: Array<out String?>
    ): Observable<QuestionPclockBean> {
        return RetrofitClient.retrofitService
                .addQuetionPclock(
                        "ApiPclock", "addPclock", getToken(context),
                        st, stid, ids
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Runs on the caller's thread at each request, not on the io scheduler. It fetches the saved
     * login JSON with an empty-string default, casts it to String, parses it into LoginBean with
     * GsonUtil, and returns loginBean.i.h. The whole record is parsed again for every call.
     */
    fun getToken(context: Context): String {
        val loginData = SPUtil.get(context, Constant.LOGIN_DATA, "") as String
        val loginBean = GsonUtil.json2Bean(loginData, LoginBean::class.java)
        return loginBean.i.h
    }
}
