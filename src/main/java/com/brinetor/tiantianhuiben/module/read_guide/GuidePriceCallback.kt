/*
 * Turns a price-list response into rows for BuyGuideActivity. If m is not 100,
 * ResCodeUtil.showRemind gets the value and existing rows stay as they are. Otherwise buyguide_ll
 * is emptied and one item_buy_guide view is added per entry of l. Each row shows n, p and a
 * struck-through op. When l is null the container is left empty.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.GuidePriceBean
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import rx.functions.Action1

internal class GuidePriceCallback(private val activity: BuyGuideActivity) : Action1<GuidePriceBean> {
    override fun call(bean: GuidePriceBean) {
        if (bean.m != 100){
            ResCodeUtil.showRemind(bean.m,activity.applicationContext)
        }else{
            // Clearing first keeps a repeated callback from stacking duplicate rows.
            activity.findViewById<LinearLayout>(R.id.buyguide_ll).removeAllViews()
            // withIndex yields zero-based positions, so the third entry sends "2"; the lambda's
            // bean shadows the response bean.
            bean.l?.withIndex()?.forEach {(pos,bean) ->
                var view = activity.layoutInflater.inflate(R.layout.item_buy_guide, null)
                var rl = view.findViewById<LinearLayout>(R.id.rl)
                var buyNum = view.findViewById<TextView>(R.id.tv_buy_num)
                var tvPrice = view.findViewById<TextView>(R.id.tv_price)
                var tvOprice = view.findViewById<TextView>(R.id.tv_oprice)

                buyNum.text = bean.n.toString()
                tvPrice.text = "￥"+bean.p

                val spanStr =
                        //设置sspannableString的内容
                        SpannableString("￥: " + bean.op)
                //设置span，添加删除线
                spanStr.setSpan(StrikethroughSpan(), 0, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tvOprice.text = spanStr

                rl.setOnClickListener {
                    // Stored before the request starts so the success handler in
                    // apiRecordReadGuide passes this row's price to PayActivity.
                    activity.price = bean.p.toString()
                    activity.apiRecordReadGuide(pos.toString())
                }
                //view添加到ll中
                activity.findViewById<LinearLayout>(R.id.buyguide_ll).addView(view)
            }
        }
    }
}
