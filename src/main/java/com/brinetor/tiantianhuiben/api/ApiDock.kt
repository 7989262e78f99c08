/*
 * Requests the dock picture data from the ApiDock handler's getDockpic action on the IO scheduler.
 * Unlike the other Api objects, it sends no token and so needs no Context.
 */
package com.brinetor.tiantianhuiben.api

import com.brinetor.tiantianhuiben.bean.DoctIconBean

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiDock {

    fun doctIcon(): Observable<DoctIconBean> {
        return RetrofitClient.retrofitService
            .doctIcon("ApiDock", "getDockpic")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
