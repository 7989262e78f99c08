/*
 * Response model carrying a list of entries, each holding an integer k and three strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class StartYouyueBean(
        var l:ArrayList<LBean>
) :BaseResBean(){
    data class LBean (
            var k:Int,
            var n:String,
            var v:String,
            var p:String
    )
}
