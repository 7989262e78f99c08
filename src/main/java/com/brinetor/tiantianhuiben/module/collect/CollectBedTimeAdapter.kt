/*
 * Shows each saved bedtime story in the favourites list as a left-swipe row with its cover image
 * and title. BaseQuickAdapter calls convert once per bound row. Each row's swipe listener writes
 * the shared isExpand2 flag, and the row tap reads it. The delete button only registers its id, so
 * the adapter's item-child click listener handles deletion. Opening a story hands its data over
 * through SPUtil preferences rather than intent extras.
 */
package com.brinetor.tiantianhuiben.module.collect

import android.view.View
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BedTimeCollectBean
import com.brinetor.tiantianhuiben.module.bedtime.Activity_BedTimeList
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.view.SwipeMenuView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

/**
 *

 我的收藏=== 睡前故事适配器

 *
 */

class CollectBedTimeAdapter : BaseQuickAdapter<BedTimeCollectBean.LBean, BaseViewHolder>(R.layout.item_collect_bedtime) {

    /**
     * This is one flag for the whole adapter, not one per row, so it holds whatever expand state
     * any row's menu reported last.
     */
    var isExpand2 = false


    override fun convert(helper: BaseViewHolder, item: BedTimeCollectBean.LBean) {

        //左滑
        var sv = helper.getView<SwipeMenuView>(R.id.collect_bedtime_item_root)
        sv.setIos(false)// false滑出是微信QQ效果，true则是IOS效果
        sv.setLeftSwipe(true)// true向左滑动，false向右滑动
        sv.setisExpandListener(object : SwipeMenuView.IsExpandListener {
            override fun isExpandChange(isExpand: Boolean) {
                isExpand2 = isExpand
            }

        })

        var pic = helper.getView<ImageView>(R.id.iv_col_bedtime)
        ImageUtil.loadImage(mContext, item.bp, pic)
        helper.setText(R.id.tv_col_bed_name,item.bst)


        helper.addOnClickListener(R.id.collect_bedtime_item_delete)

        var view2 = helper.getView<View>(R.id.collect_bedtime_item_ll)
        view2.setOnClickListener {
            // While the last reported menu state is expanded, the tap is ignored and no story
            // screen opens.
            if (!isExpand2) {

                // All seven values are written before startActivity, so the opened screen can read
                // the chosen story from preferences.
                SPUtil.put(mContext, Constant.BEDTIME_BD, item.bd)
                SPUtil.put(mContext, Constant.BEDTIME_BT, item.bt)
                SPUtil.put(mContext, Constant.BEDTIME_BP, item.bp)
                SPUtil.put(mContext, Constant.BEDTIME_BC, item.bc)
                SPUtil.put(mContext, Constant.BEDTIME_MC, item.mc)
                // Only bid is converted with toInt before it is stored; the other fields are
                // stored as they are.
                SPUtil.put(mContext, Constant.BEDTIME_BID, item.bid.toInt())
                SPUtil.put(mContext, Constant.BEDTIME_NUM, item.num)
                mContext.startActivity<Activity_BedTimeList>()
            }
        }

    }
}
