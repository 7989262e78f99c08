/*
 * Hides the soft keyboard of an activity.
 */
package com.brinetor.tiantianhuiben.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * 描述：软键盘工具类
 */
object KeyBoardUtil {

    /**
     * 隐藏软键盘，whichever view of the activity holds it.
     */
    fun hideSoftInput(activity: Activity) {
        // When nothing has focus, the decor view is used instead, since only a window token is
        // needed.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
