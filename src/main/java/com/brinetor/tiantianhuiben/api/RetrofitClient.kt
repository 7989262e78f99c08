/*
 * Builds one shared Retrofit service and turns its Rx responses into EventBus events. A caller
 * passes an observable from retrofitService and a fallback object t. The request runs on the IO
 * scheduler, and the result arrives on the Android main thread. There the outcome is posted to the
 * default EventBus, and subscribers tell success from failure by the type of the posted object.
 * Each helper returns its Subscription, which the caller must unsubscribe to stop delivery.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil

import okhttp3.OkHttpClient

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object RetrofitClient {
    /**
     * The JVM getter name is set explicitly so it does not clash with the getRetrofitService()
     * function below, which returns this same instance.
     */
    @get:JvmName("retrofitService")
    val retrofitService: RetrofitService = Retrofit.Builder()
            .baseUrl("http://${Constant.IP}/tpdd/Home/")
            .client(OkHttpClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build().create(RetrofitService::class.java)

    fun getRetrofitService() = retrofitService

    /**
     * The value t is posted as the failure event, so it should have a type that subscribers can
     * tell apart from the response bean.
     */
    fun <T> requestNet(
        observable: Observable<out BaseResBean>,
        t: T,
        context: Context
    ): Subscription {
        // Callbacks are moved to the main thread because showRemind and toast are called from
        // them.
        val subscription = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseResBean> {
                override fun onNext(baseBean: BaseResBean) {
                    // Only code 100 is treated as success. For example, m = 101 shows the reminder
                    // for 101 and posts t instead of the response.
                    if (baseBean.m != 100) {
                        ResCodeUtil.showRemind(baseBean.m, context)
                        EventBus.getDefault().post(t)
                    } else {
                        EventBus.getDefault().post(baseBean)
                    }
                }

                // A stream that completes without emitting posts no event at all.
                override fun onCompleted() {
                }

                // Any error, such as a connection or parsing failure, ends the stream without
                // onNext, so the toast and t are the only signal to subscribers.
                override fun onError(e: Throwable) {
                    context.toast("网络异常")
                    EventBus.getDefault().post(t)
                }
            })
        return subscription
    }

    //不校验返回码,直接转发结果
    fun <T> requestNetForNot100(
        observable: Observable<out BaseResBean>,
        t: T,
        context: Context
    ): Subscription {
        val subscription = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseResBean> {
                // Every response is posted unchanged, whatever its m, so subscribers must check
                // the code themselves.
                override fun onNext(baseBean: BaseResBean) {
                    EventBus.getDefault().post(baseBean)
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    context.toast("网络异常")
                    EventBus.getDefault().post(t)
                }
            })
        return subscription
    }

}
