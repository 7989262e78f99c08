/*
 * Models a search response as a BaseResBean subclass holding a nullable list of nested LBean
 * entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class SearchBookBean(
    var l: ArrayList<LBean>?,
): BaseResBean(){
    data class LBean(
        var bId: String,
        var au: String,
        var n: String,
        var p: String,
        var ag: String,
        var ab: String,
        var bb: String,
        var bi: String,
        var vocie: String
    )
}
