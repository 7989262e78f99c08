/*
 * Models a BaseResBean subclass whose list l holds LBean entries, each with two non-null String
 * fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean
import java.util.ArrayList

data class MyInviteBean(
    var l : ArrayList<LBean>
) : BaseResBean() {
    data class LBean (
        var n : String,
        var p : String,
    )
}
