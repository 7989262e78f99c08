package com.brinetor.tiantianhuiben.utils

import android.content.Context

/**
 * 描述：尺寸转换工具类
 */
object DensityUtil {

    /**
     * dp 转 px，四舍五入：at density 3, 10dp gives 30px.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
