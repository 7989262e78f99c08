package com.brinetor.tiantianhuiben.module.question

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.QuestionBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation
import android.widget.ImageView

class QuestionAdapter : BaseQuickAdapter<QuestionBean.LBean.WBean, BaseViewHolder>(R.layout.item_question) {
    override fun convert(helper: BaseViewHolder, item: QuestionBean.LBean.WBean) {
        helper.setText(R.id.question_item_con, item.con)
        helper.setVisible(R.id.question_item_p, item.p == "1")
        val view = helper.getView(R.id.question_item_photo) as ImageView
        ImageUtil.loadImage(mContext, item.photo, view)
        ImageUtil.loadImage(mContext, item.photo, view, CropCircleTransformation(mContext), R.mipmap.me_head_boy)
        helper.setText(R.id.question_item_name, item.name)
        helper.setText(R.id.question_item_time, item.time)
        helper.setText(R.id.question_item_scuss, item.scuss)
    }
}
