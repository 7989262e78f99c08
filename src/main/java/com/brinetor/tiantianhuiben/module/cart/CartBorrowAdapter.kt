/*
 * Binds the books in the borrow cart into swipeable rows showing a cover, details and a checkbox.
 * A checkbox change is stored on the item's choosed field and announced with a
 * CartBorrowCheckChangeEvent on the default EventBus. Tapping a row opens BookDetailActivity with
 * the item's bId, unless a swipe menu is open. Clicks on the delete button go to the adapter's
 * child-click listener. Every row shares one expand flag.
 */
package com.brinetor.tiantianhuiben.module.cart

import android.view.View
import android.widget.ImageView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BorrowCartBean
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.view.SwipeMenuView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class CartBorrowAdapter : BaseQuickAdapter<BorrowCartBean.LBean, BaseViewHolder>(R.layout.item_cart_borrow) {
    /**
     * A single adapter-level flag holds the last expand state reported by any row's swipe menu,
     * not a separate state for each row.
     */
    var isExpand2: Boolean = false

    override fun convert(helper: BaseViewHolder, item: BorrowCartBean.LBean) {
        val sv = helper.getView(R.id.cart_borrow_item_root) as SwipeMenuView
        sv.setIos(false)
        sv.setLeftSwipe(true)
        sv.setisExpandListener(object : SwipeMenuView.IsExpandListener {
            override fun isExpandChange(isExpand: Boolean) {
                isExpand2 = isExpand
            }
        })

        val pic = helper.getView(R.id.cart_borrow_item_pic) as ImageView
        ImageUtil.loadImage(mContext, item.p, pic, RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 10f), 0), R.mipmap.default_icon)
        helper.setText(R.id.cart_borrow_item_name, item.n)
        helper.setText(R.id.cart_borrow_item_zuozhe, "作者：" + item.au)
        helper.setText(R.id.cart_borrow_item_kucun, "库存：" + item.bi)
        helper.setText(R.id.cart_borrow_item_nengli, "训练能力：" + item.ab)
        helper.setText(R.id.cart_borrow_item_jieyue, "借阅：" + item.bb + "次")
        helper.setText(R.id.cart_borrow_item_age, "适合年龄：" + item.ag)
        helper.setText(R.id.cart_borrow_item_price, "￥：" + item.gp)
        // The checked state is read from the list entry at the holder's current position, so a
        // recycled view shows that item's choice.
        helper.setChecked(R.id.cart_borrow_item_check, (getData()[helper.adapterPosition] as BorrowCartBean.LBean).choosed)
        helper.setOnCheckedChangeListener(R.id.cart_borrow_item_check, { buttonView, isChecked ->
            (getData()[helper.adapterPosition] as BorrowCartBean.LBean).choosed = isChecked
            EventBus.getDefault().post(CartFragment.CartBorrowCheckChangeEvent())
        })

        // Clicks while the swipe menu is open only close it, they don't open the detail page
        helper.getView<View>(R.id.cart_borrow_item_ll).setOnClickListener {
            if (!isExpand2) {
                mContext.startActivity<BookDetailActivity>("bId" to item.bId)
            }
        }
        // Registering the delete button makes its clicks reach the adapter's child-click listener
        // rather than the row click handler.
        helper.addOnClickListener(R.id.cart_borrow_item_delete)
    }
}
