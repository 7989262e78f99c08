package com.brinetor.tiantianhuiben.module.clock

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.PclockBookBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.backgroundResource

// 打卡 - 选择
class AdapterClockReleaseBook :
        BaseQuickAdapter<PclockBookBean.LBean,BaseViewHolder>(R.layout.item_release_book){

    var isfirst = true

    override fun convert(helper: BaseViewHolder, item: PclockBookBean.LBean) {
        // Only the first item bound after the adapter is created is preselected: choose is set, and
        // the flag then stays false for this adapter. Every row shows the selected corner when its
        // item is chosen and the unselected one otherwise, so a reused row does not keep another
        // book's corner.
        if (isfirst){
            item.isChoose = true
            isfirst = !isfirst
        }
        helper.getView<View>(R.id.iv_release_conner).backgroundResource = if (item.isChoose) R.mipmap.eva_conner_in else R.mipmap.eva_conner_out

        ImageUtil.loadCenterCropImage(mContext,item.p,helper.getView<ImageView>(R.id.iv_release))

        helper.getView<TextView>(R.id.tv_book_name).text = item.n

    }

}
