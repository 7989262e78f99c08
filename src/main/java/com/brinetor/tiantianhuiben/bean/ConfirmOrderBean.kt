/*
 * Extends BaseResBean, carrying a nested payload that holds one string.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ConfirmOrderBean(var i: IBean): BaseResBean() {

    data class IBean(var o: String)

}
