/*
 * Holds a BaseResBean response whose l field is one five-string record, not a list.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class EnglishResultBean(var l: LBean): BaseResBean(){

    data class LBean(var n:String,var db:String,
                     var e:String,
                     var jy:String,
                     var tj:String)
}
