/*
 * Adapter for the plan's unread books. It shares item_readplan_readlist with the read-list
 * adapter, so both lists look alike. Each row gets a cover a third of the screen width tall,
 * loaded by ImageUtil from pic, with the book's nm as its caption.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ReadPlanUnReadListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/*
* 计划-未读好书-适配器
* */
class AdapterReadPlanUnReadList:BaseQuickAdapter<ReadPlanUnReadListBean.Lbean,BaseViewHolder>(R.layout.item_readplan_readlist) {
    override fun convert(helper: BaseViewHolder?, item: ReadPlanUnReadListBean.Lbean?) {

        val iv_item_readlist = helper!!.getView<ImageView>(R.id.iv_item_readlist)
        // The helper!! above smart-casts helper to non-null, so no second !! is needed here.
        val tv_item_readlist = helper.getView<TextView>(R.id.tv_item_readlist)
        var layoutParams = iv_item_readlist.layoutParams
        layoutParams.height= ScreenUtil.getScreenWidth(mContext) / 3

        tv_item_readlist.text=item!!.nm
        // The item!! on the line above already made item non-null for this call.
        ImageUtil.loadImage(mContext,item.pic,iv_item_readlist)

    }
}
