/*
 * Gives the display width and height in pixels from the default display of the window manager. It
 * also gives the status bar height from the platform dimension resource, or 0 when that resource
 * is missing.
 */
package com.brinetor.tiantianhuiben.utils

import android.content.Context
import android.util.DisplayMetrics
import org.jetbrains.anko.windowManager

object ScreenUtil {

    /**
     * 获取屏幕的宽度
     * @param context 上下文
     * @return 返回屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        val outMetrics = DisplayMetrics()
        // getMetrics fills outMetrics in place, and the sizes follow the current orientation.
        context.windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * 获取屏幕的高度
     * @param context 上下文
     * @return 返回屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val outMetrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }


    /**
     * 得到状态栏的高度
     * @param context 上下文
     * @return 状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the platform "status_bar_height" dimen in the android package. An id of 0 means
        // it was not found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        //根据资源ID获取响应的尺寸值
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
