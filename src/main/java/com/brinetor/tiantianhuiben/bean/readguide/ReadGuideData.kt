/*
 * Base for read-guide rows; itemType, one of GUIDE0 to GUIDE3, tells a multi-type adapter which
 * layout to bind.
 */
package com.brinetor.tiantianhuiben.bean.readguide

import com.chad.library.adapter.base.entity.MultiItemEntity

open class ReadGuideData(override val itemType:Int): MultiItemEntity {
    companion object{
        // 标题
        val GUIDE0 = 0
        // 阅读目标
        var GUIDE1 = 1
            private set
        // 阅读顺序
        var GUIDE2 = 2
            private set
        // 导读
        var GUIDE3 = 3
            private set
    }
}
