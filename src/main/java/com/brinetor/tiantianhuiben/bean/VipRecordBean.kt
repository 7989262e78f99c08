/*
 * Response model with a nullable list of records, so an absent list stays null.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class VipRecordBean(
    var l:ArrayList<LBean>?
):BaseResBean(){
    /**
     * Each record carries four string fields.
     */
    data class LBean(
        var aId:String,
        var p:String,
        var s:String,
        var t:String
    )
}
