/*
 * Extends BaseResBean with a nested payload of two string fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class DrawSwitchBean(var i: IBean): BaseResBean() {

    data class IBean(var n: String, var t: String)

}
