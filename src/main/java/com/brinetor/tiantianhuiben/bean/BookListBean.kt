/*
 * Book-list response: BaseResBean's inherited fields plus a nullable list of LBean records, so
 * callers must null-check before iterating.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class BookListBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {

    /**
     * Entry type for that list; every field is declared non-null.
     */
    data class LBean(
        var bId: String,
        var n: String,
        var p: String,
        var imid: String,
        var ab: String,
        var tj: String,
        var lnum: Int,
        var bb: Int,
        var pic: String,
        var guide: Int
    )
}
