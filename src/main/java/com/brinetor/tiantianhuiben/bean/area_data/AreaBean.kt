package com.brinetor.tiantianhuiben.bean.area_data

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.io.Serializable
import java.util.ArrayList

/**
 * The region tree of ApiArea/getArea as three index-aligned lists: list_c[i] holds the cities of
 * province list_p[i], and list_a[i][j] the areas of city list_c[i][j].
 */
class AreaBean(
    s: Int,
    m: Int,
    var list_p: ArrayList<String>,
    var list_c: ArrayList<ArrayList<String>>,
    var list_a: ArrayList<ArrayList<ArrayList<String>>>
) : BaseResBean(s, m), Serializable
