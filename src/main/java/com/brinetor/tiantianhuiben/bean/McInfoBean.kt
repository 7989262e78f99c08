/*
 * Declares mutable data classes for a nested response: McInfoBean extends BaseResBean and wraps
 * one IBean, which in turn holds a FreBean and lists of PriceBean and GoldPriceBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * McInfoBean adds a single IBean to whatever BaseResBean carries; as a data class, its generated
 * equals, hashCode and toString cover only i, not inherited properties.
 */
data class McInfoBean(
    var i: IBean
) : BaseResBean() {
    /**
     * No constructor parameter has a default, so every value must be supplied; only gold and tp
     * accept null.
     */
    data class IBean(
        var ph: String,
        var mct: String,
        var has: Int,
        var max: String,
        var mcet: String,
        var mcst: String,
        var mc: Int,
        var m_id: String,
        var s_id: String,
        var s_type: String,
        var rn: String,
        var dn: String,
        var de: String,
        var ds: Int,
        var bs: String,
        var dm: String,
        var hob: Int,
        var year: Int,
        var gold: String?,
        var randNum: String,
        var randFlag: String,
        var hy: Int,
        var my: Int,
        var ky: Int,
        var tp: String?,
        var switch: Int,
        var switchHas: Int,
        var switchprice: String,
        var switchtime: String,
        var ncp: String,
        var price: ArrayList<PriceBean>,
        var goldprice: ArrayList<GoldPriceBean>,
        var nccp: String,
        var znccp: String,
        var lang: String,
        var eas: String,
        var yzx: String,
        var fre: FreBean,
    ) {
        /**
         * Like the other nested classes, all properties are var and non-null, so they can be
         * reassigned after construction.
         */
        data class FreBean(var fre_bigtime: Int, var s: Int, var c: Int, var d: Int, var t: Int)

        data class PriceBean(
            var n: String,
            var t: String,
            var p: String,
            var ori: String,
            var a: String,
            var d: String,
            var pic: String
        )
        /**
         * GoldPriceBean repeats PriceBean's seven String properties and adds gp; the two share no
         * supertype, so code handling both must treat them separately.
         */
        data class GoldPriceBean(
            var n: String,
            var t: String,
            var p: String,
            var ori: String,
            var a: String,
            var d: String,
            var pic: String,
            var gp: String
        )
    }
}
