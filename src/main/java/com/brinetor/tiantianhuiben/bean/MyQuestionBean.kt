/*
 * Holds a nullable list of entries, each of seven string fields, as a subclass of BaseResBean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class MyQuestionBean(var l: ArrayList<LBean>?
) : BaseResBean() {
    /**
     * All seven fields are non-null Strings, so every entry must supply each one.
     */
    data class LBean(var mpro_id: String,
                     var con: String,
                     var time: String,
                     var name: String,
                     var scuss: String,
                     var photo: String,
                     var p: String)

}
