/*
 * Response bean on BaseResBean whose payload l pairs one Me entry with a list of Lbean entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean
import java.util.ArrayList

data class ReadRankBean(
    var l: ibean
):BaseResBean(){
    data class ibean(
        var me: Me,
        var l:ArrayList<Lbean>
    ){
        /**
         * Same fields as Lbean, yet a distinct type, so it cannot be added to l directly.
         */
        data class Me(
            var p:String,
            var n:String,
            var r:String,
            var b:String,
            var day:String,
            var m_id:Int
        )
        data class Lbean(
            var p:String,
            var n:String,
            var r:String,
            var b:String,
            var day:String,
            var m_id:Int
        )
    }
}
