/*
 * Declares the response of getMyDrawList on top of BaseResBean: a list l whose LBean entries each
 * carry five string fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

/**
 * The prize list of ApiLuckyDraw/getMyDrawList.
 */
data class PrizeBean(
    var l: ArrayList<LBean>
) : BaseResBean() {
    data class LBean(
        var rr_id: String,
        var u: String,
        var nm: String,
        var sn: String,
        var n: String
    )
}
