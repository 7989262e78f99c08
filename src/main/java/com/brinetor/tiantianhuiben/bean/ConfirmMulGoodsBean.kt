/*
 * Extends BaseResBean with one mutable nested payload whose three fields are all strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ConfirmMulGoodsBean(var i: IBean): BaseResBean() {

    data class IBean(var oId: String, var num: String, var price: String)

}
