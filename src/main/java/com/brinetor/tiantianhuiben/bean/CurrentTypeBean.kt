/*
 * Extends BaseResBean, wrapping a nested payload with a single integer field.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class CurrentTypeBean(
    var i: IBean
) : BaseResBean() {

    data class IBean(
        var t: Int
    )

}
