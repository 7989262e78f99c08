/*
 * Response model whose nested payload carries a single string field d.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ShareRuleBean(
        var i:IBean
):BaseResBean(){
    data class IBean (
            var d:String
    )
}
