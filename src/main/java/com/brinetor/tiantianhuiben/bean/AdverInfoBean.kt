/*
 * Holds a BaseResBean response whose nullable nested IBean carries three non-null strings: url, p
 * and n.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class AdverInfoBean(
    var i: IBean?
) : BaseResBean() {

    data class IBean(
        var url: String,
        var p: String,
        var n: String,


        )


}
