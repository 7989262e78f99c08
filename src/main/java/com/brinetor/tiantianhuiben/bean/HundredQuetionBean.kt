/*
 * Response type extending BaseResBean whose l holds LBean entries of two string fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class HundredQuetionBean(var l: ArrayList<LBean>) : BaseResBean() {
    data class LBean(var oqtid: String, var oqtn: String)
}
