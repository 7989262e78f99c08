/*
 * Models a response extending BaseResBean with one nested payload of scalar fields, string lists
 * and three small record types, all mutable data classes.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * Generated equals and hashCode compare only i, not fields inherited from BaseResBean.
 */
data class YearSummaryBean(var i: IBean) : BaseResBean() {

    /**
     * copy() shares these ArrayList instances instead of duplicating them.
     */
    data class IBean(
        var nm: String,
        var sex: Int,
        var mpmonthnum: Int,
        var tpmonthnum: Int,
        var rcsnm: String,
        var rcnm: String,
        var rcnum: Int,
        var rcpmonthnum: Int,
        var s: ArrayList<SBean>,
        var rdt: ArrayList<RdtBean>,
        var trdt: ArrayList<String>,
        var ms: ArrayList<String>,
        var mb: ArrayList<MbBean>
    ) {
        data class SBean(
            var k: Int,
            var n: String,
            var v: String
        )

        /**
         * Same k and n shape as SBean, but v is an Int.
         */
        data class RdtBean(
            var k: Int,
            var n: String,
            var v: Int
        )

        data class MbBean(
            var b_id: Int,
            var nm: String,
            var pic: String
        )
    }
}
