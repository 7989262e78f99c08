/*
 * Response bean that extends BaseResBean and holds a mutable list of LBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class NextWeekBookListBean(
    var l: java.util.ArrayList<LBean>
) : BaseResBean() {

    /**
     * Every field, including the isChoose flag, is a required constructor argument with no
     * default.
     */
    data class LBean(
        var b_id: String,
        var nm: String,
        var pic: String,
        var isChoose: Boolean) {


    }

}
