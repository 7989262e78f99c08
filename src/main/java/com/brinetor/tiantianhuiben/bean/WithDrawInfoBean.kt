/*
 * Response model wrapping a single non-null object of three string fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class WithDrawInfoBean(
    var i:IBean
):BaseResBean(){
    data class IBean(
        var zs:String,
        var zacc:String,
        var money:String
    )
}
