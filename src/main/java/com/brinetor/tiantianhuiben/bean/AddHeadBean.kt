/*
 * Response type whose payload i holds a single string, p.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class AddHeadBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var p: String
    )
}
