package com.brinetor.tiantianhuiben.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

/**
 * 复选框：a tap toggles it, and setOnCheckedChangeListener { checkBox, isChecked -> } hears every
 * change, including setChecked.
 */
class SmoothCheckBox(context: Context, attrs: AttributeSet?) : CheckBox(context, attrs)
