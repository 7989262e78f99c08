/*
 * BaseResBean subclass whose nullable list holds the nested entry records declared below.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class EnglishAnswerListBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {

    /**
     * isChoosed is the only property with a default, -1, so constructors may omit it; every
     * property is var and can change later.
     */
    data class LBean(
        var eid: String,
        var engtitle: String,
        var engstatus: String,
        var isChoosed:Int = -1,
        var engk_problem: ArrayList<String>
    )

}
