/*
 * LinearLayoutManager whose layout pass catches IndexOutOfBoundsException from the standard
 * implementation and prints it instead of crashing; the constructors only forward their arguments.
 */
package com.brinetor.tiantianhuiben.common

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class WrapContentLinearLayoutManager : LinearLayoutManager {
    constructor (context: Context) : super(context) {}

    constructor (context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {}

    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
