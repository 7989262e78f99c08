/*
 * BaseResBean subclass wrapping one required nested record rather than a list.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class EnglishDetialHeadBean(
    var i : IBean
) : BaseResBean() {

    /**
     * Every field is a String except epkisl, an Int; none has a default, so construction needs all
     * eight.
     */
    data class IBean(
        var epkid: String,
        var epkt: String,
        var epkp: String,
        var epkln: String,
        var epkr: String,
        var epke: String,
        var epalid: String,
        var epkisl: Int
    )

}
