/*
 * Wraps a YhBean from QuestionDetailBean as a list item with a caller-given type.
 */
package com.brinetor.tiantianhuiben.bean.question_detail_data

import com.brinetor.tiantianhuiben.bean.QuestionDetailBean

class QuestionDetailBean3(itemType:Int,var yhBean:QuestionDetailBean.LBean.YhBean): QuestionDetailData(itemType) {
}
