/*
 * Holds a BaseResBean response whose non-null nested IBean carries a single string o.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class AnOrderBean(
    var i: IBean
) : BaseResBean() {

    data class IBean(
        var o: String
    )
}
