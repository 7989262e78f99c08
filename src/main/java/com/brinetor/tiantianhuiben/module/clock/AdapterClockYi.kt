/*
 * Binds one ranking entry per item_clock_yi row: a circle-cropped avatar, a medal image for holder
 * positions 1 to 3 or the position as a number otherwise, the name, and item.tol as text. Every
 * branch sets both states of a view, so a recycled row never keeps the look of the entry it showed
 * before.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ClockRankBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation
import org.jetbrains.anko.textColor

class AdapterClockYi :BaseQuickAdapter<ClockRankBean.LBean.OBean, BaseViewHolder>(R.layout.item_clock_yi){
    override fun convert(helper: BaseViewHolder, item: ClockRankBean.LBean.OBean) {
        ImageUtil.loadImage(mContext,item.mp,helper.getView(R.id.iv_item_clockyi_head) as ImageView,CropCircleTransformation(mContext))
        // The medal image and the number text use opposite conditions, so for any position exactly
        // one of them is visible.
        helper.setVisible(R.id.iv_item_clockyi,helper.position==1||helper.position==2||helper.position==3)
        helper.setVisible(R.id.tv_item_clockyi_rank,!(helper.position==1||helper.position==2||helper.position==3))
        // Any position other than 1 or 2 falls to rank3; above 3 the image is hidden anyway, so
        // only position 3 actually shows rank3.
        helper.setBackgroundRes(R.id.iv_item_clockyi,when(helper.position){
            1->R.mipmap.rank1
            2->R.mipmap.rank2
            else->R.mipmap.rank3
        })
        helper.getView<TextView>(R.id.tv_item_clockyi_rank).text = helper.position.toString()
        helper.getView<TextView>(R.id.tv_item_clockyi_name).text = item.mn
        if(item.m == 2){
            helper.getView<TextView>(R.id.tv_item_clockyi_name).textColor = Color.RED
            helper.getView<ImageView>(R.id.me_vip_tag) .visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.item_rank_vip).visibility = View.VISIBLE
        }else{
            helper.getView<TextView>(R.id.tv_item_clockyi_name).textColor = Color.BLACK
            helper.getView<ImageView>(R.id.me_vip_tag) .visibility = View.INVISIBLE
            helper.getView<ImageView>(R.id.item_rank_vip).visibility= View.INVISIBLE
        }
        helper.getView<TextView>(R.id.tv_item_clockyi_lianxu).text = item.tol.toString()
    }
}
