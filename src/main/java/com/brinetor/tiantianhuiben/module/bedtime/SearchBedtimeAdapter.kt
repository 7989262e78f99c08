/*
 * Binds each search result to one row of item_search_bedtime, showing a circle-cropped cover
 * loaded with a mipmap default icon, the tn text, the title, a minute and second duration and the
 * play count.
 */
package com.brinetor.tiantianhuiben.module.bedtime

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.SearchBetimeBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation

class SearchBedtimeAdapter : BaseQuickAdapter<SearchBetimeBean.LBean,BaseViewHolder>(R.layout.item_search_bedtime) {

    override fun convert(helper: BaseViewHolder, item: SearchBetimeBean.LBean) {
        val iv_bedlist = helper.getView<ImageView>(R.id.iv_bedlist)
        val tv_bedlist_name = helper.getView<TextView>(R.id.tv_bedlist_name)
        val tv_bedlist_time = helper.getView<TextView>(R.id.tv_bedlist_time)
        val tv_bedlist_paly = helper.getView<TextView>(R.id.tv_bedlist_paly)

        helper.getView<TextView>(R.id.tv_bedtime_tn).setText(item.tn)
        ImageUtil.loadImage(mContext, item.pic, iv_bedlist, CropCircleTransformation(mContext),R.mipmap.default_icon)

        tv_bedlist_name.setText(item.title)
        // Minutes and seconds are joined as they are, with no zero padding, so i=3 and s=5 shows
        // "3分5秒".
        tv_bedlist_time.setText("${item.i}分${item.s}秒")
        tv_bedlist_paly.setText(item.play.toString())


    }

}
