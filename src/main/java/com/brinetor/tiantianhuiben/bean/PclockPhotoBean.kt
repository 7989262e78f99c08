/*
 * Response data class extending BaseResBean with a non-null list of single-string entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class PclockPhotoBean(
    var l: ArrayList<LBean>
) : BaseResBean() {
    data class LBean(var p: String)
}
