/*
 * Response type extending BaseResBean; its nullable l lists entries with msg, time and money
 * strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class IncomeDetailBean(var l: ArrayList<LBean>?) : BaseResBean() {
    data class LBean(
            var msg: String, var time: String,
            var money: String
    )
}
