package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * 生成评测报告
 * @param zn: 分析
 * @param tu: 图
 * @param zd: 报告解读
 * */
data class AppraisalReportBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var zd: String,
        var zn: ZnBean,
        var tu: ArrayList<TuBean>
    ) {
        data class ZnBean(
            var type: String,
            var con: String
        )

        /**
         * num is held as a String, so parse it before comparing values numerically.
         */
        data class TuBean(
            var num: String,
            var con: String
        )
    }
}
