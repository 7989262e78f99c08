/*
 * Renders each category group as a row with a picture, a name, a clickable theme area and a nested
 * three-column grid of the group's entries. A tap on the theme area is only registered here and
 * reaches the activity's child-click listener. A tap on a grid entry opens BookListActivity
 * directly, passing the entry name, the group letter and the entry key. Every group except "b" is
 * cut down to six entries before it is bound.
 */
package com.brinetor.tiantianhuiben.module.book

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BookClassifyBean
import com.brinetor.tiantianhuiben.bean.classify.AllClassifyBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

/**
 * 全部分类适配器
 */
class AllClassifyAdapter : BaseQuickAdapter<AllClassifyBean, BaseViewHolder>(R.layout.item_allclassify) {
    override fun convert(helper: BaseViewHolder, item: AllClassifyBean) {
        var pic = helper.getView<ImageView>(R.id.allclassify_item_theme_pic)
        ImageUtil.loadImage(mContext, item.p, pic)
        helper.setText(R.id.allclassify_item_theme_name, item.n)
        //添加点击事件
        helper.addOnClickListener(R.id.allclassify_item_theme_ll)
        //右边列表
        var innerList = helper.getView<RecyclerView>(R.id.allclassify_item_right_list)
        innerList.layoutManager = GridLayoutManager(mContext, 3)
        // A new inner adapter and listener are created on every bind, so no grid state carries
        // over between rows.
        var adapter = AllClassifyItemRightAdapter()
        adapter.openLoadAnimation(2)
        innerList.adapter = adapter

        //adapter条目点击监听
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                var bean = adapter.data[position] as BookClassifyBean.IBean.InnerBean

                // k is converted with toInt, so it has to hold a decimal integer string.
                mContext.startActivity<BookListActivity>("classify_n" to bean.n, "aswpln" to item.aswpln, "aswpln_value" to bean.k.toInt())
            }
        })




        var size = item.i.size
        // The "b" group always shows all of its entries.
        if (item.aswpln.equals("b")) {
            adapter.setNewData(item.i)
        } else if (size < 7) { //只显示
            adapter.setNewData(item.i)
        } else { //超过6个，取前面6个
            // For example, size 9 gives last=2, so the loop runs three times and removes index 6
            // each time, leaving 6 entries. The removal changes item.i in place, so the bean
            // itself keeps the shortened list.
            val last = size - 7
            if (last >= 0) {
                for (index in 0..last) {
                    item.i.removeAt(6)
                }
            }
            adapter.setNewData(item.i)
        }


    }


    /*
    * 右边的适配器
    * */
    class AllClassifyItemRightAdapter : BaseQuickAdapter<BookClassifyBean.IBean.InnerBean, BaseViewHolder>(R.layout.item_allclassify_right) {
        override fun convert(helper: BaseViewHolder, item: BookClassifyBean.IBean.InnerBean) {
            helper.setText(R.id.allclassify_item_right_name, item.n)
        }

    }
}
