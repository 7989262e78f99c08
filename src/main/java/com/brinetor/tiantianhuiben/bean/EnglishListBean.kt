/*
 * Holds a BaseResBean response whose list l carries records of five strings each.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class EnglishListBean(var l:ArrayList<LBean>): BaseResBean() {

    data class LBean(var epkid:String,var epkt:String, var epkp:String,var epkl:String,var epkr:String)
}
