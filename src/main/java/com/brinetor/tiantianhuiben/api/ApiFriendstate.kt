/*
 * Wraps the friend-feed, ranking, achievement, laud, share and add calls of
 * RetrofitClient.retrofitService. Every method reads the stored login through getToken, then
 * passes the object name, an action name, that string and its own arguments to the service,
 * running on the IO scheduler and delivering on the main thread. getFriendStateList and
 * getMyStateList both send the action getList and differ only in the extra mid argument and the
 * bean type they return.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.FriendDetailsBean
import com.brinetor.tiantianhuiben.bean.FriendStateListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.MyStateListBean
import com.brinetor.tiantianhuiben.bean.ReadAchieveBean
import com.brinetor.tiantianhuiben.bean.ReadRankBean
import com.brinetor.tiantianhuiben.bean.ShareStateBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import okhttp3.RequestBody

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiFriendstate {

    fun getFriendStateList(context: Context, pg: Int): Observable<FriendStateListBean> = RetrofitClient.retrofitService
            .getFriendStateList("ApiFriendstate", "getList", getToken(context), pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Same action string as getFriendStateList; only the added mid and the MyStateListBean result
     * tell the two apart.
     */
    fun getMyStateList(context: Context, mid: String, pg: Int): Observable<MyStateListBean> = RetrofitClient.retrofitService
            .getMyStateList("ApiFriendstate", "getList", getToken(context), mid, pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getReadRanking(context: Context, pg: Int): Observable<ReadRankBean> = RetrofitClient.retrofitService
            .getReadRanking("ApiFriendstate", "getReadRanking", getToken(context), pg)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getReadAchieve(context: Context): Observable<ReadAchieveBean> = RetrofitClient.retrofitService
            .getReadAchieve("ApiFriendstate", "readAchieve", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun addLaud(context: Context, fid: String): Observable<BaseResBean> = RetrofitClient.retrofitService
            .addLaud("ApiFriendstate", "addLaud", getToken(context), fid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * fid and mid are forwarded in that order, whereas getMyStateList takes mid without fid.
     */
    fun getDetails(context: Context, fid: String, mid: String): Observable<FriendDetailsBean> = RetrofitClient.retrofitService
            .getDetails("ApiFriendstate", "getDetails", getToken(context), fid, mid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun shareFriendstate(context: Context, fid: String, n: Int): Observable<ShareStateBean> = RetrofitClient.retrofitService
            .shareFriendstate("ApiFriendstate", "shareFriendstate", getToken(context), fid, n)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * pics must hold at least nine entries, since indices 0 to 8 are read. A shorter array throws
     * ArrayIndexOutOfBoundsException while the arguments are evaluated, before the service is
     * called. Entries past index 8 are ignored, and any slot may be null.
     */
    fun addFriendstate(context: Context, con: String, type: String, bpl: String, bid: String, pics: Array<RequestBody?>): Observable<BaseResBean> = RetrofitClient.retrofitService
            .addFriendstate("ApiFriendstate", "addFriendstate", getToken(context), con, type, bpl, bid, pics[0], pics[1], pics[2], pics[3], pics[4], pics[5], pics[6], pics[7], pics[8])
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Evaluated once per call of any method above, so the preference read and JSON parse repeat
     * for every request.
     */
    fun getToken(context: Context): String {
        val loginBean = GsonUtil.json2Bean(SPUtil[context, Constant.LOGIN_DATA, ""] as String, LoginBean::class.java)
        return loginBean.i.h
    }
}
