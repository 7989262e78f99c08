/*
 * Wraps a non-null list l of LBean records, extending BaseResBean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class BedTimeCollectBean(
    var l: ArrayList<LBean>
) : BaseResBean() {
    /**
     * Field order differs from BedTimeBean.LBean, with num last, so positional destructuring
     * yields components in a different order.
     */
    data class LBean(
        var bid: String,
        var bt: String,
        var bst: String,
        var bp: String,
        var bc: Int,
        var bd:String,
        var mc:Int,
        var num: String
    )
}
