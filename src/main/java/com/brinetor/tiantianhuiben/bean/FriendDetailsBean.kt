/*
 * Response model extending BaseResBean that wraps one IBean, whose string fields sit beside a
 * mutable list of IMG entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean
import java.util.ArrayList

data class FriendDetailsBean(
    var i: IBean
) : BaseResBean() {
    data class IBean(
        var iss: String,
        var fid: String,
        var c: String,
        var t: String,
        var z: String,
        var b: String,
        var img: ArrayList<IMG>
    ) {
        /**
         * All three IMG properties are declared as non-null String.
         */
        data class IMG(
            var bid: String,
            var bimg: String,
            var fri_id: String
        )
    }
}
