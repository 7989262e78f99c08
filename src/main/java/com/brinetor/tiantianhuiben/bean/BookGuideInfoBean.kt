/*
 * Nests a response: BaseResBean carries one non-null Ibean, which holds a String and a list of
 * KpBean records of three Strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class BookGuideInfoBean(var i: Ibean) : BaseResBean() {
    data class Ibean(var znid: String, var kp: ArrayList<KpBean>) {
        data class KpBean(var bn: String, var pic: String, var pcn: String)
    }
}
