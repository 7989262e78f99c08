/*
 * Response model extending BaseResBean with a nested payload i holding three strings.
 */
package com.brinetor.tiantianhuiben

import com.brinetor.tiantianhuiben.common.BaseResBean

data class LuckDrawBean(var i:IBean): BaseResBean() {
    data class IBean(var n:String,var t:String,var p:String)
}
