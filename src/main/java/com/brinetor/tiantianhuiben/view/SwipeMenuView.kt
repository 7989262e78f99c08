package com.brinetor.tiantianhuiben.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * 侧滑菜单：the first child is the row's content and fills the width; the other children are the
 * menu buttons, laid out beside it and revealed by a horizontal drag. A drag past half the menu
 * width opens it fully on release, otherwise it closes.
 */
class SwipeMenuView(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    /**
     * 菜单展开/收起回调
     */
    fun interface IsExpandListener {
        fun isExpandChange(isExpand: Boolean)
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var ios = true
    private var leftSwipe = true
    private var expandListener: IsExpandListener? = null
    private var menuWidth = 0
    private var isExpand = false
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f

    /**
     * true: while the menu is open, a tap on the content only closes it; false: the tap also
     * reaches the content, then the menu closes.
     */
    fun setIos(ios: Boolean) {
        this.ios = ios
    }

    /**
     * true: swipe left, menu on the right; false: swipe right, menu on the left
     */
    fun setLeftSwipe(leftSwipe: Boolean) {
        this.leftSwipe = leftSwipe
        requestLayout()
    }

    fun setisExpandListener(isExpandListener: IsExpandListener) {
        expandListener = isExpandListener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = resolveSize(content.measuredWidth, widthMeasureSpec)
        val height = content.measuredHeight
        menuWidth = 0
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            if (menu.visibility == View.GONE) continue
            measureChild(menu, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            menuWidth += menu.measuredWidth
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        getChildAt(0).layout(0, 0, width, height)
        var x = if (leftSwipe) width else -menuWidth
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            if (menu.visibility == View.GONE) continue
            menu.layout(x, 0, x + menu.measuredWidth, height)
            x += menu.measuredWidth
        }
    }

    /**
     * A tap that reached the content of an open menu closes it afterwards, once the content's
     * click (posted before this) has run.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP && isExpand && !dragging && onContent(ev.x)) post { smoothTo(false) }
        return handled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                dragging = false
                if (isExpand && ios && onContent(ev.x)) return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(ev.x - downX)
                if (dx > touchSlop && dx > Math.abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && Math.abs(event.x - downX) > touchSlop) dragging = true
                if (dragging) {
                    val x = scrollX + (lastX - event.x).toInt()
                    scrollTo(if (leftSwipe) x.coerceIn(0, menuWidth) else x.coerceIn(-menuWidth, 0), 0)
                }
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                smoothTo(dragging && Math.abs(scrollX) > menuWidth / 2)
        }
        return true
    }

    override fun onDetachedFromWindow() {
        scrollTo(0, 0)
        setExpand(false)
        super.onDetachedFromWindow()
    }

    /**
     * Whether x (in this view) is on the content rather than on the open menu.
     */
    private fun onContent(x: Float): Boolean = if (leftSwipe) x < width - menuWidth else x > menuWidth

    private fun smoothTo(expand: Boolean) {
        val target = if (!expand) 0 else if (leftSwipe) menuWidth else -menuWidth
        val animator = ValueAnimator.ofInt(scrollX, target).setDuration(200)
        animator.addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
        animator.start()
        setExpand(expand)
    }

    private fun setExpand(expand: Boolean) {
        if (isExpand != expand) {
            isExpand = expand
            expandListener?.isExpandChange(expand)
        }
    }
}
