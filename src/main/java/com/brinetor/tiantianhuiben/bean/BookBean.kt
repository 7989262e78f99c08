/*
 * Models a response extending BaseResBean whose nullable list l holds LBean records.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class BookBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {
    /**
     * Only pic may be null; every other property needs a value at construction.
     */
    data class LBean(
        var bId: String,
        var n: String,
        var p: String,
        var imid: String,
        var ab: String,
        var tj: String,
        var lnum: Int,
        var bb: Int,
        var pic: String?,
        var guide: Int,
        var ag: String,
        var su: String,
        var vocie: String,
    )
}
