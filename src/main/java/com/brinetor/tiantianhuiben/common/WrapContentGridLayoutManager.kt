/*
 * Grid layout manager whose layout pass catches an IndexOutOfBoundsException and prints its stack
 * trace instead of letting it crash the app.
 */
package com.brinetor.tiantianhuiben.common

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

class WrapContentGridLayoutManager : GridLayoutManager {
    constructor (context: Context, spanCount: Int) : super(context, spanCount) {}

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        // Only IndexOutOfBoundsException is caught here; any other exception from the layout still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
