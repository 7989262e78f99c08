/*
 * Models a search response as a BaseResBean subclass carrying a non-null list of nested LBean
 * entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class SearchBetimeBean(
    var l : ArrayList<LBean>,
):BaseResBean(){
    data class LBean(
        var bsid : String,
        var tn: String,
        var title : String,
        var pic : String,
        var url : String,
        var h : String,
        var i : String,
        var s : String,
        var play : Int,
    )
}
