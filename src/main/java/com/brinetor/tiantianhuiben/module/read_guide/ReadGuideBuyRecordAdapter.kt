/*
 * Binds one purchase-record row: a count message, a purchase date and a price. Row views are
 * recycled, so on first bind the price view's original colors are stored in its tag and restored
 * for any price not starting with "+".
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.GuideBuyRecordBean
import com.brinetor.tiantianhuiben.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ReadGuideBuyRecordAdapter: BaseQuickAdapter<GuideBuyRecordBean.LBean,BaseViewHolder>(R.layout.item_guide_buyrecord) {

    override fun convert(h: BaseViewHolder, item: GuideBuyRecordBean.LBean) {
        h.setText(R.id.guidebuyrecord_item_msg,"专家导读" + item.n + "本")
        h.setText(R.id.guidebuyrecord_item_time,"购买日期:" +
                TimeUtil.millis2String(item.s.toLong() * 1000L,"yyyy年MM月dd日"))
        h.setText(R.id.guidebuyrecord_item_num,"价格" + item.p)
        val numView = h.getView<TextView>(R.id.guidebuyrecord_item_num)
        // The default colors are cached only once, before any custom color can overwrite them.
        if (numView.tag == null) numView.tag = numView.textColors
        // Prices starting with "+" get the fixed color. All others get the cached colors back, so
        // a recycled row does not keep it.
        if (item.p.startsWith("+")){
            h.setTextColor(R.id.guidebuyrecord_item_num, Color.parseColor("#ff7431"))
        } else {
            numView.setTextColor(numView.tag as ColorStateList)
        }
    }
}
