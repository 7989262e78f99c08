/*
 * Response holder that extends BaseResBean and nests one object of six strings plus a list of
 * entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class getEvaluationResultBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var n: String,
        var e: String,
        var p: String,
        var tp: String,
        var dp: String,
        var tkdp: String,
        var s: ArrayList<SBean>
    ) {
        /**
         * Each entry pairs two string fields with one integer.
         */
        data class SBean(
            var k: String,
            var n: String,
            var v: Int
        )
    }
}
