/*
 * Response holder that extends BaseResBean and carries one nested object of six mutable string
 * fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class isVerificationBean(
    var l: LBean
) : BaseResBean() {
    data class LBean(
        var mid: String,
        var o: String,
        var mc: String,
        var age: String,
        var bnum: String,
        var ds: String
    )
}
