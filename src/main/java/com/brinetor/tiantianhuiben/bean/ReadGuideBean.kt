/*
 * Data classes for a response that extends BaseResBean: an optional LBean holding two nullable
 * lists whose element classes declare the same nine fields. Kotlin generates equality, hashing and
 * copy from their constructor properties.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class ReadGuideBean(var l: LBean?) : BaseResBean() {

    /**
     * Either list may be null, so callers must check before iterating.
     */
    data class LBean(var m: ArrayList<ReadGuideBean.LBean.mBean>?,
                     var n: ArrayList<ReadGuideBean.LBean.nBean>?) {
        /**
         * Every field except the Int bb is a non-null String.
         */
        data class mBean(var buId: String, var // 专题
                         bId: String, var // 课程
                         n: String, var // 名称
                         p: String, var // 副标题
                         ab: String, var // 描述
                         tj: String, var // 分组
                         bb: Int, var // 排序
                         vocie :String,var  // 音频地址
                         lnum : String )
        /**
         * Same fields as mBean, but a separate class, so equal values never make an mBean equal an
         * nBean.
         */
        data class nBean(var buId: String, var // 专题
                         bId: String, var // 课程
                         n: String, var // 名称
                         p: String, var // 副标题
                         ab: String, var // 描述
                         tj: String, var // 分组
                         bb: Int, var // 排序
                         vocie :String,var  // 音频地址
                         lnum : String )
    }


}
