/*
 * Response bean extending BaseResBean; its list l may be null and holds LBean pairs of two
 * strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ClassBean(var l: ArrayList<LBean>?) : BaseResBean() {
    data class LBean(
        var cId: String,
        var n:String
    )
}
