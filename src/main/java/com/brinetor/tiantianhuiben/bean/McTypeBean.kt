package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * The count n is the only Int field; title, cover and jump target stay strings.
 */
data class McTypeBean(var i: Ibean) : BaseResBean() {


    // t 标题
    // n 个数
    // p 封面
    // j 跳转
    data class Ibean(
            var t: String,
            var n: Int,
            var p: String,
            var j: String
    )
}
