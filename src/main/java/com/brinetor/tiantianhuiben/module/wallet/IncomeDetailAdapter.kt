/*
 * Binds each income record to an item_income_detail row, filling its message, time and money views
 * from the record's msg, time and money strings.
 */
package com.brinetor.tiantianhuiben.module.wallet

import android.graphics.Color

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.IncomeDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class IncomeDetailAdapter: BaseQuickAdapter<IncomeDetailBean.LBean,BaseViewHolder>(R.layout.item_income_detail){
    override fun convert(helper: BaseViewHolder, item: IncomeDetailBean.LBean) {
        helper.setText(R.id.income_detail_item_msg,item.msg)
        helper.setText(R.id.income_detail_item_time,item.time)
        helper.setText(R.id.income_detail_item_money,item.money)
        // Only a leading "+" selects #ff7431; "-3.00", "3.00" or an empty string all fall through
        // to black.
        if(item.money.startsWith("+")){
            helper.setTextColor(R.id.income_detail_item_money,Color.parseColor("#ff7431"))
        }else{
            helper.setTextColor(R.id.income_detail_item_money,Color.parseColor("#000000"))
        }
    }
}
