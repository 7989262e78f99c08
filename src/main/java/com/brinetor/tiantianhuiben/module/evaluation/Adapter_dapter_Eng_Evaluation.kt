package com.brinetor.tiantianhuiben.module.evaluation

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Lists one question's option texts and marks the stored [choice]; Adapter_Eng_Evaluation moves
 * the mark on a tap.
 */
class Adapter_dapter_Eng_Evaluation : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_item_eng_eva){
    var choice = -1

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.tv_eva_txt).text=item
        helper.getView<ImageView>(R.id.scb_eva).setBackgroundResource(if (helper.layoutPosition == choice) R.mipmap.dui_clock else R.mipmap.quan_eva)
    }
}
