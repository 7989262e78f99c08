package com.brinetor.tiantianhuiben.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import java.io.File
import java.io.FileOutputStream

/**
 * 描述：图片加载（Glide）与压缩工具类
 */
object ImageUtil {

    /**
     * 加载网络图片
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 加载图片并变换，如圆形、圆角
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView, transformation: Transformation<Bitmap>) {
        Glide.with(context).load(url).bitmapTransform(transformation).into(imageView)
    }

    /**
     * 加载图片并变换；placeholder is shown while loading and when the load fails.
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView, transformation: Transformation<Bitmap>, placeholder: Int) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .bitmapTransform(transformation).into(imageView)
    }

    /**
     * 居中裁剪加载
     */
    fun loadCenterCropImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    /**
     * 读取本地资源图片，decoded from the raw stream (no density scaling)
     */
    fun readBitMap(context: Context, resId: Int): Bitmap =
            context.resources.openRawResource(resId).use { BitmapFactory.decodeStream(it) }

    /**
     * 按尺寸采样解码：the largest power-of-two sample that keeps both sides at least
     * reqWidth x reqHeight, e.g. 4000x3000 at 300x300 decodes at 1/8 (500x375).
     */
    fun getSmallBitmap(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        var inSampleSize = 1
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * 方形缩略图：size x size, cropped from the centre of the sampled image
     */
    fun getSmallBitmapFor(filePath: String, size: Int): Bitmap =
            ThumbnailUtils.extractThumbnail(getSmallBitmap(filePath, size, size), size, size)

    /**
     * 压缩图片：samples filePath down to about 480x800, writes it as JPEG at quality (0-100) to
     * targetPath and returns targetPath.
     */
    fun compressImage(filePath: String, targetPath: String, quality: Int): String {
        val bitmap = getSmallBitmap(filePath, 480, 800)
        val target = File(targetPath)
        target.parentFile?.mkdirs()
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return target.path
    }
}
