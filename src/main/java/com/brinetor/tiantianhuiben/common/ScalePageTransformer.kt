package com.brinetor.tiantianhuiben.common

import android.support.v4.view.ViewPager
import android.view.View
import kotlin.math.abs

/**
 * Shrinks and fades ViewPager pages as they move away from the centre.
 */
class ScalePageTransformer : ViewPager.PageTransformer {
    /**
     * 定义页面动画
     *
     * @param page     page对象
     * @param position view 滑动距离的偏移
     */
    override fun transformPage(page: View, position: Float) {
        // Pages more than one width away stay at minimum scale and alpha.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.alpha = MIN_ALPHA
            page.scaleX = MIN_SCALE
            page.scaleY = MIN_SCALE
        } else if (position <= 1) { // 从右到左动画时 [+1 -1] 从左到右 [-1 +1]
            val scaleFactor = Math.max(MIN_SCALE, 1 - abs(position))
            if (position < 0) {
                // Scale falls linearly from 1 at centre to 0.7 at ±1, e.g. position -0.5 gives
                // 0.85.
                page.scaleX = (0.3f * position + 1)
                page.scaleY = (0.3f * position + 1)
            } else {
                page.scaleX = (1 - 0.3f * position)
                page.scaleY = (1 - 0.3f * position)
            }
            // Alpha bottoms out once |position| reaches 0.3; position 0.2 gives 0.9 +
            // (0.8-0.7)/0.3*0.1 ≈ 0.933.
            page.alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
        } else if (position > 1) { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.alpha = MIN_ALPHA
            page.scaleX = MIN_SCALE
            page.scaleY = MIN_SCALE
        }
    }

    companion object {
        // [0.0 ,1.0] 相较于屏幕的缩放宽度比例
        private var MIN_SCALE = 0.70f

        // [0.0 ,1.0] 透明度改变范围
        private var MIN_ALPHA = 0.9f
    }
}
