/*
 * Binds each detail entry to item_eng_detail_list, showing the image from p cropped to a circle,
 * the name mn and the time tm.
 */
package com.brinetor.tiantianhuiben.module.english

import android.widget.ImageView
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.EnglishDetailListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import jp.wasabeef.glide.transformations.CropCircleTransformation

class AdapterEnglishDetailList : BaseQuickAdapter<EnglishDetailListBean.LBean, BaseViewHolder>(R.layout.item_eng_detail_list){

    override fun convert(helper: BaseViewHolder, item: EnglishDetailListBean.LBean) {
       val iv_eng_detail_head = helper.getView<ImageView>(R.id.iv_eng_detail_head)
       val tv_eng_detail_name = helper.getView<TextView>(R.id.tv_eng_detail_name)
       val tv_eng_detail_time = helper.getView<TextView>(R.id.tv_eng_detail_time)

        // Registers the image for child clicks, so its taps reach the OnItemChildClickListener set
        // by the adapter's owner instead of acting as a row click.
        helper.addOnClickListener(R.id.iv_eng_detail_head)

        ImageUtil.loadImage(mContext, item.p, iv_eng_detail_head, CropCircleTransformation(mContext))

        tv_eng_detail_name.text = item.mn
        tv_eng_detail_time.text = item.tm
    }
}
