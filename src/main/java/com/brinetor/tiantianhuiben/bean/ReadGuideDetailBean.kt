/*
 * Response extending BaseResBean whose nullable list holds LBean entries, each a pair of non-null
 * strings.
 */
package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.ArrayList

data class ReadGuideDetailBean(var l:ArrayList<ReadGuideDetailBean.LBean>?) : BaseResBean() {
    data class LBean(var g:String
                     ,var //图片
                     n:String)//图片名字
}
