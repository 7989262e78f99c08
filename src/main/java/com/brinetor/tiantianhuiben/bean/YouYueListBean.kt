package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

/**
 * The weekly plan list of ApiSuperiorPlan/getWeekPlanList. The account-wide flags bnum, ds, mc
 * and dm are read from the first entry.
 */
data class YouYueListBean(
    var l: ArrayList<LBean>?
) : BaseResBean() {
    data class LBean(
        var thid: String,
        var themes: String,
        var atime: String,
        var etimes: String,
        var status: String,
        var hide: Int,
        var u: String,
        var bnum: String,
        var ds: String,
        var dm: String,
        var mc: String,
        var m: ArrayList<MBean>?
    ) {
        data class MBean(
            var bid: String,
            var bname: String,
            var bpic: String
        )
    }
}
