package com.brinetor.tiantianhuiben.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager for zoomable photos: the IllegalArgumentException ("pointerIndex out of range") that a
 * multi-touch zoom can throw while the pager checks the touch is caught, and the touch is left to
 * the photo.
 */
class PhotoViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }
}
