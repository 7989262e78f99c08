package com.brinetor.tiantianhuiben.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 描述：状态栏、手机号和版本号工具类
 */
object AppUtil {

    /**
     * 设置状态栏
     * darkText: dark icons on a white bar (the default), otherwise light icons on black.
     * fullScreen: hides the status bar, as the image browsers do.
     */
    fun setWindowStatusBar(activity: Activity, darkText: Boolean = true, fullScreen: Boolean = false) {
        val window = activity.window
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = if (darkText) Color.WHITE else Color.BLACK
            window.decorView.systemUiVisibility = if (darkText) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
        }
    }

    /**
     * 大陆手机号：11 位，以 13-19 开头
     */
    fun isPhone(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    /**
     * 版本名，如 "1.0"
     */
    fun getVersionName(context: Context): String? =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /**
     * 版本号
     */
    fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
