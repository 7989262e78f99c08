/*
 * Draws a horizontal progress bar. onDraw first reserves room on the right for the label, when
 * there is one, and paints a rounded grey track across the rest of the width. It then overlays the
 * coloured bar, scaled by currentCount / maxCount with the ratio capped at 1, and draws the label
 * just past the bar's end. Every setter stores its value and calls invalidate, so the next onDraw
 * picks up the change. onMeasure fills the width it is given and asks for 20dp of height unless
 * the parent fixes it.
 */
package com.brinetor.tiantianhuiben.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 进度条：a rounded bar over a grey track, as long as currentCount / maxCount of the width left
 * beside the text, with the text drawn after the bar. E.g. max 9 and current 6 fill two thirds.
 */
class ProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * 最大值. GrowRecordActivity assigns it as a property, the others call setMaxCount.
     */
    var maxCount = 100f
        set(value) {
            field = value
            // Redraws so a new maximum changes the ratio at once; setMaxCount also goes through
            // this setter.
            invalidate()
        }

    private var currentCount = 0f
    private var mText = ""
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFDE00") }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * resources.displayMetrics.scaledDensity
        color = Color.DKGRAY
    }

    fun setMaxCount(maxCount: Number) {
        this.maxCount = maxCount.toFloat()
    }

    fun setCurrentCount(currentCount: Number) {
        // The count is not clamped here; onDraw caps the ratio at 1, so a count above the maximum
        // shows a full bar.
        this.currentCount = currentCount.toFloat()
        invalidate()
    }

    /**
     * 进度条颜色，如 "#ff886d"
     */
    fun setmColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
        // old colour stays.
        barPaint.color = Color.parseColor(color)
        invalidate()
    }

    /**
     * 文字颜色，如 "#ff886d"
     */
    fun setmTextColor(color: String) {
        textPaint.color = Color.parseColor(color)
        invalidate()
    }

    fun setmText(text: String) {
        mText = text
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultHeight = (20 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Width kept free for the label: its measured width plus half the height, which covers the
        // quarter-height gap before the text and leaves the rest as right margin; an empty label
        // lets the track use the full width.
        val textGap = if (mText.isEmpty()) 0f else textPaint.measureText(mText) + height / 2f
        // A zero or negative maximum draws no bar instead of dividing by zero.
        val ratio = if (maxCount > 0) Math.min(currentCount / maxCount, 1f) else 0f
        val barEnd = (width - textGap) * ratio
        val radius = height / 2f
        canvas.drawRoundRect(RectF(0f, 0f, width - textGap, height.toFloat()), radius, radius, trackPaint)
        canvas.drawRoundRect(RectF(0f, 0f, barEnd, height.toFloat()), radius, radius, barPaint)
        // Centres the text vertically: ascent is negative, so subtracting the mean of descent and
        // ascent puts the baseline below the middle by half the glyph height.
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(mText, barEnd + height / 4f, baseline, textPaint)
    }
}
