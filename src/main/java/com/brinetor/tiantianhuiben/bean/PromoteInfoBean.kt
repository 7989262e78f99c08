/*
 * Extends BaseResBean with one nested IBean that holds a single string m.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class PromoteInfoBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var m: String
    )
}
