/*
 * Wraps the reading-plan requests as RxJava Observables. Each method gets the Retrofit service
 * from RetrofitClient and calls one endpoint with the fixed string "ApiReadPlan" (one call uses
 * "ApiOrder"), an action name, the value from getToken and any per-call arguments, and the
 * response is typed as the matching bean. Every chain subscribes on the IO scheduler and observes
 * on the Android main thread, so the request runs off the UI thread while subscribers get results
 * where they can update views. The object keeps no state; getToken reads the saved login JSON from
 * SPUtil on every call, and callers must subscribe to the returned Observable themselves.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.BookVoiceBean
import com.brinetor.tiantianhuiben.bean.CurrentTypeBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McTypeBean
import com.brinetor.tiantianhuiben.bean.NewGuideDetailsBean
import com.brinetor.tiantianhuiben.bean.NextWeekBookListBean
import com.brinetor.tiantianhuiben.bean.PlanAnOrdersBean
import com.brinetor.tiantianhuiben.bean.ReadPlanReadListBean
import com.brinetor.tiantianhuiben.bean.ReadPlanUnReadListBean
import com.brinetor.tiantianhuiben.bean.RecommendReadListBean
import com.brinetor.tiantianhuiben.bean.RenewalPlanBean
import com.brinetor.tiantianhuiben.bean.TranslationBean
import com.brinetor.tiantianhuiben.bean.WeekBookListBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiReadPlan {
    fun getRecommendReadList(context: Context): Observable<RecommendReadListBean> {
        // getToken(context) runs when this method is called, not when the Observable is
        // subscribed, so the value captured here stays fixed for the returned Observable even if
        // the saved login data changes later.
        return RetrofitClient.getRetrofitService().recommendReadList("ApiReadPlan","getPlanBookList" , getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getReadPlanReadList(context: Context): Observable<ReadPlanReadListBean> {
        // This uses the same server action as getUnReadPlanReadList; the trailing "1" here versus
        // "2" there is the only difference in the request, and each response is parsed into its
        // own bean type.
        return RetrofitClient.getRetrofitService().getReadPlanReadList("ApiReadPlan","getMyPlanBookList" , getToken(context),"1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getUnReadPlanReadList(context: Context): Observable<ReadPlanUnReadListBean> {
        return RetrofitClient.getRetrofitService().getReadPlanUnReadList("ApiReadPlan","getMyPlanBookList" , getToken(context),"2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getBookGuideInfo(context: Context,bId: String): Observable<NewGuideDetailsBean> {
        // bId is forwarded unchanged, followed by the fixed "2"; nothing here checks bId.
        return RetrofitClient.getRetrofitService().getBookGuideInfo("ApiReadPlan","getBookGuideInfo",
                getToken(context),bId,"2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 续订
     */
    fun renewalPlan(context: Context):Observable<RenewalPlanBean>{
        return RetrofitClient.getRetrofitService().getRenewalPlan("ApiReadPlan","RenewalPlan",
                getToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 新的类型
     */
    fun getCurrentType(context: Context):Observable<CurrentTypeBean>{
        return RetrofitClient.getRetrofitService().getCurrentType("ApiReadPlan","getCurrentType",
            getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 新的类型
     */
    fun getMcType(context: Context):Observable<McTypeBean>{
        return RetrofitClient.getRetrofitService().getMcType("ApiReadPlan","getMcType",
            getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 添加阅读计划
     */
    fun addPlan(context: Context):Observable<BaseResBean>{
        return RetrofitClient.getRetrofitService().addPlan("ApiReadPlan","addPlan",
            getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 计划下单
     */
    fun planAnOrders(context: Context,arr:Array<String>): Observable<PlanAnOrdersBean> {
        // Unlike the other methods, this call goes to the "ApiOrder"/"anOrders" pair and passes
        // the whole arr array after the token.
        return RetrofitClient.getRetrofitService().planAnOrders("ApiOrder","anOrders" ,
            getToken(context),arr)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getWeekBookList(context: Context):Observable<WeekBookListBean>{
        // This shares the "getWeekBookList" action with getNextWeekBookList; the integer 0 here
        // versus 1 there is the only difference in the request, and the responses map to
        // WeekBookListBean and NextWeekBookListBean respectively.
        return RetrofitClient.getRetrofitService().getWeekBookList("ApiReadPlan","getWeekBookList",
            getToken(context),0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getNextWeekBookList(context: Context):Observable<NextWeekBookListBean>{
        return RetrofitClient.getRetrofitService().getNextWeekBookList("ApiReadPlan","getWeekBookList",
            getToken(context),1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTranslation(context: Context,bId: String):Observable<TranslationBean>{
        return RetrofitClient.getRetrofitService().getTranslation("ApiReadPlan","getTranslation",
            getToken(context),bId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getBookVoice(context: Context,bId: String):Observable<BookVoiceBean>{
        return RetrofitClient.getRetrofitService().getBookVoice("ApiReadPlan","getBookVoice",
            getToken(context),bId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the value stored under Constant.LOGIN_DATA, casts it to String, parses it into
     * LoginBean with GsonUtil and returns its i.h field. If the stored value is not a String, the
     * cast throws ClassCastException. ApiRecord, ApiRecordCard and ApiSoftwen each repeat this
     * same lookup.
     */
    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(SPUtil[context, Constant.LOGIN_DATA, ""] as String, LoginBean::class.java).i.h
    }
}
