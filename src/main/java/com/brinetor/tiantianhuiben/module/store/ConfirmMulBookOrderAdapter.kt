/*
 * Binds each borrow-cart entry to one row of the order-confirmation list, showing a rounded cover
 * image with a default icon as fallback, the name, the current price and a struck-through original
 * price. BaseQuickAdapter calls convert once per row it displays, passing that row's holder and
 * item.
 */
package com.brinetor.tiantianhuiben.module.store

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BorrowCartBean
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ConfirmMulBookOrderAdapter :
    BaseQuickAdapter<BorrowCartBean.LBean,BaseViewHolder>(R.layout.item_confirm_mulbook) {
  override fun convert(helper: BaseViewHolder, item: BorrowCartBean.LBean) {
    var pic = helper.getView<ImageView>(R.id.mulbook_pic)
    // Converts a 10dp corner radius to pixels so the rounding looks the same on screens of any
    // density.
    val dp2px = DensityUtil.dp2px(mContext, 10f)
    ImageUtil.loadImage(mContext, item.p, pic, RoundedCornersTransformation(mContext,dp2px,0),R.mipmap.default_icon)
    helper.setText(R.id.mulbook_name,item.n)
    helper.setText(R.id.mulbook_xianjia,"现价："+item.gp+"元")
    val str = "原价：" + item.op + "元"
    val spanStr = SpannableString(str)
    val span = StrikethroughSpan()
    // The span runs from 0 to the full length, so the label and unit are struck through along with
    // the price.
    spanStr.setSpan(span, 0, spanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    helper.setText(R.id.mulbook_yuanjia,spanStr)
    // The quantity is always shown as one, whatever the item.
    helper.setText(R.id.mulbook_num,"X1")
  }
}
