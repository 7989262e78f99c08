/*
 * Same shape as BookListBean: a BaseResBean subclass with a nullable list, here of four-string
 * LBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class BookVoiceBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {

    data class LBean(
        var n: String,
        var p: String,
        var od: String,
        var ou: String
    )
}
