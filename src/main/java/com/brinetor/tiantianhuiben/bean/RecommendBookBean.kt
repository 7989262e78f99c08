/*
 * Response bean on BaseResBean carrying a list l of LBean book records.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean
import java.util.ArrayList

data class RecommendBookBean(
    var l: ArrayList<LBean>?
):BaseResBean(){
    data class LBean(
        var book_id: String,
        var book_name: String,
        var book_bjtj: String,
        var book_pic: String,
        var abid: Int,
        var lnum: Int,
        var cnum: Int,
        var pp: String,
        var abname: String,
        var guide: Int,
        var bb: String,
        var vocie: String
    )
}
