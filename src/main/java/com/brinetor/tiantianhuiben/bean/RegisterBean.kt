/*
 * Registration response: BaseResBean wrapping one IBean with two non-null String fields, t and h.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * 注册bean
 */
data class RegisterBean(
    var i: IBean
) :BaseResBean(){

    data class IBean(

        var t: String,

        var h: String
    )
}
