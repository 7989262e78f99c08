/*
 * Extends BaseResBean with a nested payload i holding one string d.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ApiRecordDepositBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var d: String
    )
}
