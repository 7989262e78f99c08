/*
 * Binds each question category row by putting the item's oqtn into item_hundred_txt;
 * HundredQuetionActivity supplies the rows through setNewData.
 */
package com.brinetor.tiantianhuiben.module.question

import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.HundredQuetionBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HundredQuetionAdapter : BaseQuickAdapter<HundredQuetionBean.LBean, BaseViewHolder>(R.layout.item_hhundred_question) {

    override fun convert(helper: BaseViewHolder, item: HundredQuetionBean.LBean) {

        var itemTxt = helper.getView<TextView>(R.id.item_hundred_txt)

        itemTxt.text = item.oqtn

    }


}
