/*
 * Month view of the clock-in calendar for the haibin CalendarView library. onPreviewHook sizes one
 * radius per layout, and the selected and scheme circles share it, centred in each cell.
 * onDrawText then picks a paint by state so the number stays readable on a filled circle.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.content.Context
import android.graphics.Canvas
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView

/**
 * 打卡日历的月视图: a clocked-in day (scheme) is a filled circle in its schemeColor.
 */
class ClockClandarView(context: Context) : MonthView(context) {
    private var mRadius = 0f

    override fun onPreviewHook() {
        // Two fifths of the smaller cell side: a 100 by 80 cell gives 80 * 2 / 5f = 32.
        mRadius = Math.min(mItemWidth, mItemHeight) * 2 / 5f
    }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, mRadius, mSelectedPaint)
        // False tells MonthView not to go on to draw the scheme circle over a selected day.
        return false
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        // Each day carries its own colour, so the shared paint is recoloured before every circle.
        mSchemePaint.color = calendar.schemeColor
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, mRadius, mSchemePaint)
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val paint = when {
            // Selection and scheme come first because both days sit on a filled circle and need
            // the contrasting paint.
            isSelected || hasScheme -> mSelectTextPaint
            calendar.isCurrentDay -> mCurDayTextPaint
            calendar.isCurrentMonth -> mCurMonthTextPaint
            else -> mOtherMonthTextPaint
        }
        canvas.drawText(calendar.day.toString(), x + mItemWidth / 2f, y + mTextBaseLine, paint)
    }
}
