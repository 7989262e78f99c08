/*
 * Extends BaseResBean; its nested payload pairs one integer with two string fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * 抽到红包返回bean
 */
data class DrawRedPacketBean(var i: IBean): BaseResBean() {

    data class IBean(var r_id: Int, var m: String, var u: String)

}
