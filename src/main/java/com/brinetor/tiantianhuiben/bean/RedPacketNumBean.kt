/*
 * Red packet count response: BaseResBean wrapping one IBean with the remaining count and a share
 * address.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * 获取红包次数
 */
data class RedPacketNumBean(
    var i: IBean
) : BaseResBean() {

    data class IBean(

        /**
         * 剩余红包次数
         */
        var n: Int,

        /**
         * 分享地址
         */
        var u: String
        )
}
