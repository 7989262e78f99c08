/*
 * BaseResBean subclass holding a non-null ArrayList of the nested all-String records below.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class EnglishDetailListBean(
    var l: ArrayList<LBean>
) : BaseResBean() {

    /**
     * None of the five Strings has a default, so each must be supplied at construction.
     */
    data class LBean(
        var epalid : String,
        var epkid: String,
        var tm: String,
        var p: String,
        var mn: String
    )

}
