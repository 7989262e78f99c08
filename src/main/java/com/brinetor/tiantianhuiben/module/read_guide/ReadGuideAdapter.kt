/*
 * Renders a list that mixes section headers with book cards. Types GUIDE0 and GUIDE2 share the
 * header layout and differ only in their fixed title. Types GUIDE1 and GUIDE3 share the card
 * layout and fill the same views. The item type chosen in convert decides the cast, so a GUIDE1
 * item must be a ReadGuide1Bean and a GUIDE3 item a ReadGuide3Bean, or the cast throws
 * ClassCastException.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.widget.ImageView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.readguide.ReadGuide1Bean
import com.brinetor.tiantianhuiben.bean.readguide.ReadGuide3Bean
import com.brinetor.tiantianhuiben.bean.readguide.ReadGuideData
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The null argument starts the adapter with no data list; items are supplied later through the
 * adapter's data methods.
 */
class ReadGuideAdapter(): BaseMultiItemQuickAdapter<ReadGuideData,BaseViewHolder>(null){
    init {
        // Each item type maps to a layout, so the two header types can reuse one layout and the
        // two card types another.
        addItemType(ReadGuideData.GUIDE0, R.layout.item_readtop)
        addItemType(ReadGuideData.GUIDE1, R.layout.item_readguide)
        addItemType(ReadGuideData.GUIDE2, R.layout.item_readtop)
        addItemType(ReadGuideData.GUIDE3, R.layout.item_readguide)
    }

    override fun convert(helper: BaseViewHolder, item: ReadGuideData) {
        when(item.itemType){
            // Header rows only set their fixed title text.
            ReadGuideData.GUIDE0 -> helper.setText(R.id.tv_read_top,"正在读的书")
            ReadGuideData.GUIDE1 ->{
                // The cast relies on itemType matching the concrete class, as the overview
                // requires.
                val newItem = item as ReadGuide1Bean
                helper.setText(R.id.readguide_item_name,newItem.bean.n)
                val pic = helper.getView<ImageView>(R.id.readguide_item_pic)
                ImageUtil.loadImage(mContext,newItem.bean.p,pic)
                helper.setText(R.id.readguide_item_classify,newItem.bean.ab)
                helper.setText(R.id.readguide_item_reason,newItem.bean.tj)
                // The value of bb is converted with toString() before setText shows it.
                helper.setText(R.id.readguide_item_bb,newItem.bean.bb.toString())
                helper.setText(R.id.readguide_item_lnum,newItem.bean.lnum)
                // The click on this child view is handed to whichever item-child click listener
                // the adapter's owner registers.
                helper.addOnClickListener(R.id.readguide_item_readguide)
            }
            ReadGuideData.GUIDE2 -> helper.setText(R.id.tv_read_top,"最近看过")
            // Same binding as GUIDE1, but read from a ReadGuide3Bean.
            ReadGuideData.GUIDE3 ->{
                val newItem = item as ReadGuide3Bean
                helper.setText(R.id.readguide_item_name,newItem.bean.n)
                val pic = helper.getView<ImageView>(R.id.readguide_item_pic)
                ImageUtil.loadImage(mContext,newItem.bean.p,pic)
                helper.setText(R.id.readguide_item_classify,newItem.bean.ab)
                helper.setText(R.id.readguide_item_reason,newItem.bean.tj)
                helper.setText(R.id.readguide_item_bb,newItem.bean.bb.toString())
                helper.setText(R.id.readguide_item_lnum,newItem.bean.lnum)
                helper.addOnClickListener(R.id.readguide_item_readguide)
            }
        }
    }

}
