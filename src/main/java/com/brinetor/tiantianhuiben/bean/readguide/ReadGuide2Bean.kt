package com.brinetor.tiantianhuiben.bean.readguide

// 阅读顺序
class ReadGuide2Bean(itemType:Int): ReadGuideData(itemType) {
}
