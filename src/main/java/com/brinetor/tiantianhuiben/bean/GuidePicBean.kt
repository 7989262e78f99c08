package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * 指导图片
 */
data class GuidePicBean(
    /**
     * 指导
     */
    var i: String
) : BaseResBean()
