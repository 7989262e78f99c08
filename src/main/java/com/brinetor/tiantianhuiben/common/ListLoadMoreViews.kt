package com.brinetor.tiantianhuiben.common

import com.brinetor.tiantianhuiben.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * The load-more row of the app's paged lists: "正在加载..." while a page loads, "加载失败" after a
 * failure (a tap retries) and "没有更多了" at the end.
 */
class ListLoadMoreViews : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading

    override fun getLoadFailViewId(): Int = R.id.load_more_fail

    override fun getLoadEndViewId(): Int = R.id.load_more_end
}
