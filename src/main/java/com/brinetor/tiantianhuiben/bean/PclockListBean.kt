/*
 * Nested data classes that model a response: the top-level class inherits from BaseResBean and
 * wraps one LBean, which pairs a list of OBean entries with a single MBean. Every property is a
 * non-null var with no default, so each must be given when the object is built.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class PclockListBean(
    var l: LBean
) : BaseResBean() {

    data class LBean(
        var o: ArrayList<OBean>,
        var m:MBean
    ) {
        data class OBean(
            var idp: String,
            var ids: String,
            var m: Int,
            var tol:Int,
            var con: String,
            var mn: String,
            var mp: String,
            var io: String,
            var hb: String,
            var bp: ArrayList<BPBean>,
            var pn: Int,
            var pg: Int,
            var gg: String,
            var pp: ArrayList<String>
        ) {

            /**
             * BPBean and BP2Bean declare identical fields but are separate types, so a BPBean list
             * cannot be assigned to MBean.bp without mapping each element.
             */
            data class BPBean(
                var aId: String,
                var bId: String,
                var n: String,
                var p: String
            )
        }
        data class MBean(
            var idp: String,
            var con: String,
            var tol: Int,
            var day: Int,
            var cty: Int,
            var m: Int,
            var io: String,
            var mp: String,
            var mn: String,
            var mp0: String,
            var daytrueinfo: String,
            var bp: ArrayList<BP2Bean>,
            var pp: ArrayList<String>
        ) {

            /**
             * Data-class equality also checks the class, so a BP2Bean never equals a BPBean
             * holding the same four strings.
             */
            data class BP2Bean(
                var aId: String,
                var bId: String,
                var n: String,
                var p: String
            )
        }
    }

}
