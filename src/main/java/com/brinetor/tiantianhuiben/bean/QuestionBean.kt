/*
 * Response bean built on BaseResBean whose payload LBean pairs one NBean with a mutable list of
 * WBean records.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class QuestionBean(var l: LBean) : BaseResBean() {
    data class LBean(var n: NBean, var w: ArrayList<WBean>) {
        data class NBean(var num: String, var photo: String)
        /**
         * Every field here, time included, is a plain String, so callers must parse any numeric or
         * date values themselves.
         */
        data class WBean(var mpro_id: String, var con: String, var time: String, var name: String, var scuss: String, var photo: String, var p: String)
    }
}
