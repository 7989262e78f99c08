/*
 * Binds each question item to item_myquestion: text fields, a circle-cropped avatar with a default
 * image, and a marker shown only when p is "1". Each row is a left-swiping SwipeMenuView that
 * writes its expand state to the single adapter field isExpand2. Row taps open
 * QuestionDetailActivity only while that field is false. Delete-button taps go to the activity's
 * item-child click listener.
 */
package com.brinetor.tiantianhuiben.module.question

import android.widget.ImageView
import android.widget.LinearLayout
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.MyQuestionBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.view.SwipeMenuView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation
import org.jetbrains.anko.startActivity

class MyQuestionAdapter : BaseQuickAdapter<MyQuestionBean.LBean, BaseViewHolder>(R.layout.item_myquestion) {

    override fun convert(helper: BaseViewHolder, item: MyQuestionBean.LBean) {
        val root = helper.getView<SwipeMenuView>(R.id.myquestion_item_root)
        root.setIos(true)
        root.setLeftSwipe(true)
        // A new listener is set on every bind. Every row writes the same adapter field.
        root.setisExpandListener(object : SwipeMenuView.IsExpandListener {
            override fun isExpandChange(isExpand: Boolean) {
                isExpand2 = isExpand
            }
        })

        helper.setText(R.id.myquestion_item_con, item.con)
        helper.setVisible(R.id.myquestion_item_p, item.p == "1")
        val pic = helper.getView<ImageView>(R.id.myquestion_item_photo)
        ImageUtil.loadImage(mContext, item.photo, pic, CropCircleTransformation(mContext), R.mipmap.me_head_boy)
        helper.setText(R.id.myquestion_item_name, item.name)
        helper.setText(R.id.myquestion_item_time, item.time)
        helper.setText(R.id.myquestion_item_scuss, item.scuss)
        // Registers the delete button so its clicks reach setOnItemChildClickListener in the
        // activity.
        helper.addOnClickListener(R.id.myquestion_item_delete)
        val itemLl = helper.getView<LinearLayout>(R.id.myquestion_item_ll)
        itemLl.setOnClickListener {
            // Blocks opening the detail while a swipe menu is open; this reads the adapter-wide
            // flag, not this row's own state.
            if (!isExpand2) {
                mContext.startActivity<QuestionDetailActivity>("mpro_id" to item.mpro_id)
            }
        }
    }

    /**
     * One flag for the whole adapter, holding the last expand state reported by any row.
     */
    var isExpand2: Boolean = false
}
