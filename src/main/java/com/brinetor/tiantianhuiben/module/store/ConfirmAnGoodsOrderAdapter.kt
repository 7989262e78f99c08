/*
 * Binds one merchandise order row in the same steps as the picture-book adapter: image, name,
 * current and struck-through original price, notes, and a minus/plus stepper. The count is kept
 * only in the num TextView text. After each tap it is posted in
 * ConfirmGoodsOrderActivity.SetTotalPriceEvent.
 */
package com.brinetor.tiantianhuiben.module.store

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.GoodsDetailBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 周边商品的 购买列表
 */
class ConfirmAnGoodsOrderAdapter : BaseQuickAdapter<GoodsDetailBean.IBean, BaseViewHolder>(R.layout.item_confirm_angoodsorder) {

    override fun convert(helper: BaseViewHolder, item: GoodsDetailBean.IBean) {
        val pic = helper.getView<ImageView>(R.id.angoodsorder_pic)
        // Only the first entry of item.p is loaded as the row image.
        val s: String = item.p[0]
        ImageUtil.loadImage(mContext,s,pic)
        helper.setText(R.id.angoodsorder_name,item.n)
        // Unlike the book row, the current price here ends with "元".
        helper.setText(R.id.angoodsorder_cur,"现价" + item.cur + "元")
        //划线价格
        val spanStr = SpannableString("原价"+item.ori+"元")
        spanStr.setSpan(StrikethroughSpan(), 0, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.angoodsorder_ori, spanStr)
        helper.setText(R.id.angoodsorder_info, item.no)

        //加减法
        val num = helper.getView<TextView>(R.id.angoodsorder_num)
        val jia = helper.getView<TextView>(R.id.angoodsorder_jia)
        val jian = helper.getView<TextView>(R.id.angoodsorder_jian)
        // Plus raises the count up to 100. For example, 99 goes to 100 and posts 100, and tapping
        // at 100 posts 100 again.
        jia.setOnClickListener{
            var num_int=Integer.parseInt(num.text.toString())
            if(num_int<100){
                num_int++
                num.text = num_int.toString()
            }
            EventBus.getDefault().post(ConfirmGoodsOrderActivity.SetTotalPriceEvent(num_int))
        }
        // Minus lowers the count to no less than 1, and at 1 the event still carries 1.
        jian.setOnClickListener{
            var num_int=Integer.parseInt(num.text.toString())
            if(num_int>1){
                num_int--
                num.text = num_int.toString()
            }
            EventBus.getDefault().post(ConfirmGoodsOrderActivity.SetTotalPriceEvent(num_int))
        }
    }
}
