/*
 * Holds one response payload as a BaseResBean subclass that wraps a single non-null IBean, whose
 * scalar fields sit beside three lists of small nested records.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class GrowRecordBean(
    var i: IBean
) : BaseResBean() {
    /**
     * Only age is an Int and every other scalar here is a String, so any arithmetic on these
     * values needs parsing first.
     */
    data class IBean(
        var nm: String,
        var p: String,
        var age: Int,
        var bweeknum: String,
        var snum: String,
        var bweeknumseq: String,
        var snumseq: String,
        var bweeknumrank: String,
        var snumrank: String,
        var d: String,
        var n: String,
        var s: ArrayList<SBean>,
        var c: ArrayList<CBean>,
        var pl: ArrayList<PlBean>
    ) {
        data class SBean(
            var k: Int,
            var n: String,
            var v: Int
        )

        data class CBean(
            var c: String,
            var p: String
        )

        data class PlBean(
            var img: String
        )
    }
}
