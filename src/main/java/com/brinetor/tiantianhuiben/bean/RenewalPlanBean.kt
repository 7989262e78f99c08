/*
 * Data class extending BaseResBean that wraps a mutable list of LBean entries, each holding five
 * strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class RenewalPlanBean(
    var l: ArrayList<LBean>
) : BaseResBean() {

    data class LBean(
        var bg: String,
        var t: String,
        var p: String,
        var op: String,
        var d: String
    )

}
