/*
 * Response holding one nullable IBean on top of BaseResBean's fields, which in turn carries an
 * ArrayList of BPBean pairs.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class BookQABean(
    var i: IBean?
) : BaseResBean() {


    data class IBean(
        var id: String,
        var bt: String,
        var bp: String,
        var bq: ArrayList<BPBean>
    ) {
        /**
         * Two-string entry stored in IBean's list.
         */
        data class BPBean(
            var n: String,
            var p: String
        )
    }
}
