/*
 * Response model whose nested payload carries a share picture and web URL.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ShareInfoBean (
        var i:IBean
) :BaseResBean(){
    data class IBean (
            var pic:String,
            var weburl:String
    )
}
