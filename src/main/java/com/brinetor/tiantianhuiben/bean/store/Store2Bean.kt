/*
 * Carries one String as a store list item with a caller-given type.
 */
package com.brinetor.tiantianhuiben.bean.store

class Store2Bean(itemType:Int, var bean:String): StoreData(itemType) {
}
