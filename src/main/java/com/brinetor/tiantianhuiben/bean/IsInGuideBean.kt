package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean
import com.google.gson.annotations.SerializedName

/**
 * Because IBean has only defaulted parameters, a missing "in" key leaves in_int at 0.
 */
data class IsInGuideBean(var i: IBean) : BaseResBean() {
    // "in" is a Kotlin keyword, so the JSON key is mapped onto another field name
    data class IBean(@SerializedName("in") var in_int: Int = 0)
}
