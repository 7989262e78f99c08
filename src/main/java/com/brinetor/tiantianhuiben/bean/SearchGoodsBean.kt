/*
 * Models a search response whose nullable list holds LBean entries made only of String fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class SearchGoodsBean(
    var l: ArrayList<LBean>?
): BaseResBean(){
    data class LBean(
        var cur: String,
        var gId: String,
        var n: String,
        var ori: String,
        var p: String
    )
}
