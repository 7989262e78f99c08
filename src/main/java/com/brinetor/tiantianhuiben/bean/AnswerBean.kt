/*
 * Holds a BaseResBean response whose field i is a mutable ArrayList of IBean records, each with
 * nine strings plus a list da of DaBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class AnswerBean(
    var i: ArrayList<IBean>
) : BaseResBean() {
    data class IBean(
        var aid: String,
        var con: String,
        var bj: String,
        var rid: String,
        var pic: String,
        var nl: String,
        var abi: String,
        var tle: String,
        var ages: String,
        var da: ArrayList<DaBean>

    ) {
        /**
         * Each DaBean holds four non-null strings, so every entry in da must supply all four.
         */
        data class DaBean(
            var akid: String,
            var akty: String,
            var akcon: String,
            var aksco: String
        )
    }
}
