/*
 * Holds a BaseResBean response whose non-null nested IBean carries one string p.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ApiRecordCardBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var p: String
    )
}
