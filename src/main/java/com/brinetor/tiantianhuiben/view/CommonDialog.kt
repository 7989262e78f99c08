/*
 * A dialog styled with R.style.dialog_custom that sets the given layout as its content when
 * created and lets callers change its window gravity, animation style and width.
 */
package com.brinetor.tiantianhuiben.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager

import com.brinetor.tiantianhuiben.R

class CommonDialog(context: Context, val layoutResId: Int) : Dialog(context, R.style.dialog_custom) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
    }

    fun setGravity(gravity: Int) {
        window.setGravity(gravity)
    }

   fun setAnim(style: Int) {
        window.setWindowAnimations(style)
    }

    fun setWidth(width: Int) {
        // The params are assigned back after editing so the window applies the new width.
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = width
        window.attributes = lp
    }

}
