/*
 * Holds a response whose list l contains LBean entries, each with an Int sort and string fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class EvaluationAnswerBean(var l: ArrayList<LBean>) : BaseResBean() {
    /**
     * isChoosed is typed String, so any check on it compares text rather than a Boolean.
     */
    data class LBean(
            var sort: Int,
            var aid: String,
            var tit: String,
            var ab: String,
            var isChoosed:String
    )
}
