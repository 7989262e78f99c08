/*
 * Binds each comment bean to one row of item_articledetail, showing its avatar, name, time and
 * comment text.
 */
package com.brinetor.tiantianhuiben.module.article

import android.widget.ImageView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ArticleDetailBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * 文章详情适配器
 */
class ArticleDetailAdapter : BaseQuickAdapter<ArticleDetailBean.IBean.PlBean, BaseViewHolder>(R.layout.item_articledetail){
    override fun convert(helper: BaseViewHolder, item: ArticleDetailBean.IBean.PlBean) {
        val pic = helper.getView(R.id.articledetail_item_pic) as ImageView
        // The avatar URL in p is cropped to a circle, and R.mipmap.me_head_boy is passed along as
        // the default image.
        ImageUtil.loadImage(mContext, item.p, pic, CropCircleTransformation(mContext), R.mipmap.me_head_boy)
        helper.setText(R.id.articledetail_item_name, item.name)
        helper.setText(R.id.articledetail_item_time, item.sj)
        helper.setText(R.id.articledetail_item_comment_content, item.pl)
    }
}
