package com.brinetor.tiantianhuiben.bean.question_detail_data

// 题目选项
class QuestionDetailBean1(itemType:Int, var isSelect:Boolean): QuestionDetailData(itemType) {
}
