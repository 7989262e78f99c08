/*
 * Data holder, extending BaseResBean, for a nullable list of LBean entries, each with one Int and
 * seven String fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class GoodsCollectListBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {

    data class LBean(
        var bi: Int,
        var cId: String,
        var cur: String,
        var gId: String,
        var n: String,
        var no: String,
        var ori: String,
        var p: String
    )
}
