/*
 * Renders a list of English levels in two layouts, left and right, chosen by each item's itemType.
 * Both layouts are filled the same way: a full-width image keeping a fixed aspect ratio, the level
 * title et, and an emn/en count from the item's bean.
 */
package com.brinetor.tiantianhuiben.module.english

import android.widget.ImageView
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.english_level.EngLevelLeftBean
import com.brinetor.tiantianhuiben.bean.english_level.EngLevelRightBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AdapterEnglish : BaseMultiItemQuickAdapter<EnglishLevelData, BaseViewHolder> (null){

    init {
        addItemType(EnglishLevelData.ENGLEVEL_LEFT, R.layout.item_english_left)
        addItemType(EnglishLevelData.ENGLEVEL_RIGHT, R.layout.item_english_right)
    }

    /**
     * ENGLEVEL_LEFT items must be EngLevelLeftBean and ENGLEVEL_RIGHT items must be
     * EngLevelRightBean, since each branch casts by type and a mismatch throws ClassCastException.
     */
    override fun convert(helper: BaseViewHolder, item: EnglishLevelData) {
        if (item.itemType == EnglishLevelData.ENGLEVEL_LEFT) {
            val iv_level_left = helper.getView<ImageView>(R.id.iv_level_left)
            iv_level_left.layoutParams.width = ScreenUtil.getScreenWidth(mContext)
            // Keeps a 1242:665 ratio using integer division: a 1080-pixel-wide screen gives
            // 1080*665/1242 = 578 pixels of height.
            iv_level_left.layoutParams.height = ScreenUtil.getScreenWidth(mContext)*665/1242
            helper.getView<TextView>(R.id.tv_level_left_le).text = (item as EngLevelLeftBean).bean.et
            helper.getView<TextView>(R.id.tv_level_left_num).text = "${(item as EngLevelLeftBean).bean.emn}/${(item as EngLevelLeftBean).bean.en}"
            ImageUtil.loadImage(mContext,(item as EngLevelLeftBean).bean.ep,iv_level_left)
        }
        // Same steps as the left branch, bound to the right layout's views.
        if (item.itemType == EnglishLevelData.ENGLEVEL_RIGHT) {
            val iv_level_right = helper.getView<ImageView>(R.id.iv_level_right)
            iv_level_right.layoutParams.width = ScreenUtil.getScreenWidth(mContext)
            iv_level_right.layoutParams.height = ScreenUtil.getScreenWidth(mContext)*665/1242
            helper.getView<TextView>(R.id.tv_level_right_le).text = (item as EngLevelRightBean).bean.et
            helper.getView<TextView>(R.id.tv_level_right_num).text = "${(item as EngLevelRightBean).bean.emn}/${(item as EngLevelRightBean).bean.en}"
            ImageUtil.loadImage(mContext,(item as EngLevelRightBean).bean.ep,iv_level_right)
        }
    }

}
