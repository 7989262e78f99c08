/*
 * Holds a response that extends BaseResBean with a nullable list of entries, each nesting an
 * optional list of four-string items beside its string, list and Int fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ClockRecordBean(
    var l: ArrayList<LBean>?,
) : BaseResBean() {

    data class LBean(
        var idp: String,
        var ids: String,
        var ymd: String,
        var io: String,
        var daytrueinfo: String,
        var pp: ArrayList<String>,
        var bp: ArrayList<BPBean>?,
        var pn: Int
    ) {
        data class BPBean(
            var aId: String,
            var bId: String,
            var n: String,
            var p: String
        )
    }
}
