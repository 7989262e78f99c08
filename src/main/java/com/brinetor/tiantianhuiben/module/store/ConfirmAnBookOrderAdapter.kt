/*
 * Binds one picture-book order row: picture, name, current price, a struck-through original price,
 * notes and a quantity stepper. The quantity lives only in the num TextView, and convert never
 * writes it. Each minus or plus tap posts ConfirmGoodsOrderActivity.SetTotalPriceEvent carrying
 * the count after that tap.
 */
package com.brinetor.tiantianhuiben.module.store

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 调整绘本 购买 列表
 */
class ConfirmAnBookOrderAdapter : BaseQuickAdapter<BookDetailBean.IBean, BaseViewHolder>(R.layout.item_confirm_anbookorder) {

    override fun convert(helper: BaseViewHolder, item: BookDetailBean.IBean) {
        val pic = helper.getView<ImageView>(R.id.anbookorder_pic)
        ImageUtil.loadImage(mContext, item.pi, pic)
        helper.setText(R.id.anbookorder_name, item.na)
        helper.setText(R.id.anbookorder_cur, "现价:" + item.gp)

        //划线价格
        val spanStr = SpannableString("原价"+item.pr+"元")
        // The strike covers the whole text, so "原价" and "元" are crossed out along with the price.
        spanStr.setSpan(StrikethroughSpan(), 0, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        helper.setText(R.id.anbookorder_ori, spanStr)
        helper.setText(R.id.anbookorder_info, item.nr)

        //加减法
        val jia = helper.getView<TextView>(R.id.anbookorder_jia)
        val jian = helper.getView<TextView>(R.id.anbookorder_jian)
        var num = helper.getView<TextView>(R.id.anbookorder_num)
        // Minus stops at 1 but still posts an event. For example, 3 goes to 2 and sends 2, while
        // tapping at 1 leaves the text at 1 and sends 1.
        jian.setOnClickListener{
            var num_int=Integer.parseInt(num.text.toString())
            if(num_int>1){
                num_int--
                num.text = num_int.toString()
            }
            EventBus.getDefault().post(ConfirmGoodsOrderActivity.SetTotalPriceEvent(num_int))
        }
        jia.setOnClickListener{
            var num_int=Integer.parseInt(num.text.toString())
            // Plus is capped at 100, and tapping at 100 sends 100 again.
            if(num_int<100){
                num_int++
                num.text = num_int.toString()
            }
            EventBus.getDefault().post(ConfirmGoodsOrderActivity.SetTotalPriceEvent(num_int))
        }
    }
}
