/*
 * Response data class extending BaseResBean with one nested object holding a single string.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class PlanAnOrdersBean(var i: IBean) : BaseResBean(){
    data class IBean(var o: String)
}
