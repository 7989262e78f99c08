/*
 * Response model whose nested payload carries one image string, img.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ShareStateBean (
        var i :IBean
) :BaseResBean(){
    data class IBean (
            var img :String
    )
}
