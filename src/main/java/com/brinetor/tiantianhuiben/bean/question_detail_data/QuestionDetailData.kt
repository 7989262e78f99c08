/*
 * Base for question-detail rows; MultiItemEntity's itemType lets a multi-type adapter choose each
 * row's layout, using codes 0 to 3.
 */
package com.brinetor.tiantianhuiben.bean.question_detail_data

import com.chad.library.adapter.base.entity.MultiItemEntity

open class QuestionDetailData(override val itemType:Int): MultiItemEntity {
    companion object{
        // 题目标题
        val questionDetail0 = 0
        // 题目选项
        var questionDetail1 = 1
            /**
             * Private setter: readable anywhere, reassignable only inside this class.
             */
            private set
        // 正确答案
        var questionDetail2 = 2
            private set
        // 优秀答案
        var questionDetail3 = 3
            private set
    }
}
