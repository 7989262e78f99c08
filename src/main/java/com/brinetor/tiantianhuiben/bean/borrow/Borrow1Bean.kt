/*
 * A list entry that pairs a view type with one BookBean.LBean record.
 */
package com.brinetor.tiantianhuiben.bean.borrow

import com.brinetor.tiantianhuiben.bean.BookBean

class Borrow1Bean(itemType: Int, var bean: BookBean.LBean) : BorrowData(itemType)
