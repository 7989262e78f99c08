/*
 * Wraps a ZjBean from QuestionDetailBean as a list item with a caller-given type.
 */
package com.brinetor.tiantianhuiben.bean.question_detail_data

import com.brinetor.tiantianhuiben.bean.QuestionDetailBean

class QuestionDetailBean2(itemType:Int,var zjBean:QuestionDetailBean.LBean.ZjBean): QuestionDetailData(itemType) {
}
