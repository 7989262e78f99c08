/*
 * Holds a response that extends BaseResBean with an optional list of LBean records, each made of
 * nine Strings and one Int.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

/**
 * The list l is nullable, so callers must handle null as well as an empty list.
 */
data class BookCollectListBean(var l: ArrayList<LBean>?) : BaseResBean() {
    data class LBean(
        var cId: String,
        var bId: String,
        var au: String,
        var n: String,
        var p: String,
        var ag: String,
        var ab: String,
        var t: String,
        var bb: Int,
        var bi: String) {
    }
}
