/*
 * Binds each PrizeBean.LBean to the item_prize layout for PrizeActivity's list, taking the image
 * from u, the name from nm, the status from sn and the detail line from n.
 */
package com.brinetor.tiantianhuiben.module.prize

import android.graphics.Color
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.PrizeBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PrizeAdapter : BaseQuickAdapter<PrizeBean.LBean, BaseViewHolder>(R.layout.item_prize) {

  override fun convert(helper: BaseViewHolder, item: PrizeBean.LBean) {
    val pic = helper.getView<ImageView>(R.id.prize_item_pic)
    ImageUtil.loadImage(mContext, item.u, pic)
    helper.setText(R.id.prize_item_name, item.nm)
    // Only an exact "未发货" status is drawn red (#ff4f4f), and any other value, null included, is
    // black. For example, sn = "未发货" gives red text reading 状态未发货.
    helper.setTextColor(R.id.prize_item_status, if (item.sn == "未发货") Color.parseColor("#ff4f4f") else Color.parseColor("#000000"))
    helper.setText(R.id.prize_item_status, "状态" + item.sn)
    helper.setText(R.id.prize_item_detail, item.n)
  }


}
