/*
 * Describes a BaseResBean response whose l holds one Me and an ArrayList of F, each F carrying its
 * own IMG list; every leaf field is a non-null String.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class FriendStateListBean(var l: LBean): BaseResBean(){
    data class LBean(var me: Me, var f:ArrayList<F>){
        data class Me(
            var n:String,
            var p:String,
            var num:String,
            var mid:String
        )
        data class F(
            var fid:String,
            var s:String,
            var n:String,
            var p:String,
            var c:String,
            var t:String,
            var z:String,
            var b:String,
            var mid:String,
            var lev:String,
            var day:String,
            var img:ArrayList<IMG>
        ){
            /**
             * Each IMG entry pairs bid and bimg with a fri_id, all Strings.
             */
            data class IMG(var bid:String, var bimg:String, var fri_id:String)
        }
    }
}
