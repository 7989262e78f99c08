/*
 * Response data class that adds to BaseResBean a list of five-string entries; unlike
 * ParentClassBean, this list is declared non-null.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ParentListBean(
    var l: ArrayList<LBean>
) : BaseResBean() {
    data class LBean(var micid: String,
                     var title: String,
                     var pic: String,
                     var url: String,
                     var time: String
    )
}
