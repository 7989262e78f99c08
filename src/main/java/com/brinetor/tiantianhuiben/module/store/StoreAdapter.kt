/*
 * Binds each store goods item to a row of the item_store layout: a rounded picture, the name, the
 * reason text and a two-part price line. The price line is one SpannableString whose span offsets
 * are counted from the fixed text around item.ori, so changing that text means changing the
 * offsets too.
 */
package com.brinetor.tiantianhuiben.module.store

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.GoodsListBean
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class StoreAdapter : BaseQuickAdapter<GoodsListBean.LBean, BaseViewHolder>(R.layout.item_store) {

    override fun convert(helper: BaseViewHolder, item: GoodsListBean.LBean) {
        // Loads item.p with corners rounded by a radius of 10dp converted to pixels and a margin
        // of 0, passing default_icon on to ImageUtil.
        ImageUtil.loadImage(mContext, item.p, helper.getView(R.id.store_item_pic), RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 10f), 0), R.mipmap.default_icon)
        helper.setText(R.id.store_item_name, item.n)
        helper.setText(R.id.store_item_reason, item.gr)

        val str = "原价 ¥" + item.ori + "   ¥ " + item.cur
        val spanStr = SpannableString(str)
        // Offset 4 is the length of "原价 ¥", so the strike and grey colour cover that prefix plus
        // item.ori; for ori "9.9" this is 0 to 7, "原价 ¥9.9".
        spanStr.setSpan(StrikethroughSpan(), 0, 4 + item.ori.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#535353")), 0, 4 + item.ori.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // Offset 7 skips the three spaces after item.ori, so the larger red text starts at "¥ "
        // and runs to the end; for ori "9.9" it starts at 10.
        spanStr.setSpan(RelativeSizeSpan(1.4f), 7 + item.ori.length, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(ForegroundColorSpan(Color.parseColor("#ff4f4f")), 7 + item.ori.length, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        helper.setText(R.id.store_item_price, spanStr)
    }
}
