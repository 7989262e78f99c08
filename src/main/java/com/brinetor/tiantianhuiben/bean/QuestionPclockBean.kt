/*
 * Response bean extending BaseResBean whose payload is one nested object holding two required
 * strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class QuestionPclockBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var vl: String,
        var mg: String,
    )
}
