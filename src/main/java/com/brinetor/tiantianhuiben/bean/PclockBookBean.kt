/*
 * Response data class extending BaseResBean with a nullable list of entries holding three strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class PclockBookBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {
    data class LBean(
        var aId: String,
        var n: String,
        var p: String,
        var isChoose: Boolean = false
    )
}
