/*
 * Binds each grid path to a cell: "add" shows the add icon with no delete button, and any other
 * path shows a downscaled bitmap of that file with a delete button that reaches the activity's
 * child-click listener.
 */
package com.brinetor.tiantianhuiben.module.readplan

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *  定义:新建精彩瞬间数据适配器
 */
class NewSplendidMomentAdapter : BaseItemDraggableAdapter<String, BaseViewHolder>(R.layout.item_newsplendidmoment_img, null) {
    override fun convert(helper: BaseViewHolder, item: String) {
        if (item == "add") {
            helper.setImageResource(R.id.newsplendidmoment_img_item_pic, R.mipmap.comment_add_icon)
            helper.setVisible(R.id.newsplendidmoment_img_item_delete, false)
        } else {
            val sw = ScreenUtil.getScreenWidth(mContext)
            helper.setImageBitmap(R.id.newsplendidmoment_img_item_pic, ImageUtil.getSmallBitmapFor(item,
                    (sw - DensityUtil.dp2px(mContext, 14f + 11f + 11f + 0f)).div(5)))
            helper.setVisible(R.id.newsplendidmoment_img_item_delete, true)
        }
        helper.addOnClickListener(R.id.newsplendidmoment_img_item_delete)
    }
}
