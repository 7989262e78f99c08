/*
 * Holds a nested IBean with one non-null string and extends BaseResBean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class UniqIdBean(var i: IBean) : BaseResBean() {
    data class IBean(var h: String)
}
