/*
 * Binds each store-cart entry to one row of the order-confirmation list, showing image, name, the
 * no field, current price, struck-through original price and quantity. BaseQuickAdapter calls
 * convert once per row it displays.
 */
package com.brinetor.tiantianhuiben.module.store

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.StoreCartBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ConfirmMulGoodsOrderAdapter :BaseQuickAdapter<StoreCartBean.LBean, BaseViewHolder>(R.layout.item_confirm_mulgoods) {
 override fun convert(helper: BaseViewHolder, item: StoreCartBean.LBean) {
    var pic = helper.getView<ImageView>(R.id.mulgoods_pic)
    // Unlike the book adapter, no corner rounding or fallback image is passed here.
    ImageUtil.loadImage(mContext,item.p,pic)
    helper.setText(R.id.mulgoods_name,item.n)
    helper.setText(R.id.mulgoods_danjia,item.no)
    helper.setText(R.id.mulgoods_xianjia,"现价："+item.cur+"元")

    val str = "原价：" + item.ori + "元"
    val spanStr = SpannableString(str)
    val span = StrikethroughSpan()
    // Covers the whole string, label included.
    spanStr.setSpan(span, 0, spanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    helper.setText(R.id.mulgoods_yuanjia,spanStr)
    // Quantity comes from the item, so num 3 shows X3.
    helper.setText(R.id.mulgoods_num,"X"+item.num)
  }
}
