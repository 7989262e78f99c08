package com.brinetor.tiantianhuiben.module.evaluation

import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Lists one question's option texts; Adapter_Eng_Evaluation draws the selection mark.
 */
class Adapter_dapter_Eng_Evaluation : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_item_eng_eva){
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.tv_eva_txt).text=item
    }
}
