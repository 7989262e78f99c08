/*
 * Response model with a non-null list of entries, each holding a Boolean selection flag.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class WeekBookListBean(
    var l:ArrayList<LBean>
):BaseResBean(){
    data class LBean(
        var b_id:String,
        var nm:String,
        var pic:String,
        var isChoose:Boolean
    )
}
