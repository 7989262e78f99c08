package com.brinetor.tiantianhuiben.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView

/**
 * ImageView that does not crash when its bitmap was recycled: the draw's exception ("trying to
 * use a recycled bitmap") is caught and printed, and the frame is left empty.
 */
class ExcetionImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }
}
