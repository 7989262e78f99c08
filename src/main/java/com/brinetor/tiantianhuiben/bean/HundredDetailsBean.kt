/*
 * Response type extending BaseResBean with a list of LBean, each holding three strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class HundredDetailsBean(var l: ArrayList<LBean>) : BaseResBean(){

    data class LBean(var oqlid: String, var oqlq: String, var oqla: String)
}
