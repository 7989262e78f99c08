/*
 * Extends BaseResBean with a nullable list of Lbean entries; b_id here is a String, unlike the Int
 * in ReadPlanBean.LBean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class ReadPlanReadListBean(
    var l: ArrayList<Lbean>?):BaseResBean(){
    data class Lbean(
        var b_id: String,
        var nm: String,
        var pic: String
    )
}
