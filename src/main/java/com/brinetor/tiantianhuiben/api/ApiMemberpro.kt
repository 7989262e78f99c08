/*
 * Wraps a group of calls on RetrofitClient.retrofitService as RxJava 1 Observables. Each method
 * first reads the stored login data through getToken. It then passes the fixed string
 * "ApiMemberpro", a per-call action name, that value and the caller's own arguments to the
 * matching service method. The returned Observable runs its work on the Schedulers.io() pool and
 * delivers results on the Android main thread, so subscribers can touch views in onNext.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.HundredDetailsBean
import com.brinetor.tiantianhuiben.bean.HundredQuetionBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.MyQuestionBean
import com.brinetor.tiantianhuiben.bean.NewAnswerBean
import com.brinetor.tiantianhuiben.bean.QuestionBean
import com.brinetor.tiantianhuiben.bean.QuestionDetailBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import okhttp3.RequestBody

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiMemberpro {
    /**
     * pg goes to the service unchanged as the page number, as it does in myQuestion and
     * questionDetail; none of these methods checks or adjusts it.
     */
    fun questionList(pg: Int, context: Context): Observable<QuestionBean> {
        return RetrofitClient.retrofitService
            .questionList("ApiMemberpro", "proList", getToken(context), pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun myQuestion(pg: Int, context: Context): Observable<MyQuestionBean> {
        return RetrofitClient.retrofitService
            .myQuestion("ApiMemberpro", "myList", getToken(context), pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun questionDetail(pg: Int, mpro_id: String, context: Context): Observable<QuestionDetailBean> {
        return RetrofitClient.retrofitService
            .questionDetail("ApiMemberpro", "getDetails", getToken(context), mpro_id, pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun delMyQuestion(mpro_id: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .delMyQuestion("ApiMemberpro", "delProblem", getToken(context), mpro_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The answer text c goes before mpro_id in the call, and both are Strings, so swapping them
     * here would not be caught at compile time.
     */
    fun answerQuestion(c: String, mpro_id: String, context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .answerQuestion("ApiMemberpro", "setAnswer", getToken(context), c, mpro_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun newAnswer(open: String, context: Context): Observable<NewAnswerBean> {
        return RetrofitClient.retrofitService
            .newAnswer("ApiMemberpro", "newAnswer", getToken(context), open)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * imgs must have at least three elements, because indexes 0, 1 and 2 are always read; a
     * shorter array throws ArrayIndexOutOfBoundsException before any request is built. Entries may
     * be null, and anything after index 2 is ignored.
     */
    fun newQuestion(c: String, imgs:Array<RequestBody?>,context: Context): Observable<BaseResBean> {
        return RetrofitClient.retrofitService
            .newQuestion("ApiMemberpro", "setProblem", getToken(context), c,imgs[0],imgs[1],imgs[2])
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getQuestionList(oqt_id: String,context: Context): Observable<HundredDetailsBean> {
        return RetrofitClient.retrofitService
            .getQuestionList("ApiMemberpro", "getQuestionList", getToken(context),oqt_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getQuestiontypeList( context: Context): Observable<HundredQuetionBean> {
        return RetrofitClient.retrofitService
            .getQuestiontypeList("ApiMemberpro", "getQuestiontypeList" ,getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }




    /**
     * Reads the string stored under Constant.LOGIN_DATA, parses it into a LoginBean and returns
     * i.h. It runs on the calling thread when a wrapper method evaluates its arguments, because
     * subscribeOn only moves work done after subscription. Each call repeats the read and the
     * parse, and the other Api objects keep identical copies of this helper.
     */
    fun getToken(context: Context): String {
        var loginData: LoginBean = GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        return loginData.i.h
    }

}
