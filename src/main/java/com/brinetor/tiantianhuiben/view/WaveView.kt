package com.brinetor.tiantianhuiben.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 波浪动画：a translucent yellow sine wave filled down to the bottom, moving sideways for as long as
 * the view is attached. Each frame the listener gets the wave's height above its trough at the
 * centre, 0 to 2 x amplitude (8dp), in pixels.
 */
class WaveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * 波浪高度回调
     */
    interface OnWaveAnimationListener {
        fun OnWaveAnimation(y: Float)
    }

    private val amplitude = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(128, 255, 222, 0) }
    private val path = Path()
    private var phase = 0f
    private var listener: OnWaveAnimationListener? = null
    private val animator = ValueAnimator.ofFloat(0f, (2 * Math.PI).toFloat()).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
            listener?.OnWaveAnimation(waveHeight(width / 2f))
        }
    }

    fun setOnWaveAnimationListener(listener: OnWaveAnimationListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize((amplitude * 2).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        path.moveTo(0f, height.toFloat())
        var x = 0f
        while (x <= width) {
            path.lineTo(x, height - waveHeight(x))
            x += 4f
        }
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }

    /**
     * Height of the wave above its trough at x: one full wave across the width.
     */
    private fun waveHeight(x: Float): Float =
            amplitude * (1 + Math.sin(2 * Math.PI * x / Math.max(width, 1) + phase)).toFloat()
}
