/*
 * Binds each image of a FriendStateListBean post into an item_readstate_item cell, setting the
 * cell height and loading bimg with a center crop, the same way as the MyState image adapter.
 */
package com.brinetor.tiantianhuiben.module.readstate

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.FriendStateListBean
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class Adapter_Adapter_ReadState : BaseQuickAdapter<FriendStateListBean.LBean.F.IMG, BaseViewHolder>(R.layout.item_readstate_item) {
    override fun convert(helper: BaseViewHolder, item: FriendStateListBean.LBean.F.IMG) {
        val imageView = helper.getView<ImageView>(R.id.tv_readstate_item)
        val layoutParams = imageView.layoutParams
        // The height is one third of what is left after 90dp comes off the screen width. For
        // example, 1080px at density 3 gives (1080 − 270) / 3 = 270px, and the width is left to
        // the layout.
        layoutParams.height = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 90f)) / 3
        ImageUtil.loadCenterCropImage(mContext, item.bimg, imageView)
    }
}
