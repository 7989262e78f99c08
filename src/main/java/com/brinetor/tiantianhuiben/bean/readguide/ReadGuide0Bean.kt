package com.brinetor.tiantianhuiben.bean.readguide

// 标题
class ReadGuide0Bean(itemType:Int): ReadGuideData(itemType) {
}
