/*
 * Response bean that extends BaseResBean and wraps a single IBean value.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class NewGuideDetailsBean(var i: IBean) : BaseResBean() {


    /**
     * kp is nullable and nested, an outer list of KPBean lists, so callers must check for null
     * before indexing it.
     */
    data class IBean(var kp: java.util.ArrayList<java.util.ArrayList<KPBean>>?, var znid: Int, var ys: String,var url: String) {


        data class KPBean(var bn: String, var pic: String, var pcn: String)

    }

}
