/*
 * Holds a BaseResBean response whose list l carries records of six strings each.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class EnglishLevelBean(var l: ArrayList<LBean>): BaseResBean() {

    data class LBean(var eid: String, var et: String,var ed:String,var ep:String,var en:String,var emn:String)
}
