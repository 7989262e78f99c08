/*
 * Binds recommended books to rows that show only the cover image, loaded from book_pic into
 * iv_rec_release. No text or selection state is bound here.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.RecommendBookBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

// 打卡 - 选择
class AdapterClockReleaseRecBook :
        BaseQuickAdapter<RecommendBookBean.LBean,BaseViewHolder>(R.layout.item_release_rec_book){

    override fun convert(helper: BaseViewHolder, item: RecommendBookBean.LBean) {
        ImageUtil.loadImage(mContext,item.book_pic,helper.getView<ImageView>(R.id.iv_rec_release))
    }
}
