/*
 * Starts the reading-plan requests. Each method builds a call on the shared RetrofitClient
 * service, tagged with "ApiReadPlan", a remote name and the stored token. It passes that call to
 * RetrofitClient.requestNet together with the context and a new instance of one of the empty
 * marker classes below. Unlike the other Api objects, it returns a Subscription rather than an
 * Observable, so callers keep a handle instead of composing further operators.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Subscription

object ReadPlanApi {

    /**
     * These empty classes carry no data, so only their type tells one request's error marker from
     * another.
     */
    class getRecommendReadListError
    class getReadPlanReadListError
    class getRenewalPlanError
    class getBookGuideInfoError
    class getCurrentTypeError
    class addPlanError
    class PlanAnOrdersError
    class WeekBookListError
    class NextWeekBookListError

    fun getToken(context: Context): String {
        return GsonUtil.json2Bean(SPUtil.get(context, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.h
    }

    /** 推荐计划 **/
    fun getRecommendReadList(context: Context) : Subscription {
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.recommendReadList("ApiReadPlan", "getPlanBookList", getToken(context)), getRecommendReadListError(), context)
    }

    /** 我的计划 **/
    fun getReadPlanReadList(context: Context) : Subscription {
        // getReadPlanReadList and getUnReadPlanReadList call the same remote "getMyPlanBookList"
        // and differ only in the "1" or "2" argument. Both use the getReadPlanReadListError
        // marker.
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.getReadPlanReadList("ApiReadPlan", "getMyPlanBookList", getToken(context), "1"), getReadPlanReadListError(), context)
    }

    /** 未完成计划 **/
    fun getUnReadPlanReadList(context: Context) : Subscription {
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.getReadPlanUnReadList("ApiReadPlan", "getMyPlanBookList", getToken(context), "2"), getReadPlanReadListError(), context)
    }

    /** 续定计划 **/
    fun RenewalPlan(context: Context): Subscription {
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.getRenewalPlan("ApiReadPlan", "RenewalPlan", getToken(context)), getRenewalPlanError(), context)
    }

    /** 计划类型 **/
    fun getCurrentType(context: Context): Subscription {
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.getCurrentType("ApiReadPlan", "getCurrentType", getToken(context)), getCurrentTypeError(), context)
    }

    /** 获取 Mc 类型 **/
    fun getMcType(context: Context): Subscription {
        // This reuses getCurrentTypeError, so a failure here carries the same marker type as
        // getCurrentType.
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.getMcType("ApiReadPlan", "getMcType", getToken(context)), getCurrentTypeError(), context)
    }

    /** 新建计划 **/
    fun addPlan(context: Context): Subscription {
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.addPlan("ApiReadPlan", "addPlan", getToken(context)), addPlanError(), context)
    }

    /** 计划下单 **/
    fun PlanAnOrders(context: Context, arr: Array<String>): Subscription {
        // arr is sent as a whole array alongside the token.
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.planAnOrders("ApiReadPlan", "anOrders", getToken(context), arr), PlanAnOrdersError(), context)
    }

    /** 获取本周书籍 **/
    fun getWeekBookList(context: Context): Subscription {
        // This week and next week share the remote "getWeekBookList". The int 0 here and 1 in
        // getNextWeekBookList select between them, and each has its own marker class.
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.getWeekBookList("ApiReadPlan", "getWeekBookList", getToken(context), 0), WeekBookListError(), context)
    }

    /** 获取下周书籍 **/
    fun getNextWeekBookList(context: Context): Subscription {
        return RetrofitClient.requestNet(RetrofitClient.retrofitService.getNextWeekBookList("ApiReadPlan", "getWeekBookList", getToken(context), 1), NextWeekBookListError(), context)
    }
}
