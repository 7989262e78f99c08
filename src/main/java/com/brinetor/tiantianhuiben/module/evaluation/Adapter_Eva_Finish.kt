/*
 * Binds a finished-evaluation result item: it loads the item's picture into the image view, sizes
 * that view's height from the screen width, and shows the item's name below it.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.answerEvalutationBean
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class Adapter_Eva_Finish : BaseQuickAdapter<answerEvalutationBean.IBean.BBean,BaseViewHolder>(R.layout.item_eva_finishi){
    override fun convert(helper: BaseViewHolder, item: answerEvalutationBean.IBean.BBean) {
        val iv_eva_finish = helper.getView<ImageView>(R.id.iv_eva_finish)
        ImageUtil.loadImage(mContext,item.pic,iv_eva_finish)
        val layoutParams = iv_eva_finish.layoutParams
        val screenWidth = ScreenUtil.getScreenWidth(mContext)
        // The height is half of what is left after taking 40dp off the screen width: on a 1080 px
        // screen where 40dp is 120 px, that gives (1080 - 120) / 2 = 480 px.
        layoutParams.height=(screenWidth-DensityUtil.dp2px(mContext,40f))/2
        helper.getView<TextView>(R.id.tv_eva_finish).text=item.nm

    }

}
