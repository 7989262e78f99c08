/*
 * Binds each evaluation statement to a check box and keeps the answer on the item bean as a string
 * flag. "1" means checked, and unchecking stores "2". Rows are redrawn from that flag, so recycled
 * views show the right state.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.EvaluationAnswerBean
import com.brinetor.tiantianhuiben.view.SmoothCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class Adapter_Evaluation : BaseQuickAdapter<EvaluationAnswerBean.LBean,BaseViewHolder>(R.layout.item_evaluation){
    override fun convert(helper: BaseViewHolder, item: EvaluationAnswerBean.LBean) {

        val scb= helper.getView<SmoothCheckBox>(R.id.cb_item_evaluation)
        // Only "1" reads as checked, so "2" or any other value shows an empty box.
        scb.isChecked = data[helper.adapterPosition].isChoosed.equals("1")
        scb.setOnCheckedChangeListener { checkBox, isChecked ->
            data[helper.adapterPosition].isChoosed = if (isChecked)"1" else "2"
        }
        helper.setText(R.id.tv_evaluation_con,item.tit)
        // A tap anywhere on the row flips the box and saves its new state, so the user does not
        // have to hit the box itself.
        helper.getView<View>(R.id.ll_item_eva).setOnClickListener {
                scb.setChecked(!scb.isChecked)
                data[helper.adapterPosition].isChoosed = if (scb.isChecked)"1" else "2"
        }
    }
}
