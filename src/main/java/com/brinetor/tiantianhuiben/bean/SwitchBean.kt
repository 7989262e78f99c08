/*
 * Response bean listing entries, each with id, funcname, integer status and tips text.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class SwitchBean(
    var l: ArrayList<LBean>
) : BaseResBean() {
    data class LBean(
        var id: Int,
        var funcname: String,
        var status: Int,
        var tips: String
    )
}
