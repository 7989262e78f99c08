/*
 * A list entry that pairs a view type with one RecommendBookBean.LBean record.
 */
package com.brinetor.tiantianhuiben.bean.borrow

import com.brinetor.tiantianhuiben.bean.RecommendBookBean

class Borrow3Bean(itemType: Int, var bean: RecommendBookBean.LBean) : BorrowData(itemType)
