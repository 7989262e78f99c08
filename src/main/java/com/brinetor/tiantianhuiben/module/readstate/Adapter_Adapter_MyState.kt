/*
 * Binds each image of a MyStateListBean post into an item_readstate_item cell, setting the cell
 * height and loading the image's bimg with a center crop.
 */
package com.brinetor.tiantianhuiben.module.readstate

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.MyStateListBean
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class Adapter_Adapter_MyState : BaseQuickAdapter<MyStateListBean.LBean.F.IMG, BaseViewHolder>(R.layout.item_readstate_item) {
    override fun convert(helper: BaseViewHolder, item: MyStateListBean.LBean.F.IMG) {
        val imageView = helper.getView<ImageView>(R.id.tv_readstate_item)
        val layoutParams = imageView.layoutParams
        // The height is one third of the screen width minus 90dp, so three cells fill a row. For
        // example, a 1080px screen at density 3 gives (1080 − 270) / 3 = 270px.
        layoutParams.height = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 90f)) / 3
        ImageUtil.loadCenterCropImage(mContext, item.bimg, imageView)
    }
}
