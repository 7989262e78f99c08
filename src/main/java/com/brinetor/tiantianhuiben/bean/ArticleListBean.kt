/*
 * Data class for a BaseResBean response whose list of LBean entries, each made of eight String
 * fields, is nullable, so readers must check it first.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ArticleListBean(
    var l: ArrayList<LBean>?,
) : BaseResBean() {

    data class LBean(
        var stid: String,
        var t: String,
        var ab: String,
        var img: String,
        var aut: String,
        var ck: String,
        var yd: String,
        var sj: String,
    )

}
