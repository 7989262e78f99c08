/*
 * Binds question entries to rows that show the text n. When p is not empty, a row also shows an
 * image box loaded from p. The first three rows, by adapter position, each get their own
 * background color, applied to both the text and the image box.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BookQABean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.backgroundColor

// 打卡 - 设置检查问题
class AdapterClockQuestion :
        BaseQuickAdapter<BookQABean.IBean.BPBean,BaseViewHolder>(R.layout.item_clock_question_item){

    override fun convert(helper: BaseViewHolder, item: BookQABean.IBean.BPBean) {
        helper.getView<TextView>(R.id.tv_item_clock_question).text = item.n

        // Visibility is set in both branches, so a recycled row never keeps the previous item's
        // image box.
        if (item.p!=""){ // 有配图
            helper.getView<RelativeLayout>(R.id.ll_bg).visibility = View.VISIBLE
            ImageUtil.loadImage(mContext,item.p,helper.getView<ImageView>(R.id.iv_item_clock_question))
        }else{
            helper.getView<RelativeLayout>(R.id.ll_bg).visibility = View.GONE
        }

        // Positions 3 and later match no branch, so their text and image box keep whatever
        // background the view already has.
        when(helper.adapterPosition){
            0->{
                helper.getView<View>(R.id.tv_item_clock_question).backgroundColor = Color.parseColor("#FF834D")
                helper.getView<View>(R.id.ll_bg).backgroundColor = Color.parseColor("#FF834D")
            }
            1->{
                helper.getView<View>(R.id.tv_item_clock_question).backgroundColor = Color.parseColor("#FFBA43")
                helper.getView<View>(R.id.ll_bg).backgroundColor = Color.parseColor("#FFBA43")
            }
            2->{
                helper.getView<View>(R.id.tv_item_clock_question).backgroundColor = Color.parseColor("#8AD367")
                helper.getView<View>(R.id.ll_bg).backgroundColor = Color.parseColor("#8AD367")
            }
        }
    }
}
