/*
 * Adapter for recommended picture books that reuses item_eva_finishi like the next-week adapter.
 * Each cell's cover, a third of the screen width tall, loads from pic through ImageUtil, and nm
 * fills the caption.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.WeekBookListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/*
* 推荐绘本-适配器
* */
class AdapterWeekBook:BaseQuickAdapter<WeekBookListBean.LBean,BaseViewHolder>(R.layout.item_eva_finishi) {
    override fun convert(helper: BaseViewHolder, item: WeekBookListBean.LBean) {
        val iv_eva_finish = helper.getView<ImageView>(R.id.iv_eva_finish)
        var layoutParams = iv_eva_finish.layoutParams
        // For example, a 720-pixel-wide screen gives a 240-pixel-tall cover.
        layoutParams.height= ScreenUtil.getScreenWidth(mContext) / 3
        ImageUtil.loadImage(mContext, item.pic, iv_eva_finish)
        helper.setText(R.id.tv_eva_finish,item.nm)
    }
}
