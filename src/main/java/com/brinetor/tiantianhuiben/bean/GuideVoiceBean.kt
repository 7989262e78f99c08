/*
 * Nested data classes model a response that extends BaseResBean with one LBean, whose XBean array
 * entries each embed one BtsBean.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class GuideVoiceBean (
    var i: LBean
) : BaseResBean(){
    data class LBean(
        var se: String,
        var m: String,
        var s: String,
        var x: Array<XBean>
    ) {
        data class XBean(
            var guide: String,
            var vocie: String,
            var bid: String,
            var btss: Int,
            var btsid: String,
            var bname: String,
            var bsname: String,
            var bpic: String,
            var bts: BtsBean
        ) {
            data class BtsBean(
                var bsid: String,
                var title: String,
                var pic: String,
                var url: String,
                var h: String,
                var i: String,
                var s: String
            )
        }
    }
}
