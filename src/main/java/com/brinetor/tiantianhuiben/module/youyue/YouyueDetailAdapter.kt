/*
 * Binds each list item to one row, showing its bname as the title and its bpic as an image loaded
 * through ImageUtil. The adapter base calls convert once per row, so each tv_gongdu click listener
 * captures that row's own item.
 */
package com.brinetor.tiantianhuiben.module.youyue

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.YouYueListBean
import com.brinetor.tiantianhuiben.module.read_guide.GuideDetailActivity
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class YouyueDetailAdapter : BaseQuickAdapter<YouYueListBean.LBean.MBean, BaseViewHolder>(R.layout.item_youyue_detail) {
    override fun convert(helper: BaseViewHolder, item: YouYueListBean.LBean.MBean) {
        helper.getView<TextView>(R.id.tv_youyue_title).text = item.bname
        ImageUtil.loadImage(mContext, item.bpic, helper.getView<ImageView>(R.id.iv_youyue_detail))
        helper.getView<View>(R.id.tv_gongdu).onClick {
            // The item's bid is passed under the key "bId", and hasChild is fixed at 0 for every
            // row.
            mContext.startActivity<GuideDetailActivity>("bId" to item.bid,
                    "hasChild" to 0)

        }

    }
}
