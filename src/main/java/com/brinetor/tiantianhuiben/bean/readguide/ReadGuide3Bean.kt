package com.brinetor.tiantianhuiben.bean.readguide

import com.brinetor.tiantianhuiben.bean.ReadGuideBean

// 导读
class ReadGuide3Bean(itemType:Int, var bean:ReadGuideBean.LBean.nBean): ReadGuideData(itemType) {
}
