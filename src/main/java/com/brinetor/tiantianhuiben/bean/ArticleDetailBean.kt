/*
 * Data classes shaping a BaseResBean response that nests one IBean, which holds a single RwBean
 * and a non-null list of PlBean entries; every leaf field is a String.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ArticleDetailBean(
    var i: IBean,
) : BaseResBean() {

    /**
     * Unlike l in ArticleListBean, pl here is non-nullable.
     */
    data class IBean(
        var rw: RwBean,
        var pl: ArrayList<PlBean>,
    ) {

        data class RwBean(
            var stid: String,
            var t: String,
            var con: String,
            var aut: String,
            var ck: String,
            var plnum: String,
            var sj: String,
        )


        data class PlBean(
            var sid: String,
            var mid: String,
            var pl: String,
            var sj: String,
            var name: String,
            var p: String,
        )

    }

}
