/*
 * Models a prize record as nested data: the outer bean extends BaseResBean and holds one IBean
 * under i, which carries the record's string fields.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class PrizeDetailBean(
    var i: IBean
) : BaseResBean() {
    /**
     * Every field is a non-null String, so every value must be given when an IBean is built.
     */
    data class IBean(
        var rr_id: String,
        var m_id: String,
        var rl_id: String,
        var r_id: String,
        var rr_addtime: String,
        var rr_uptime: String,
        var area_people: String,
        var area_phone: String,
        var address_info: String,
        var rr_express: String,
        var rr_courierid: String,
        var rr_couriename: String,
        var rr_type: String,

        var pn: String,
        var pm: String,
        var n: String,
        var nm: String,
        var u: String,
        var sn: String
    )
}
