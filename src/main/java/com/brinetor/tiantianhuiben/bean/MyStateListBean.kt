/*
 * Models a response that extends BaseResBean as nested data classes: l holds one Me and a list of
 * F entries, and each F holds its own list of IMG records. Every leaf field is a non-null String.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * copy() is shallow, so a copy shares the same ArrayList instances as the original unless they are
 * replaced.
 */
data class MyStateListBean(
    var l: LBean
) : BaseResBean() {

    data class LBean(
        var me: Me,
        var f: ArrayList<F>
    ) {
        data class Me(
            var n: String,
            var p: String,
            var num: String,
            var mid: String
        )

        data class F(
            var fid: String,
            var s: String,
            var n: String,
            var p: String,
            var c: String,
            var t: String,
            var z: String,
            var b: String,
            var lev: String,
            var day: String,
            var ts: String,
            var mid: String,
            var img: ArrayList<IMG>
        ) {
            data class IMG(
                var bid: String,
                var bimg: String,
                var fri_id: String
            )

        }
    }

}
