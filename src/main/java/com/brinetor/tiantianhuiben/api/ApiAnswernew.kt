/*
 * Exposes the evaluation and English-test requests as Observables over the shared Retrofit
 * service. Each function pairs a service method with a module and action string, mostly
 * "ApiAppraisal" or "ApiEnglishAppraisal", and passes the login token from getToken. Answer
 * submission sends the caller's string array and returns only a BaseResBean status, while result,
 * parsing and question calls return typed beans. The request runs on the IO thread pool once
 * subscribed, and callbacks reach the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.EnglishAnswerListBean
import com.brinetor.tiantianhuiben.bean.EnglishResultBean
import com.brinetor.tiantianhuiben.bean.EvaluationAnswerBean
import com.brinetor.tiantianhuiben.bean.EvaluationListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.ResultParsingBean
import com.brinetor.tiantianhuiben.bean.getEvaluationResultBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiAnswernew {

    /**
     * The only call here that sends "ApiAnswernew" as the module name.
     */
    fun getEvaluationList(context: Context): Observable<EvaluationListBean> {
        return RetrofitClient.getRetrofitService().evaluationList("ApiAnswernew", "getAnswer", getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The array is forwarded as-is; its order and format are whatever the "onAnswer" action
     * expects.
     */
    fun answerEvalutation(context: Context, array: Array<String>): Observable<BaseResBean> {
        return RetrofitClient.getRetrofitService().answerEvalutation("ApiAppraisal", "onAnswer", getToken(context), array).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun onEnglishAnswer(context: Context, array: Array<String>): Observable<BaseResBean> {
        return RetrofitClient.getRetrofitService().onEnglishAnswer("ApiEnglishAppraisal", "onEnglishAnswer", getToken(context), array).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no id argument, so only the token identifies whose English result is fetched.
     */
    fun getEnglishResultByMid(context: Context): Observable<EnglishResultBean> {
        return RetrofitClient.getRetrofitService().getEnglishResultByMid("ApiEnglishAppraisal", "getEnglishResultByMid", getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the same "ApiAppraisal"/"getResult" pair as getResult below, but through the separate
     * service method getAnswerResults.
     */
    fun getAnswerResults(context: Context): Observable<getEvaluationResultBean> {
        return RetrofitClient.getRetrofitService().getAnswerResults("ApiAppraisal", "getResult", getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取题目
     */
    fun getAnswer(context: Context): Observable<EvaluationAnswerBean> {
        return RetrofitClient.getRetrofitService().newGetAnswer("ApiAppraisal", "getAnswer", getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The ab value is passed through unchanged as the only request parameter besides the token.
     */
    fun getResultParsing(context: Context, ab: String): Observable<ResultParsingBean> {
        return RetrofitClient.getRetrofitService().getResultParsing("ApiAppraisal", "getResultParsing", getToken(context), ab).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getResult(context: Context): Observable<getEvaluationResultBean> {
        return RetrofitClient.getRetrofitService().getResult("ApiAppraisal", "getResult", getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getEnglishAnswer(context: Context): Observable<EnglishAnswerListBean> {
        return RetrofitClient.getRetrofitService().getEnglishAnswer("ApiEnglishAppraisal", "getEnglishAnswer", getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Identical copies of this token lookup exist in ApiAd, ApiAddress and ApiAdverti, so a change
     * to how login data is stored must be made in all four.
     */
    fun getToken(context: Context): String {
        val loginStr = SPUtil[context, Constant.LOGIN_DATA, ""] as String
        val loginBean = GsonUtil.json2Bean(loginStr, LoginBean::class.java)
        return loginBean.i.h
    }
}
