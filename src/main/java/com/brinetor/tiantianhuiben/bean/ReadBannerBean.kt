/*
 * Response bean extending BaseResBean with a nullable list of four-string records, so callers must
 * null-check the list.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class ReadBannerBean(
    var l: ArrayList<LBean>?,
) : BaseResBean(){
    data class LBean(
        var adId: String,
        var n: String,
        var p: String,
        var url: String,
    )
}
