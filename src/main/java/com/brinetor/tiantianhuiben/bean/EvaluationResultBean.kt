/*
 * Response model extending BaseResBean whose single IBean carries three Strings and a non-null
 * list b of BBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class EvaluationResultBean(
    var i: IBean
) : BaseResBean() {

    data class IBean(
        var n: String,
        var e: String,
        var p: String,
        var b: ArrayList<BBean>
    )

    /**
     * bgs is the only Int here; the other four fields are Strings.
     */
    data class BBean(
        var b_id: String,
        var bm: String,
        var bgs: Int,
        var pic: String,
        var abname: String
    )

}
