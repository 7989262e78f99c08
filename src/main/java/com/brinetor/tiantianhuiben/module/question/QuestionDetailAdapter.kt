/*
 * Binds the rows of a question detail list, which come in four kinds: the question post with up to
 * three photos, a selectable option row, and two kinds of reply row. The constructor links each
 * itemType constant to its layout. `convert` checks the itemType, casts the item to the bean class
 * for that type and fills the recycled holder. Photo taps are registered as child clicks, so they
 * reach whatever item-child listener the host sets on this adapter.
 */
package com.brinetor.tiantianhuiben.module.question

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailBean0
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailBean1
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailBean2
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailBean3
import com.brinetor.tiantianhuiben.bean.question_detail_data.QuestionDetailData
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * Passing null gives an adapter that starts with no rows; the data is supplied later through the
 * adapter's data-setting calls.
 */
class QuestionDetailAdapter : BaseMultiItemQuickAdapter<QuestionDetailData, BaseViewHolder>(null) {
    init {
        addItemType(QuestionDetailData.questionDetail0, R.layout.item_questiondetail0)
        addItemType(QuestionDetailData.questionDetail1, R.layout.item_questiondetail1)
        addItemType(QuestionDetailData.questionDetail2, R.layout.item_questiondetail2)
        addItemType(QuestionDetailData.questionDetail3, R.layout.item_questiondetail3)
    }

    /**
     * Only the four registered types have a branch; any other itemType leaves the holder
     * untouched.
     */
    override fun convert(helper: BaseViewHolder, item: QuestionDetailData) {
        val itemType = item.itemType
        if (itemType == QuestionDetailData.questionDetail0) {
            // The cast depends on the item's itemType matching its bean class; a mismatched pair
            // throws here.
            val wBean = (item as QuestionDetailBean0).w
            val screenWidth = ScreenUtil.getScreenWidth(mContext)
            val image1 = helper.getView<ImageView>(R.id.questiondetail0_image1)
            val image2 = helper.getView<ImageView>(R.id.questiondetail0_image2)
            val image3 = helper.getView<ImageView>(R.id.questiondetail0_image3)
            val head = helper.getView<ImageView>(R.id.questiondetail0_head)
            // Each photo slot's height is a third of the screen width minus 50dp, using integer
            // division. For example, a 1080px screen at density 3 gives (1080 - 150) / 3 = 310px.
            image1.layoutParams.height = (screenWidth - DensityUtil.dp2px(mContext, 50f)) / 3
            image2.layoutParams.height = (screenWidth - DensityUtil.dp2px(mContext, 50f)) / 3
            image3.layoutParams.height = (screenWidth - DensityUtil.dp2px(mContext, 50f)) / 3
            ImageUtil.loadImage(mContext, wBean.photo, head, CropCircleTransformation(mContext), R.mipmap.me_head_boy)
            helper.setText(R.id.questiondetail0_title, wBean.con)
            helper.setText(R.id.questiondetail0_name, wBean.name)
            helper.setText(R.id.questiondetail0_time, wBean.time)
            // Each of the three photo slots is registered as a clickable child, whether or not it
            // is filled; the `isClickable` flags below switch off the unused ones.
            helper.addOnClickListener(R.id.questiondetail0_image1)
            helper.addOnClickListener(R.id.questiondetail0_image2)
            helper.addOnClickListener(R.id.questiondetail0_image3)
            // The number of pictures decides how many slots are filled: 0 hides the whole photo
            // row, and 1 to 3 fill that many slots in order while hiding the rest. Only sizes 0 to
            // 3 have a branch.
            when (wBean.pic.size) {
                0 -> helper.setVisible(R.id.questiondetail0_image_ll, false)
                1 -> {
                    helper.setVisible(R.id.questiondetail0_image_ll, true)
                    ImageUtil.loadImage(mContext, wBean.pic.get(0).bimg, image1)
                    helper.setVisible(R.id.questiondetail0_image2, false)
                    helper.setVisible(R.id.questiondetail0_image3, false)
                    // Visibility and clickability are set again on every bind because holders are
                    // reused across posts with different photo counts.
                    image1.isClickable = true
                    image2.isClickable = false
                    image3.isClickable = false
                }
                2 -> {
                    helper.setVisible(R.id.questiondetail0_image_ll, true)
                    ImageUtil.loadImage(mContext, wBean.pic.get(0).bimg, image1)
                    ImageUtil.loadImage(mContext, wBean.pic.get(1).bimg, image2)
                    helper.setVisible(R.id.questiondetail0_image2, true)
                    helper.setVisible(R.id.questiondetail0_image3, false)
                    image1.isClickable = true
                    image2.isClickable = true
                    image3.isClickable = false

                }
                3 -> {
                    helper.setVisible(R.id.questiondetail0_image_ll, true)
                    ImageUtil.loadImage(mContext, wBean.pic.get(0).bimg, image1)
                    ImageUtil.loadImage(mContext, wBean.pic.get(1).bimg, image2)
                    ImageUtil.loadImage(mContext, wBean.pic.get(2).bimg, image3)
                    helper.setVisible(R.id.questiondetail0_image2, true)
                    helper.setVisible(R.id.questiondetail0_image3, true)
                    image1.isClickable = true
                    image2.isClickable = true
                    image3.isClickable = true
                }
            }
        } else if (itemType == QuestionDetailData.questionDetail1) {
            val lBean = item as QuestionDetailBean1
            val icon = helper.getView<ImageView>(R.id.questiondetail1_left_icon)
            // The icon's selected state and the row background both follow `isSelect`, so a
            // selected row gets both the selected icon and the fff7d8 background.
            icon.isSelected = lBean.isSelect
            helper.setBackgroundRes(R.id.questiondetail1_root, if (lBean.isSelect) R.color.color_fff7d8 else R.color.color_ececec);
        } else if (itemType == QuestionDetailData.questionDetail2) {
            // This reply row shows only content, name and time, with no avatar; the next branch
            // adds a round-cropped avatar to the same three fields.
            val lBean = (item as QuestionDetailBean2).zjBean
            helper.setText(R.id.questiondetail2_con, lBean.con)
            helper.setText(R.id.questiondetail2_name, lBean.name)
            helper.setText(R.id.questiondetail2_time, lBean.time)
        } else if (itemType == QuestionDetailData.questionDetail3) {
            val lBean = (item as QuestionDetailBean3).yhBean
            val head = helper.getView<ImageView>(R.id.questiondetail3_head)
            ImageUtil.loadImage(mContext, lBean.photo, head, CropCircleTransformation(mContext), R.mipmap.me_head_boy)
            helper.setText(R.id.questiondetail3_con, lBean.con)
            helper.setText(R.id.questiondetail3_name, lBean.name)
            helper.setText(R.id.questiondetail3_time, lBean.time)
        }
    }
}
