/*
 * Binds each prize record to an item_mypresent row: the image comes from p, the gift name from n,
 * the status from s, and a prize-tier label is chosen from d. MyPresentActivity fills the adapter
 * and reads the same records back on item clicks.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.MyPresentBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyPrenterAdapter :BaseQuickAdapter<MyPresentBean.LBean,BaseViewHolder>(R.layout.item_mypresent){
    override fun convert(helper: BaseViewHolder, item: MyPresentBean.LBean) {
        ImageUtil.loadImage(mContext,item.p,helper.getView<ImageView>(R.id.iv_item_myprent))
        helper.getView<TextView>(R.id.tv_item_myprent_name).text="礼包：${item.n}"
        helper.getView<TextView>(R.id.tv_item_myprent_state).text="状态：${item.s}"
        // Only d values "2" to "5" set the label; for example, "3" gives 三等奖. Any other value
        // leaves tv_jiang as it was.
        when(item.d) {
            "2" -> {helper.getView<TextView>(R.id.tv_jiang).text = "二等奖"}
            "3" -> {helper.getView<TextView>(R.id.tv_jiang).text = "三等奖"}
            "4" -> {helper.getView<TextView>(R.id.tv_jiang).text = "四等奖"}
            "5" -> {helper.getView<TextView>(R.id.tv_jiang).text = "五等奖"}

        }

    }
}
