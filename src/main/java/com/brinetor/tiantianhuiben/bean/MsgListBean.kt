/*
 * Models a BaseResBean subclass nesting one IBean, whose sy list holds SyBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean
import java.util.ArrayList

data class MsgListBean(
    var i : IBean
) : BaseResBean() {
    data class IBean (
        var jy  : String,
        var sy : ArrayList<SyBean>
    ) {
        /**
         * Each entry carries five String fields and one Int, r; all are non-null types.
         */
        data class SyBean (
            var pId      : String,
            var c       : String,
            var r        : Int,
            var d : String,
            var t       : String,
            var u         : String
        )
    }
}
