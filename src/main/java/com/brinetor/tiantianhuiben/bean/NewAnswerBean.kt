/*
 * Response bean that extends BaseResBean and carries a mutable list of LBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class NewAnswerBean(
    var l: ArrayList<LBean>
) : BaseResBean() {


    data class LBean(

        var name: String,
        var photo: String,
        var time: String,
        var mpvc: String,
        var belc: String,
        var mpro_id: String,
        var mpv_id: String,
        var agoVisiable: Boolean = false
    )

}
