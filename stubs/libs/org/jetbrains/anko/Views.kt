// Stand-in for anko (org.jetbrains.anko): view lookups, click handler, write-only view properties, helpers.
package org.jetbrains.anko

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

// called on a support Fragment's view, which is View? there
inline fun <reified T : View> View?.find(id: Int): T = this?.findViewById<View>(id) as T

inline fun <reified T : View> Dialog.find(id: Int): T = findViewById<View>(id) as T

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { l(it) }

/**
 * These four getters throw UnsupportedOperationException in this stub, where anko throws its own
 * AnkoException.
 */
var TextView.textColor: Int
    get() = throw UnsupportedOperationException("textColor has no getter")
    set(v) = setTextColor(v)

var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("backgroundColor has no getter")
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(v) = setImageResource(v)

val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
