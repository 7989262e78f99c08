/*
 * Response bean extending BaseResBean; its payload holds three lists of string-only records and
 * one single record, all declared non-null.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class ReadAchieveBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var c: ArrayList<CBean>,
        var x: ArrayList<XBean>,
        var p: ArrayList<PBean>,
        var r: RBean,
    ) {
        data class CBean(
            var c: String,
            var p: String,
        )

        /**
         * Same two string fields as CBean, but kept as a separate type.
         */
        data class XBean(
            var c: String,
            var p: String,
        )

        data class PBean(
            var p1: String,
            var p2: String,
            var p3: String,
        )

        data class RBean(
            var d: String,
            var n: String,
            var b: String,
        )
    }
}
