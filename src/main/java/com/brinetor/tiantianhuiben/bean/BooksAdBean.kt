/*
 * A BaseResBean response wrapping one nested record holding n, an image address, a link, a type
 * and an activity product ID.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

data class BooksAdBean(var i : IBean):BaseResBean(){

    data class IBean(
            var n:String,

            /**
            图片地址
             */
            var p:String,

            /**
            链接地址
             */
            var url:String,

            var type:String,

            /**
             * 活动商品ID
             */
            var pid:String)
}
