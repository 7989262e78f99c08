/*
 * The base for the borrow list entries; the adapter chooses each row's layout from itemType.
 */
package com.brinetor.tiantianhuiben.bean.borrow

import com.chad.library.adapter.base.entity.MultiItemEntity

open class BorrowData(override val itemType: Int) : MultiItemEntity {

    /**
     * Four type codes, 0 to 3, for the subclasses to pass in.
     */
    companion object {
        val BORROW0 = 0
        var BORROW1 = 1
        var BORROW2 = 2
        var BORROW3 = 3
    }

}
