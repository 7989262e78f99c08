/*
 * Binds each BedTimeListBean.LBean to one item_bedlist row when BaseQuickAdapter calls convert for
 * a visible position. The row gets a circle-cropped image from item.pic, with default_icon as the
 * fallback, the title, a duration text and the play text.
 */
package com.brinetor.tiantianhuiben.module.bedtime

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BedTimeListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation

class AdapterBedList : BaseQuickAdapter<BedTimeListBean.LBean, BaseViewHolder>(R.layout.item_bedlist) {
    override fun convert(helper: BaseViewHolder, item: BedTimeListBean.LBean) {
        val iv_bedlist = helper.getView<ImageView>(R.id.iv_bedlist)
        val tv_bedlist_name = helper.getView<TextView>(R.id.tv_bedlist_name)
        val tv_bedlist_time = helper.getView<TextView>(R.id.tv_bedlist_time)
        val tv_bedlist_paly = helper.getView<TextView>(R.id.tv_bedlist_paly)
        // CropCircleTransformation is created with the adapter's context on every bind.
        ImageUtil.loadImage(mContext, item.pic, iv_bedlist, CropCircleTransformation(mContext),R.mipmap.default_icon)
        tv_bedlist_name.text = item.title
        // Minutes and seconds are joined with Chinese unit suffixes, e.g. i "3" and s "20" give
        // "3分20秒".
        tv_bedlist_time.text = item.i + "分" + item.s + "秒"
        tv_bedlist_paly.text = item.play
    }
}
