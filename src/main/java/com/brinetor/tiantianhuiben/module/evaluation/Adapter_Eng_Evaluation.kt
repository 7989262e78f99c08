/*
 * Shows each English evaluation question as its title above a nested list of option strings, which
 * Adapter_dapter_Eng_Evaluation draws. The bean's isChoosed holds the chosen option index: the
 * inner adapter reads it on bind and the click listener writes it back, so a rebound row shows its
 * earlier answer.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.EnglishAnswerListBean
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class Adapter_Eng_Evaluation : BaseQuickAdapter<EnglishAnswerListBean.LBean,BaseViewHolder>(R.layout.item_eng_evaluation){
    override fun convert(helper: BaseViewHolder, item: EnglishAnswerListBean.LBean) {
        helper.setText(R.id.tv_evaluation_con,item.engtitle)
        val rc_item_eng_eva = helper.getView<RecyclerView>(R.id.rc_item_eng_eva)
        rc_item_eng_eva.layoutManager = WrapContentLinearLayoutManager(mContext)
        val innerAdapter = Adapter_dapter_Eng_Evaluation()
        innerAdapter.choice = item.isChoosed
        rc_item_eng_eva.adapter = innerAdapter
        innerAdapter.setNewData(item.engk_problem)
        // A tap resets every option icon in this question to the empty mark and gives only the
        // tapped one the checked mark; tapping the third option, for example, stores 2 in
        // item.isChoosed.
        innerAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            item.engk_problem.forEachIndexed { index, s ->
                val iview= adapter.getViewByPosition(rc_item_eng_eva,index,R.id.scb_eva) as ImageView
                iview.setBackgroundResource(R.mipmap.quan_eva)
                if (index==position){
                    iview.setBackgroundResource(R.mipmap.dui_clock)
                    item.isChoosed = position
                    iview.setTag(position)
                }
            }
        })
    }

}
