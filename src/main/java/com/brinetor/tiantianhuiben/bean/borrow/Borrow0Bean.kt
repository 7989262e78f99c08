/*
 * A list entry that carries only its view type and holds no data.
 */
package com.brinetor.tiantianhuiben.bean.borrow

class Borrow0Bean(itemType: Int) : BorrowData(itemType)
