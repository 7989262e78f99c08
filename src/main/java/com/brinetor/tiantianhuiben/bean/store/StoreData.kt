/*
 * Base for store rows; itemType, STORE0 to STORE2, picks the adapter layout for each row.
 */
package com.brinetor.tiantianhuiben.bean.store

import com.chad.library.adapter.base.entity.MultiItemEntity

open class StoreData(override val itemType:Int): MultiItemEntity {
    companion object{
        val STORE0 = 0
        var STORE1 = 1
            private set
        var STORE2 = 2
            private set
    }
}
