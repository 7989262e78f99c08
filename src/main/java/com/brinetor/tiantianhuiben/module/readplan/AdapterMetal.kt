/*
 * Binds medal entries from ReadAchieveBean into the item_metal layout. Each cell gets an image
 * whose height is a quarter of the screen width, loaded from the item's p field through ImageUtil,
 * and a caption from its c field.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ReadAchieveBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/*
* 奖章-适配器
* */
class  AdapterMetal: BaseQuickAdapter<ReadAchieveBean.IBean.XBean,BaseViewHolder>(R.layout.item_metal) {

    override fun convert(helper: BaseViewHolder, item: ReadAchieveBean.IBean.XBean) {

        val tv_metal_item_pic = helper.getView<ImageView>(R.id.tv_metal_item_pic)
        var layoutParams = tv_metal_item_pic.layoutParams
        // Only the height changes; for example, a 1080-pixel-wide screen gives a 270-pixel-tall
        // image.
        layoutParams.height= ScreenUtil.getScreenWidth(mContext) / 4
        ImageUtil.loadImage(mContext, item.p, tv_metal_item_pic)
        helper.getView<TextView>(R.id.tv_metal_item_text).text =item.c

    }

}
