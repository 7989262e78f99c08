/*
 * An EditText with a clear icon at its end. The icon is shown or hidden by swapping the right
 * compound drawable, which is updated on every text change and focus change. A touch released over
 * the right padding area empties the field.
 */
package com.brinetor.tiantianhuiben.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

/**
 * 带清除按钮的输入框：the clear icon (the layout's drawableRight, else the platform's delete icon)
 * shows at the end while the field has focus and text; a tap on it empties the field.
 */
class ClearEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {

    /**
     * Read before init hides the icon. Bounds are set here because setCompoundDrawables draws each
     * drawable with its own bounds, which are empty until set.
     */
    private val clearDrawable: Drawable = (compoundDrawables[2] ?: context.resources.getDrawable(android.R.drawable.ic_delete))
            .apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }

    init {
        setClearIconVisible(false)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setClearIconVisible(hasFocus() && !s.isNullOrEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        setClearIconVisible(focused && length() > 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The icon check keeps taps working only while the icon shows. totalPaddingRight includes
        // the icon's width, so an x past width minus that falls on the icon.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x > width - totalPaddingRight) {
            // This fires onTextChanged with empty text, which hides the icon again.
            setText("")
        }
        return super.onTouchEvent(event)
    }

    private fun setClearIconVisible(visible: Boolean) {
        val drawables = compoundDrawables
        // The left, top and bottom drawables are kept, and only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], if (visible) clearDrawable else null, drawables[3])
    }
}
