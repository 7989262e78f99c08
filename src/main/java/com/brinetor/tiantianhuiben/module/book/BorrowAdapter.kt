/*
 * Binds the rows of the borrow list, which hold four kinds of row: a header with filter buttons
 * and a Chinese/English toggle, two book-card layouts filled from Borrow3Bean and Borrow1Bean, and
 * a cart row. The library calls convert for each visible row, and convert picks the binding by the
 * row's itemType. Taps on child views are registered with addOnClickListener, so the screen that
 * owns the adapter handles them in its child-click listener. The language toggle instead
 * broadcasts its choice through EventBus.
 */
package com.brinetor.tiantianhuiben.module.book

import android.graphics.Color
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.borrow.Borrow1Bean
import com.brinetor.tiantianhuiben.bean.borrow.Borrow3Bean
import com.brinetor.tiantianhuiben.bean.borrow.BorrowData
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus

/**
 * The null constructor argument means the adapter is built without an initial list of rows.
 */
class BorrowAdapter : BaseMultiItemQuickAdapter<BorrowData, BaseViewHolder>(null) {


    /**
     * 当前用户
     */
    var mLoginBean: LoginBean? = null;


    /**
     * Each type constant is mapped to the layout inflated for it, and convert switches on the same
     * four constants. A row whose type is not registered here has no layout to inflate.
     */
    init {
        addItemType(BorrowData.BORROW0, R.layout.item_borrow0)
        addItemType(BorrowData.BORROW3, R.layout.item_borrow3)
        addItemType(BorrowData.BORROW2, R.layout.item_borrow2)
        addItemType(BorrowData.BORROW1, R.layout.item_borrow1)
    }

    /**
     * 是否中文
     */
    var isCN = true;

    override fun convert(helper: BaseViewHolder, item: BorrowData) {
        // The stored login JSON is read from SharedPreferences and parsed again on every row bind,
        // so this field reflects whatever login was saved most recently.
        mLoginBean =
                GsonUtil.json2Bean(SPUtil.get(mContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)

        when (item.itemType) {
            BorrowData.BORROW0
            -> {
                // These ids only report taps to the owner's child-click listener; the adapter
                // itself does nothing on these taps.
                helper.addOnClickListener(R.id.borrow0_age).addOnClickListener(R.id.borrow0_theme)
                        .addOnClickListener(R.id.borrow0_awards).addOnClickListener(R.id.borrow0_all)
                        .addOnClickListener(R.id.tv_bor_cn).addOnClickListener(R.id.tv_bor_eng)

                val tv_bor_cn = helper.getView<RadioButton>(R.id.tv_bor_cn)
                val tv_bor_eng = helper.getView<RadioButton>(R.id.tv_bor_eng)
                val rg_top = helper.getView<RadioGroup>(R.id.rg_top)

                // The listener is reattached each time the header is bound. It restyles both
                // buttons so that only the checked one has the orange background and white text,
                // then posts 1 for Chinese or 2 for English.
                rg_top.setOnCheckedChangeListener { group, checkedId ->

                    if (checkedId == R.id.tv_bor_cn) {
                        tv_bor_cn.setBackgroundResource(R.drawable.shape_common_orangebtn_bg)
                        tv_bor_cn.setTextColor(Color.parseColor("#ffffff"))

                        tv_bor_eng.setBackgroundResource(R.color.transparent)
                        tv_bor_eng.setTextColor(Color.parseColor("#535353"))

                        EventBus.getDefault().post(BorrowActivity.SELECT_CN_EVENT(1))
                    }
                    if (checkedId == R.id.tv_bor_eng) {
                        tv_bor_eng.setBackgroundResource(R.drawable.shape_common_orangebtn_bg)
                        tv_bor_cn.setBackgroundResource(R.color.transparent)

                        tv_bor_eng.setTextColor(Color.parseColor("#ffffff"))
                        tv_bor_cn.setTextColor(Color.parseColor("#535353"))

                        EventBus.getDefault().post(BorrowActivity.SELECT_CN_EVENT(2))
                    }

                }

            }
            BorrowData.BORROW3
            -> {
                // The cast assumes every BORROW3 row is a Borrow3Bean; any other BorrowData with
                // this type would throw ClassCastException.
                val data = item as Borrow3Bean
                val pic_item = helper.getView<ImageView>(R.id.borrow3_item_pic)
                // The cover is loaded with a rounded-corner transformation from the
                // glide-transformations library.
                ImageUtil.loadImage(
                        mContext,
                        data.bean.book_pic,
                        pic_item,
                        RoundedCornersTransformation(mContext, 25, 3))
                helper.setText(R.id.borrow3_item_lnum, data.bean.lnum.toString())
                        .setText(R.id.borrow3_item_cnum, data.bean.cnum.toString())
                        .setText(R.id.borrow3_item_title, data.bean.book_name)
                        .setText(R.id.borrow3_item_classify, if (data.bean.abname.isNullOrEmpty()) "[八大智能]" else "[${data.bean.abname}]")
                        .setText(R.id.borrow3_item_reason, data.bean.book_bjtj)
                        .setVisible(R.id.borrow3_item_guide, (data.bean.guide == 1) or (data.bean.vocie == "1"))
                        .addOnClickListener(R.id.borrow3_item_guide)
            }
            BorrowData.BORROW2
            -> {
                // The cart row binds no data and only registers its button tap.
                helper.addOnClickListener(R.id.borrow2cart)

            }
            BorrowData.BORROW1
            -> {
                // As with BORROW3, this cast requires BORROW1 rows to be Borrow1Bean instances.
                val data = item as Borrow1Bean
                val pic_item = helper.getView<ImageView>(R.id.borrow1_item_pic)
                ImageUtil.loadImage(
                        mContext,
                        data.bean.p,
                        pic_item,
                        RoundedCornersTransformation(mContext, 25, 3))
                helper.setText(R.id.borrow1_item_lnum, data.bean.bb.toString())
                        .setText(R.id.borrow1_item_cnum, data.bean.lnum.toString())
                        .setText(R.id.borrow1_item_title, data.bean.n)
                        .setText(R.id.borrow1_item_classify, if (data.bean.ab.length==0) "[八大智能]" else "[${data.bean.ab}]")
                        .setText(R.id.borrow1_item_classify2, if (data.bean.ag.isNullOrEmpty()) "[年龄]" else "[${data.bean.ag}]")
                        .setText(R.id.borrow1_item_classify3, if (data.bean.su.isNullOrEmpty()) "[主题]" else "[${data.bean.su}]")
                        .setText(R.id.borrow1_item_reason, data.bean.tj)
                        .setVisible(R.id.borrow1_item_guide, (data.bean.guide == 1) or (data.bean.vocie == "1"))
                        .addOnClickListener(R.id.borrow1_item_guide)


            }
        }
    }
}
