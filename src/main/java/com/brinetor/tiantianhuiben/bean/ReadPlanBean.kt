/*
 * Extends BaseResBean with a nullable list of LBean entries, each carrying an Int b_id and its own
 * non-null list of bjlBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ReadPlanBean(
    var l: ArrayList<LBean>?):BaseResBean(){
    data class LBean(
        var b_id: Int,
        var pic: String,
        var bfo: String,
        var isn: Int,
        var bjl: ArrayList<bjlBean>
    )
    data class bjlBean(
        var bn: String,
        var pic: String,
        var pcn: String
    )
}
