package com.brinetor.tiantianhuiben.bean.store

// 填充
class Store0Bean(itemType:Int, var bean:String): StoreData(itemType) {
}
