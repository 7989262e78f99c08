/*
 * Binds each English course list row: it sizes and loads the cover picture, sets the title, and
 * picks the play and mic icons from two item flags. It also registers three child views for
 * clicks, so taps reach the adapter's item-child click listener set by the owning screen.
 */
package com.brinetor.tiantianhuiben.module.english

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.EnglishListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 英语课列表
 */
class AdapterEnglishList  :BaseQuickAdapter<EnglishListBean.LBean,BaseViewHolder>(R.layout.item_english_list) {
    override fun convert(helper: BaseViewHolder, item: EnglishListBean.LBean) {
        var iv_english_pic : ImageView = helper.getView<ImageView>(R.id.iv_english_pic)
        // Integer arithmetic divides before multiplying, so a 1080-pixel screen gives 1080 / 24 =
        // 45, then 45 * 7 = 315 pixels wide.
        iv_english_pic.layoutParams.width = ScreenUtil.getScreenWidth(mContext) / 24*7
        val epkp = item.epkp
        ImageUtil.loadImage(mContext,epkp,iv_english_pic)
        var iv_english_play : ImageView = helper.getView<ImageView>(R.id.iv_english_play)
        var iv_english_mic : ImageView = helper.getView<ImageView>(R.id.iv_english_mic)
        var tv_name : TextView = helper.getView<TextView>(R.id.tv_name)
        helper.addOnClickListener(R.id.iv_english_play)
        helper.addOnClickListener(R.id.iv_english_mic)
        helper.addOnClickListener(R.id.ll_list_click)
        tv_name.text = item.epkt
        // Only the exact string "1" selects the first icon; any other value, including null,
        // selects the _ed variant.
        if (item.epkl == "1"){
            iv_english_play.setImageResource(R.mipmap.item_eng_play)
        }else{
            iv_english_play.setImageResource(R.mipmap.item_eng_play_ed)
        }
        if (item.epkr == "1"){
            iv_english_mic.setImageResource(R.mipmap.item_eng_mic)
        }else{
            iv_english_mic.setImageResource(R.mipmap.item_eng_mic_ed)
        }
    }
}
