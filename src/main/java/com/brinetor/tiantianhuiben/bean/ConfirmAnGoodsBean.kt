/*
 * Wraps one IBean of three strings, so num and price need parsing before arithmetic.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ConfirmAnGoodsBean(var i: IBean) : BaseResBean() {
    data class IBean(
        var oId: String,
        var num: String,
        var price: String
    )
}
