/*
 * Holds a nested IBean of six strings plus a nested AnswerBean of three strings, and extends
 * BaseResBean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class UserInfoBean(var i: IBean) : BaseResBean() {
    data class IBean(var nm: String,
                     var p: String,
                     var age: String,
                     var al: String,
                     var bnum: String,
                     var note: String,
                     var answer: AnswerBean) {
        /**
         * Nested inside IBean, so outside code refers to it as UserInfoBean.IBean.AnswerBean.
         */
        data class AnswerBean(var ans: String, var slans: String, var zans: String)
    }
}
