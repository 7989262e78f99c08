/*
 * Binds each image URL string to a grid tile and loads the image center-cropped into it. The
 * tile's height is set to a third of the screen width minus 125dp.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

// 打卡 - 设置datamore
class AdapterAdapterClock :
        BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_readstate_item){

    override fun convert(helper: BaseViewHolder, item: String) {
        val iv_readstate_item = helper.getView<ImageView>(R.id.tv_readstate_item)
        val lp = iv_readstate_item.layoutParams
        val width = ScreenUtil.getScreenWidth(mContext)
        // For example, a 1080 px screen at density 3 gives (1080 - 375) / 3 = 235 px.
        lp.height = (width - DensityUtil.dp2px(mContext,125f))/3

        ImageUtil.loadCenterCropImage(mContext,item,iv_readstate_item)
    }
}
