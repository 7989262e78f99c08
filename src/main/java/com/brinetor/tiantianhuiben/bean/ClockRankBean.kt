/*
 * Models a response that extends BaseResBean and nests one LBean, which holds an ArrayList of
 * OBean records and a single MBean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ClockRankBean(
    var l: LBean
) : BaseResBean() {
    data class LBean(
        var o: ArrayList<OBean>,
        var m: MBean
    ) {
        /**
         * OBean has the mn, mp, m, tol and con fields that MBean also has, while MBean adds day,
         * rk, cty, seven and sevenday.
         */
        data class OBean(
            var ids: String,
            var mn: String,
            var mp: String,
            var m: Int,
            var tol: String,
            var con: String
        )

        data class MBean(
            var day: Int,
            var rk: Int,
            var con: String,
            var mn: String,
            var mp: String,
            var m: Int,
            var cty: Int,
            var tol: String,
            var seven: Int,
            var sevenday: String
        )
    }
}
