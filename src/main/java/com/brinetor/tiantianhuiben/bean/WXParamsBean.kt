/*
 * Response model wrapping one object of string fields plus a Long timestamp.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean
import com.google.gson.annotations.SerializedName

data class WXParamsBean(
    var i:IBean
):BaseResBean(){
    /**
     * Gson maps the JSON key "package" to packageX, because package is a Kotlin keyword.
     */
    data class IBean(
        var appid:String,
        var noncestr:String,
        @SerializedName("package")
        var packageX:String,
        var partnerid:String,
        var prepayid:String,
        var timestamp:Long,
        var sign:String
    )
}
