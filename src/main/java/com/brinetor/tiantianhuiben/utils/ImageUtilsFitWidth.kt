package com.brinetor.tiantianhuiben.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 描述：按控件宽度等比加载图片
 */
object ImageUtilsFitWidth {

    /**
     * Loads url into imageView and sets the view's height to keep the image's ratio at the view's
     * width: a 600x300 image in a 900px wide view makes it 450px high. placeholder shows while
     * loading and when the load fails.
     */
    fun loadIntoUseFitWidth(context: Context, url: String?, placeholder: Int, imageView: ImageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .listener(object : RequestListener<String?, GlideDrawable> {
                    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?,
                                             isFirstResource: Boolean): Boolean = false

                    override fun onResourceReady(resource: GlideDrawable, model: String?, target: Target<GlideDrawable>?,
                                                 isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        val width = imageView.width - imageView.paddingLeft - imageView.paddingRight
                        val params = imageView.layoutParams
                        params.height = width * resource.intrinsicHeight / resource.intrinsicWidth +
                                imageView.paddingTop + imageView.paddingBottom
                        imageView.layoutParams = params
                        return false
                    }
                })
                .into(imageView)
    }
}
