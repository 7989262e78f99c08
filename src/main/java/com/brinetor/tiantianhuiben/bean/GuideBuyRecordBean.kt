/*
 * Response payload holding a nullable list l of three-String LBean records, so l must be
 * null-checked before iterating.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class GuideBuyRecordBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {

    data class LBean(
        var p: String,
        var s: String,
        var n: String
    )
}
