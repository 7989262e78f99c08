/*
 * Response bean built on BaseResBean whose payload nests a single String inside IBean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class QiniuTokenBean(var i: IBean) : BaseResBean() {
    data class IBean(var t: String)
}
