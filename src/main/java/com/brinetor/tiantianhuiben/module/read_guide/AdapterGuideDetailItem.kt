/*
 * Binds each detail entry into guide_details_adapter_item. It logs the pcn text and shows a
 * cleaned copy of it in tv_item_guide. It then loads pic into iv_item_guide through
 * ImageUtilsFitWidth, passing default_icon.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.NewGuideDetailsBean
import com.brinetor.tiantianhuiben.utils.ImageUtilsFitWidth
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

class AdapterGuideDetailItem : BaseQuickAdapter<NewGuideDetailsBean.IBean.KPBean, BaseViewHolder>(R.layout.guide_details_adapter_item){
    override fun convert(helper: BaseViewHolder, item: NewGuideDetailsBean.IBean.KPBean) {
        Logger.d(item.pcn)
        // Literal "\n" pairs become line breaks and "&nbsp;" becomes a plain space, since the
        // TextView does not parse HTML.
        helper.getView<TextView>(R.id.tv_item_guide).text = item.pcn.replace("\\n","\n").replace("&nbsp;"," ")
        // The image is sized by ImageUtilsFitWidth to the view's width, so rows can differ in
        // height with each picture.
        ImageUtilsFitWidth.loadIntoUseFitWidth(mContext,item.pic,R.mipmap.default_icon ,helper.getView<ImageView>(R.id.iv_item_guide))
    }
}
