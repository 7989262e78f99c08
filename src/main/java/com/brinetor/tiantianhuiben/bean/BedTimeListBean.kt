/*
 * Carries an optional list l of LBean records alongside what BaseResBean provides.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class BedTimeListBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {
    /**
     * All eight fields are non-null Strings.
     */
    data class LBean(
        var bsid: String,
        var title: String,
        var pic: String,
        var url: String,
        var h: String,
        var i: String,
        var s: String,
        var play: String
    )
}
