/*
 * Holds a response whose list l contains LBean entries, each with string fields, a time string
 * that defaults to "00:00", and its own list of audioinfoBean records.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class EnglishViewPagerBean(var l: ArrayList<LBean>) : BaseResBean() {
    data class LBean(
            var epkid: String,
            var epiid: String,
            var epit: String,
            var epip: String,
            var p: String,
            var ua: String,
            var ub: String,
            var time:String = "00:00",
            var path:String,
            var audioinfo: ArrayList<audioinfoBean>
    )
    /**
     * Each record pairs a Long startime with an Int endtime.
     */
    data class audioinfoBean(
            var startime: Long,
            var endtime: Int,
            var n:String
    )
}
