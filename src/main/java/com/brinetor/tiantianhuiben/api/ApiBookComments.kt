/*
 * Posts a book comment with photos and fetches paged comment lists. addComment compresses each
 * photo into the cache directory and wraps the results as image request bodies. It then hands them
 * to the service as three separate parts. commentList is a plain token-carrying call. Both are
 * subscribed on io and observed on the main thread.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.CommentListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ApiBookComments {

    /**
     * 发表评论
     */
    fun addComment(bId: String, order_id: String, content: String, photos: ArrayList<String>,
                   star: String, bpl: Int,
        context: Context
    ): Observable<BaseResBean> {

        // Compression runs when the returned Observable is subscribed, on the io scheduler, so many
        // photos do not delay the caller.
        return Observable.defer {
        val newlist = ArrayList<String>()

        for ((photoIndex, photo) in photos.withIndex()){
            // The photo index is part of the name, so two photos compressed in the same
            // millisecond still get distinct files, such as _0_ and _1_.
            val targetPath =  context.cacheDir.path + "/brinetor_" + System.currentTimeMillis() + "_" + photoIndex + "_comment_image.jpg"
            val compressImage = ImageUtil.compressImage(photo, targetPath, 30)
            // The path returned by compressImage, not the original photo path, is what gets
            // uploaded.
            newlist.add(compressImage)
        }

        var p1: RequestBody? = null
        var p2: RequestBody? = null
        var p3: RequestBody? = null

        // Index 0 fills p1, 1 fills p2 and 2 fills p3; with one photo, p2 and p3 stay null.
        for (index in 0 until newlist.size){
            var image = RequestBody.create(MediaType.parse("image/jpg"), File(newlist[index]))
            if (index == 0) p1 = image
            if (index == 1) p2 = image
            if (index == 2) p3 = image
        }

        // Because this call sits inside defer, getToken runs at subscription time on the io
        // thread, unlike the other calls, which read the token when the method is called.
        RetrofitClient.retrofitService.addComment("ApiBookComments","addComments", getToken(context),
            bId, order_id, content,
            p1, p2, p3, star, bpl
        )
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    fun commentList(b_id: String, pg: Int, oId: String, context: Context): Observable<CommentListBean>{
        return  RetrofitClient.retrofitService.commentList("ApiBookComments","getCommentsList", getToken(context),
            b_id, pg, oId )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }



    //获取token
    fun getToken(context: Context): String{
        //获取本地token
        val str = SPUtil.get(context, Constant.LOGIN_DATA,"") as String
        val jiexi = GsonUtil.json2Bean(str, LoginBean::class.java)
        return jiexi.i.h
    }
}
