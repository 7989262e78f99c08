/*
 * Extends BaseResBean with a nested payload i holding integers s and ver and strings url and c.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class AppUpdateBean(
    var i: IBean
) : BaseResBean() {
    /**
     * url and c default to empty strings, while s and ver must always be supplied.
     */
    data class IBean(
        var s: Int,
        var ver: Int,
        var url: String = "",
        var c: String = ""
    )
}
