/*
 * A list entry with no data of its own, identified only by its item type.
 */
package com.brinetor.tiantianhuiben.bean.borrow

class Borrow2Bean(itemType: Int) : BorrowData(itemType)
