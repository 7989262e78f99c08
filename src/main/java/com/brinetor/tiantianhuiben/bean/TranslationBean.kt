/*
 * Holds a nested IBean of two non-null strings and extends BaseResBean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class TranslationBean(var i: IBean) : BaseResBean() {
    data class IBean(var bg: String, var ys: String)
}
