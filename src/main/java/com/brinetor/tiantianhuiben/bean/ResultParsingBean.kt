/*
 * Nested Kotlin data classes that hold a response payload, with the top-level class extending
 * BaseResBean and each list typed as an ArrayList of its own nested bean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * Generated equals, hashCode and copy cover only the constructor property i, not any state
 * inherited from BaseResBean.
 */
data class ResultParsingBean(
    var i: IBean
):BaseResBean() {
    data class IBean(
        var s: ArrayList<SBean>,
        var e: String,
        var dp: String,
        var d: ArrayList<DBean>,
        var nd: ArrayList<NdBean>,
        var b: ArrayList<BBean>
    ){

        data class SBean(
            var k: String,
            var n: String,
            var v: String
        )

        /**
         * DBean and NdBean declare identical fields but remain distinct types, so their instances
         * never compare equal.
         */
        data class DBean(
            var tit: String,
            var ars: String
        )

        data class NdBean(
            var tit: String,
            var ars: String
        )

        data class BBean(
            var book_id: String,
            var book_name: String,
            var book_bjtj: String,
            var book_pic: String,
            var abid: Int,
            var lnum: Int,
            var cnum: Int,
            var pp: String,
            var abname: String,
            var guide: Int
        )
    }
}
