/*
 * Binds each micro-class list item to the shared item_bedlist row layout, putting the time and
 * title into two TextViews and loading the picture URL into the ImageView through ImageUtil.
 */
package com.brinetor.tiantianhuiben.module.parent_class

import android.widget.ImageView
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ParentListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ParentClassAdapter : BaseQuickAdapter<ParentListBean.LBean, BaseViewHolder>(R.layout.item_bedlist) {
    /**
     * Called for each row as it comes into view; rows are recycled, so all three views are
     * assigned again every time.
     */
    override fun convert(helper: BaseViewHolder, item: ParentListBean.LBean) {
        val iv_bedlist = helper.getView<ImageView>(R.id.iv_bedlist)
        val tv_bedlist_name = helper.getView<TextView>(R.id.tv_bedlist_name)
        val tv_bedlist_time= helper.getView<TextView>(R.id.tv_bedlist_time)

        tv_bedlist_time.text=item.time
        ImageUtil.loadImage(mContext,item.pic,iv_bedlist)
        tv_bedlist_name.text=item.title

    }
}
