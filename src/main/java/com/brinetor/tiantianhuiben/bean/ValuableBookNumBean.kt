/*
 * Holds a nested LBean of three non-null strings and extends BaseResBean, with every property
 * declared var.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ValuableBookNumBean(var l: LBean) : BaseResBean() {
    data class LBean(var w: String,
                     var f: String,
                     var r: String)
}
