/*
 * Image loader that the Banner calls for each slide. It loads the path with Glide into the given
 * ImageView and rounds the corners with a RoundCornersTransformation.
 */
package com.brinetor.tiantianhuiben.module.home

import android.content.Context
import android.widget.ImageView
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.bumptech.glide.Glide
import com.xiaweizi.cornerslibrary.CornersProperty
import com.xiaweizi.cornerslibrary.RoundCornersTransformation
import com.youth.banner.loader.ImageLoader

class ReadBannerImageLoader(private val action: ReadBannerAction) : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        var corner = CornersProperty()
        // The corner radius comes from DensityUtil.dp2px applied to 10, using the application
        // context of the fragment's activity.
        corner.setCornersRadius(DensityUtil.dp2px(action.fragment.activity!!.applicationContext, 10f))
        var transformation = RoundCornersTransformation(action.fragment.activity!!.applicationContext
                , corner)
        Glide.with(action.fragment.activity!!.applicationContext)
                .load(path as String)
                .bitmapTransform(transformation)
                .into(imageView)
    }
}
