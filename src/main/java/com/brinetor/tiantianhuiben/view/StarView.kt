/*
 * Draws five stars in equal cells across the width. Each star is painted grey, then painted again
 * in the full colour, clipped to the part of it that starMark covers. setStarMark clamps the mark
 * to 0..5 and redraws. When integerMark is on, touch maps the finger's x to a cell and rounds up,
 * so touch only ever sets whole marks, while setStarMark can also set fractions. The single
 * starPath is rebuilt by buildStar before each star's pair of draws.
 */
package com.brinetor.tiantianhuiben.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 评星控件：a row of 5 stars filled up to the mark (0 to 5, fractions drawn partly filled). While
 * integer marks are on (the default), a tap or drag sets the mark to the star under the finger.
 */
class StarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var starMark = 0f
    private var integerMark = true
    private val fullPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB400") }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#DDDDDD") }
    private val starPath = Path()

    fun setStarMark(mark: Float) {
        // Clamps into 0..5: for example, 7 becomes 5 and -1 becomes 0.
        starMark = Math.max(0f, Math.min(mark, STAR_COUNT.toFloat()))
        invalidate()
    }

    fun getStarMark(): Float = starMark

    /**
     * true: whole-star marks set by touch; false: display only
     */
    fun setStarNum(integerMark: Boolean) {
        this.integerMark = integerMark
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val starSize = (20 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(starSize * STAR_COUNT, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With whole marks off, or before layout has given a width, touches go to the default
        // handling; this also avoids dividing by a zero width.
        if (!integerMark || width == 0) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            // Stops a scrolling parent from taking over a sideways drag across the stars.
            parent?.requestDisallowInterceptTouchEvent(true)
            // x in cell units, rounded up: on a 200px-wide view, a touch at x=90 gives
            // ceil(2.25)=3 stars, x=0 gives 0, and x past the right edge is clamped back to 5.
            setStarMark(Math.ceil((event.x * STAR_COUNT / width).toDouble()).toFloat())
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width.toFloat() / STAR_COUNT
        val size = Math.min(cell, height.toFloat())
        for (i in 0 until STAR_COUNT) {
            buildStar(cell * i + cell / 2, height / 2f, size / 2)
            canvas.drawPath(starPath, emptyPaint)
            // Share of star i to fill: with mark 2.5, stars 0 and 1 get 1, star 2 gets 0.5, and
            // stars 3 and 4 get 0.
            val fill = Math.max(0f, Math.min(starMark - i, 1f))
            if (fill > 0) {
                canvas.save()
                // The clip starts at the left edge of the size-by-size square centred in the cell
                // and spans size * fill, so a half mark fills the star's left half.
                canvas.clipRect(cell * i + (cell - size) / 2, 0f, cell * i + (cell - size) / 2 + size * fill, height.toFloat())
                canvas.drawPath(starPath, fullPaint)
                canvas.restore()
            }
        }
    }

    /**
     * A five-pointed star of outer radius r centred on (cx, cy), pointing up.
     */
    private fun buildStar(cx: Float, cy: Float, r: Float) {
        starPath.reset()
        for (k in 0 until 10) {
            // Even vertices are the outer points; odd vertices are the inner ones, at 0.4 of the
            // outer radius.
            val radius = if (k % 2 == 0) r else r * 0.4f
            // Steps of 36 degrees starting at -90, so vertex 0 points straight up on screen.
            val angle = Math.PI / 5 * k - Math.PI / 2
            val x = cx + (radius * Math.cos(angle)).toFloat()
            val y = cy + (radius * Math.sin(angle)).toFloat()
            if (k == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
    }

    companion object {
        private const val STAR_COUNT = 5
    }
}
