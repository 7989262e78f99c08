/*
 * Response data extending BaseResBean with a nullable list of LBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class GoodsListBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {
    /**
     * Six non-null String fields plus one Int.
     */
    data class LBean(
        var gId: String,
        var n: String,
        var p: String,
        var ori: String,
        var cur: String,
        var gr: String,
        var bi: Int
    )
}
