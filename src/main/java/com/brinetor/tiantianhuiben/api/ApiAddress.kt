/*
 * Wraps the address endpoints of the Retrofit service as Observables: add, delete, edit and list.
 * Every call sends the "ApiAddress" module name plus an action name and the login token from
 * getToken. That token is read when the function is invoked, not at subscription, so a stale
 * Observable keeps the token it was built with. Requests run on the IO scheduler and deliver on
 * the Android main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.AddressBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 地址请求
 */
object ApiAddress {

    /**
     * 添加地址
     * @param info 地址
     * @param isd 是否默认地址
     */
    fun addAddress(pe:String, ph:String, pr:Int, ci:Int, co:Int, info:String, isd:String, context: Context):Observable<BaseResBean>{
        // Arguments go out positionally in the order the service method declares, so the three Int
        // region codes pr, ci and co must not be swapped.
        return RetrofitClient.getRetrofitService().addAddress("ApiAddress","addAddress",getToken(context),pe,ph,pr,ci,co,info,isd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除地址
     * @param aId 地址id
     */
    fun delAddress(aId:String,context: Context):Observable<BaseResBean>{
        return RetrofitClient.getRetrofitService().delAddress("ApiAddress","delAddress",getToken(context),aId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 编辑地址
     */
    fun editAddress(iBean: AddressBean.IBean,context: Context):Observable<BaseResBean>{
        // Unpacks every field of the existing record, with its aId first so the server knows which
        // address to overwrite.
        return RetrofitClient.getRetrofitService().editAddress("ApiAddress","editAddress",getToken(context),iBean.aId,iBean.pe,iBean.ph,iBean.pr,iBean.ci,iBean.co,iBean.info,iBean.isd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 地址列表
     */
    fun addressList(context: Context):Observable<AddressBean>{
        // The action string sent is "getAddress", not the function name.
        return RetrofitClient.getRetrofitService().addressList("ApiAddress","getAddress",getToken(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same lookup as in the other Api objects: the login JSON stored by SPUtil is parsed into
     * LoginBean and its i.h field is used as the token.
     */
    fun getToken(context: Context):String{
        val loginStr = SPUtil[context, Constant.LOGIN_DATA,""] as String
        val loginBean = GsonUtil.json2Bean(loginStr,LoginBean::class.java)
        return loginBean.i.h
    }
}
