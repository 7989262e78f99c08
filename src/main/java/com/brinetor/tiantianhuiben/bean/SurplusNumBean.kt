/*
 * Response bean whose nested IBean carries one integer, sp.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class SurplusNumBean(
    var i: IBean
): BaseResBean() {
    data class IBean(
        var sp: Int
    )
}
