/*
 * Base list item exposing itemType so a multi-type adapter can choose a layout per entry.
 */
package com.brinetor.tiantianhuiben.module.youyue

import com.chad.library.adapter.base.entity.MultiItemEntity

open class YouYueData(override val itemType: Int) : MultiItemEntity {

    /**
     * Eight view type constants, numbered 0 through 7.
     */
    companion object{
        val YOUYUE0=0x00
        val YOUYUE1=0x01
        val YOUYUE2=0x02
        val YOUYUE3=0x03
        val YOUYUE4=0x04
        val YOUYUE5=0x05
        val YOUYUE6=0x06
        val YOUYUE7=0x07
    }
}
