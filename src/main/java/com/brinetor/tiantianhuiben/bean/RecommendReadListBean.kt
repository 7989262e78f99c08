/*
 * Models the response for a recommended list section. The outer bean extends BaseResBean and wraps
 * one IBean, whose code in t picks the section kind and whose code in d picks a two- or
 * three-column layout.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean
import java.util.ArrayList

/**
 * 推荐榜单bean
 */
data class RecommendReadListBean(
    var i: IBean
) : BaseResBean() {

    /**
     * rb is the only nullable field, so a section may arrive with no book list at all. Every other
     * field is declared non-null.
     */
    data class IBean(

        /**
         * 类型
         * 1: 书架
         * 2：图书精选
         * 3：超级英雄保护神
         * 4：安全知识我知道
         * 5：卡通试读
         * 6：英文有声阅读王者
         * 7: 神秘岛用户专享
         * 8：新用户限享
         */
        var t: Int,

        /**
         * 标识展示的样式：
         * 1-两列
         * 2-三列
         */
        var d: Int,

        /**
         * 跳转url
         */
        var j: String,

        /**
         * 备注
         */
        var r: String,

        /**
         * 日命名
         */
        var dn: String,

        /**
         * 封面图
         */
        var c: String,

        /**
         * 榜单id、书单id
         */
        var n: N,

        /**
         * 榜单id、书单id
         */
        var m: M,

        /**
         * 书籍列表
         */
        var rb: ArrayList<RbBean>?

        ) {
        data class RbBean(

            /**
             * 书籍id
             */
            var b_id: String,

            /**
             * 书籍名字
             */
            var nm: String,

            /**
             * 书籍图片
             */
            var pic: String,

            /**
             * 0alpha或者1白色背景
             */
            var bgs: Int

            )

        /**
         * N and M have identical String fields c and p but are separate types, so a value of one
         * cannot be assigned where the other is expected.
         */
        data class N(

            var c: String,

            var p: String

            )

        data class M(

            var c: String,

            var p: String

            )
    }
}
