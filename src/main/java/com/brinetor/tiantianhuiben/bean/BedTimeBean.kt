/*
 * Holds a non-null list l of nested LBean records on top of whatever BaseResBean supplies.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class BedTimeBean(
    var l: ArrayList<LBean>
) : BaseResBean() {
    /**
     * Data class equality, hashing and copy cover all eight constructor fields.
     */
    data class LBean(
        var bid: String,
        var bt: String,
        var bst: String,
        var bp: String,
        var bc: Int,
        var num: String,
        var bd:String,
        var mc:Int
    )
}
