/*
 * Same shape as ReadPlanReadListBean, but a separate type, so neither list bean can stand in for
 * the other.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ReadPlanUnReadListBean(
    var l: ArrayList<Lbean>?):BaseResBean(){
    data class Lbean(
        var b_id: String,
        var nm: String,
        var pic: String
    )
}
