/*
 * Binds each article item to an item_article row. The img field is loaded into the picture view
 * through ImageUtil, and the aut, ck, t and sj fields fill the text views. ArticleActivity
 * supplies the data list and its paging.
 */
package com.brinetor.tiantianhuiben.module.article

import android.widget.ImageView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ArticleListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ArticleAdapter : BaseQuickAdapter<ArticleListBean.LBean,BaseViewHolder>(R.layout.item_article){
    override fun convert(helper: BaseViewHolder, item: ArticleListBean.LBean) {
        val pic = helper.getView<ImageView>(R.id.article_item_pic)
        ImageUtil.loadImage(mContext,item.img,pic)
        // The author text always gets the "文/" prefix in front of aut.
        helper.setText(R.id.article_item_au,"文/${item.aut}")
        helper.setText(R.id.article_item_look,item.ck)
        helper.setText(R.id.article_item_title,item.t)
        helper.setText(R.id.article_item_time,item.sj)
    }
}
