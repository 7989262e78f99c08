package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * 评测进度
 * @param zans：正答人数
 * @param ans：答案
 * @param ages：年龄
 * @param slans：随机答案
 * */
data class AppraisalProgressBean(
    var i: IBean
) : BaseResBean() {
    /**
     * All four fields are strings, including the counts and ages, so parse them before doing
     * arithmetic.
     */
    data class IBean(
        var ans: String,
        var slans: String,
        var zans: String,
        var ages: String
    )
}
