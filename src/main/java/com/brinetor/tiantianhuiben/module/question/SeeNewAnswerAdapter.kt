/*
 * Binds each answer entry into an item_seenew_answer row: the photo is loaded circle-cropped with
 * me_head_boy passed as the fallback image, four text views are filled from the item's fields, and
 * agoVisiable controls whether the seenewanswer_ago view shows.
 */
package com.brinetor.tiantianhuiben.module.question

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.NewAnswerBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * 提问的适配器
 */
class SeeNewAnswerAdapter :  BaseQuickAdapter<NewAnswerBean.LBean, BaseViewHolder>(R.layout.item_seenew_answer) {
    override fun convert(helper: BaseViewHolder, item: NewAnswerBean.LBean) {
        var pic = helper.getView<ImageView>(R.id.seenewanswer_item_photo)
        ImageUtil.loadImage(mContext, item.photo, pic, CropCircleTransformation(mContext),R.mipmap.me_head_boy)
        helper.setText(R.id.seenewanswer_item_question_content, item.belc)
        helper.setText(R.id.seenewanswer_item_name, item.name)
        helper.setText(R.id.seenewanswer_item_time, item.time)
        helper.setText(R.id.seenewanswer_item_answer_content, item.mpvc)
        helper.setVisible(R.id.seenewanswer_ago, item.agoVisiable)
        // Registered on every row, even when the view is hidden, so taps reach the adapter's
        // child-click listener and not the row's item click.
        helper.addOnClickListener(R.id.seenewanswer_ago)
    }

}
