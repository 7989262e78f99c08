/*
 * Response bean whose non-null list reuses BookClassifyBean's nested InnerBean type.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ThemeClassifyBean(
    var l: ArrayList<BookClassifyBean.IBean.InnerBean>
) : BaseResBean()
