/*
 * Response type extending BaseResBean; l nests three strings and a cart list of CartBean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * l is nullable, so callers must handle a response without it.
 */
data class ImprestBean(var l: LBean?) : BaseResBean() {

    data class LBean(
        var at: String,
        var st: String,
        var bId: String,
        var cart: ArrayList<CartBean>
    ) {
        /**
         * Every field here is a String except bb, which is an Int.
         */
        data class CartBean(
            var aId: String,
            var ab: String,
            var ag: String,
            var au: String,
            var bId: String,
            var bb: Int,
            var bi: String,
            var n: String,
            var p: String
        )
    }

}
