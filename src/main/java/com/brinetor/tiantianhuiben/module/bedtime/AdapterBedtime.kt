/*
 * Binds BedTimeBean.LBean items to item_bedtime rows and alternates the layout by row parity to
 * form a left-right zig-zag. Even positions get the item_bedtime2 background and left-aligned
 * content. Odd positions get item_bedtime1 and right-aligned content. Both set the background
 * width to 4/9 of the screen width and show item.bst. The cover image width is set to 13/48 of the
 * screen width, and item.bp is loaded into it.
 */
package com.brinetor.tiantianhuiben.module.bedtime

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BedTimeBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AdapterBedtime :
        BaseQuickAdapter<BedTimeBean.LBean, BaseViewHolder>(R.layout.item_bedtime) {
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun convert(helper: BaseViewHolder, item: BedTimeBean.LBean) {
        val iv_bedtime = helper.getView<ImageView>(R.id.iv_bedtime)
        val iv_bedtime_bg = helper.getView<ImageView>(R.id.iv_bedtime_bg)
        val view = helper.getView<RelativeLayout>(R.id.rl_bedtime)
        val ll_bedtime = helper.getView<LinearLayout>(R.id.ll_bedtime)
        val tv_bedtime = helper.getView<TextView>(R.id.tv_bedtime)
        // The cast requires the background's parent in item_bedtime to be a RelativeLayout, or
        // binding throws ClassCastException.
        val layoutbg = iv_bedtime_bg.layoutParams as RelativeLayout.LayoutParams
        // For non-negative positions the remainder is only 0 or 1, so the else branch does
        // nothing.
        when (helper.position % 2) {
            0 -> {
                iv_bedtime_bg.setImageResource(R.mipmap.item_bedtime2)
                // The multiplication happens before the integer division, so on a 1080-pixel-wide
                // screen 1080 * 4 / 9 gives 480.
                layoutbg.width = (ScreenUtil.getScreenWidth(mContext) * 4 / 9)
                ll_bedtime.gravity = Gravity.LEFT
                // The params are assigned back so the view picks up the new width.
                iv_bedtime_bg.layoutParams = layoutbg
                tv_bedtime.text = helper.position.toString()
                tv_bedtime.text = item.bst
            }
            1 -> {
                iv_bedtime_bg.setImageResource(R.mipmap.item_bedtime1)
                layoutbg.width = (ScreenUtil.getScreenWidth(mContext) * 4 / 9)
                ll_bedtime.gravity = Gravity.RIGHT
                iv_bedtime_bg.layoutParams = layoutbg
                tv_bedtime.text = item.bst
            }
            else -> {
            }
        }
        var layoutParams1 = iv_bedtime.layoutParams
        // The width is changed in place on the existing params, e.g. 1080 * 13 / 48 = 292 after
        // integer truncation.
        layoutParams1.width = (ScreenUtil.getScreenWidth(mContext) * 13 / 48)
        ImageUtil.loadImage(mContext, item.bp, iv_bedtime)
    }
}
