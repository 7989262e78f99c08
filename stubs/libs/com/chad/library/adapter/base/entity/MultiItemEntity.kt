// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item of a BaseMultiItemQuickAdapter,
// whose itemType picks its row layout.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
