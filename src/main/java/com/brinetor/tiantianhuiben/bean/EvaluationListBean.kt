/*
 * Response model extending BaseResBean that holds a nullable list l of LBean entries and a
 * required IBean, with every nested field a mutable String.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class EvaluationListBean(
    var l: ArrayList<LBean>?,
    var i: IBean
) : BaseResBean() {

    data class LBean(var aid: String, var con: String, var bj: String, var ages: String, var isChoosed: String)

    data class IBean(var t: String, var n: String)
}
