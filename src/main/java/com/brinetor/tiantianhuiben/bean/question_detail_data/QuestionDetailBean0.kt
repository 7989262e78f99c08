/*
 * Wraps a WBean from QuestionDetailBean as a list item with a caller-given type.
 */
package com.brinetor.tiantianhuiben.bean.question_detail_data

import com.brinetor.tiantianhuiben.bean.QuestionDetailBean

class QuestionDetailBean0(itemType:Int, var w:QuestionDetailBean.LBean.WBean): QuestionDetailData(itemType) {
}
