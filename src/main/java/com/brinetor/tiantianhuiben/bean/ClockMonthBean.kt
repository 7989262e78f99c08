/*
 * Response bean extending BaseResBean; its list l holds LBean entries, each a string d with an
 * integer n.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ClockMonthBean(
    var l: ArrayList<LBean>
) : BaseResBean() {


    data class LBean(
        var d: String,
        var n: Int
    )

}
