/*
 * Wraps a BaseResBean subclass around list l of LBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean
import java.util.ArrayList

data class MyPresentBean(
    var l : ArrayList<LBean>
) : BaseResBean() {
    /**
     * Separate from MyInviteBean.LBean; six String fields.
     */
    data class LBean(
        var id : String,
        var n : String,
        var p : String,
        var t : String,
        var s : String,
        var d : String,
    )
}
