package com.brinetor.tiantianhuiben.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * ScrollView that reports every scroll change to its listener, e.g. for a cover picture that
 * moves with the content.
 */
class CoverScorollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    /**
     * 滑动监听
     */
    interface ScrollViewListener {
        fun onScrollChanged(scrollView: CoverScorollView, x: Int, y: Int, oldx: Int, oldy: Int)
    }

    private var scrollViewListener: ScrollViewListener? = null

    fun setonScrollViewListener(scrollViewListener: ScrollViewListener) {
        this.scrollViewListener = scrollViewListener
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        scrollViewListener?.onScrollChanged(this, x, y, oldx, oldy)
    }
}
