/*
 * Wraps one YouYueListBean.LBean as a list item with a view type.
 */
package com.brinetor.tiantianhuiben.module.youyue

import com.brinetor.tiantianhuiben.bean.YouYueListBean

class YouYue0Bean(itemType:Int,var bean: YouYueListBean.LBean):YouYueData(itemType) {}
