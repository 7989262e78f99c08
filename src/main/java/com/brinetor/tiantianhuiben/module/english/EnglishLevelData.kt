/*
 * Gives list entries a fixed view type, using the constants 0 (ENGLEVEL_LEFT) and 1
 * (ENGLEVEL_RIGHT) for multi-type adapters.
 */
package com.brinetor.tiantianhuiben.module.english

import com.chad.library.adapter.base.entity.MultiItemEntity

open class EnglishLevelData(type : Int) : MultiItemEntity{
    override val itemType: Int = type
    companion object {
        val ENGLEVEL_LEFT = 0
        val ENGLEVEL_RIGHT = 1
    }
}
