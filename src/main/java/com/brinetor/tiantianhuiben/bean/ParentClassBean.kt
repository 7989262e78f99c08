/*
 * Response data class that adds to BaseResBean a nullable list of entries, each holding five
 * non-null strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ParentClassBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {
    data class LBean(
        var micid: String,
        var title: String,
        var url: String,
        var time: String,
        var pic: String
    )
}
