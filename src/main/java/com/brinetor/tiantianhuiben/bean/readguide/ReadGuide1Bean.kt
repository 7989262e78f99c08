package com.brinetor.tiantianhuiben.bean.readguide

import com.brinetor.tiantianhuiben.bean.ReadGuideBean

// 阅读目标
class ReadGuide1Bean(itemType:Int, var bean:ReadGuideBean.LBean.mBean): ReadGuideData(itemType) {
}
