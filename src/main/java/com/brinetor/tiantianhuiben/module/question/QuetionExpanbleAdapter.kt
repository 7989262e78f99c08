/*
 * Lists questions, each with its answer hidden beneath it; tapping the header row shows or hides
 * the answer and swaps the arrow icon. The open or closed state is kept only in a local captured
 * by the click listener. Every bind therefore starts collapsed, including when a recycled row is
 * rebound after scrolling.
 */
package com.brinetor.tiantianhuiben.module.question

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.HundredDetailsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class QuetionExpanbleAdapter() : BaseQuickAdapter<HundredDetailsBean.LBean, BaseViewHolder>(R.layout.question_item_parent) {


    override fun convert(helper: BaseViewHolder, item: HundredDetailsBean.LBean) {
        helper.run {
            // `true` means the answer is currently hidden, so the next tap opens it; a fresh copy
            // of this flag is made on each bind.
            var isExpan = true
            val child_txt = getView<TextView>(R.id.child_txt)
            val tv_item_parent = getView<TextView>(R.id.tv_item_parent)
            val iv_item_parent = getView<ImageView>(R.id.iv_item_parent)
            val rl_click = getView<RelativeLayout>(R.id.rl_click)
            // Text, visibility and icon are all reset here because the holder may still show an
            // expanded answer from an earlier row.
            child_txt.text = item.oqla
            child_txt.visibility = View.GONE
            iv_item_parent.setImageResource(R.mipmap.question_right)
            tv_item_parent.text = item.oqlq
            // toggles the answer text and the arrow icon
            rl_click.setOnClickListener {
                if (isExpan) {
                    child_txt.visibility = View.VISIBLE
                    isExpan = false
                    iv_item_parent.setImageResource(R.mipmap.question_down)
                } else {
                    child_txt.visibility = View.GONE
                    isExpan = true
                    iv_item_parent.setImageResource(R.mipmap.question_right)
                }

            }

        }
    }


}
