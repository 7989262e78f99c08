/*
 * Response bean extending BaseResBean whose payload may be null.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class OnAnswerBean(
    var i: IBean?
) : BaseResBean() {

    /**
     * All five payload fields are typed as non-null strings.
     */
    data class IBean(
        var sta: String,
        var num: String,
        var lev: String,
        var end: String,
        var hig: String
    )
}
