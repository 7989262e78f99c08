/*
 * Declares nested data classes that mirror one response body: the outer bean adds a single l field
 * to BaseResBean, and LBean groups one WBean with two lists of entries.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class QuestionDetailBean (var l:LBean):BaseResBean()  {
    data class LBean(
        var w: WBean,
        var zj:ArrayList<ZjBean>,
        var yh: ArrayList<YhBean>
    ) {

        /**
         * time and num are kept as String values, not parsed into dates or numbers.
         */
        data class WBean(
            var mpro_id: String,
            var con: String,
            var pic: ArrayList<PicBean>,
            var name: String,
            var photo: String,
            var time: String,
            var num: String
        ) {

            data class PicBean(
                var bid: String,
                var bimg: String,
                var mpro_id: String,
            )
        }

        data class ZjBean(
            var con: String,
            var time: String,
            var name: String,
        )

        /**
         * Has the same three fields as ZjBean plus photo and floor, all as String.
         */
        data class YhBean(
            var con: String,
            var time: String,
            var name: String,
            var photo: String,
            var floor: String,
        )
    }
}
