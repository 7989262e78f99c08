/*
 * Response bean extending BaseResBean whose payload IBean holds a single string field p.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class BuyReadGuideOidBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var p: String
    )
}
