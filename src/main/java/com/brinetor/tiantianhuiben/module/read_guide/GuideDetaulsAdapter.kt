/*
 * Binds each list row to one group of guide entries: the row title comes from the group's first
 * entry and a nested AdapterGuideDetailItem list shows all entries of the group. The nested list
 * starts hidden with a right arrow, and tapping the title switches between shown with a down arrow
 * and hidden with a right arrow.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.NewGuideDetailsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GuideDetaulsAdapter : BaseQuickAdapter<ArrayList<NewGuideDetailsBean.IBean.KPBean>,BaseViewHolder> {
    constructor():super(R.layout.item_guide_details)

    override fun convert(helper: BaseViewHolder, item: ArrayList<NewGuideDetailsBean.IBean.KPBean>) {
        // Local to this bind, so a row bound again starts collapsed, matching the GONE and right
        // arrow set below.
        var isOpen = false
        // An empty group leaves the title text as it was.
        if (item.size > 0) {
            helper.getView<TextView>(R.id.tv_title).text = item[0].bn
        }
        val rc_child = helper.getView<RecyclerView>(R.id.rc_child)
        val title = helper.getView<TextView>(R.id.tv_title)
        rc_child.visibility = View.GONE
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(R.mipmap.guide_right), null)
        rc_child.layoutManager = LinearLayoutManager(mContext)
        // A new child adapter is made on each bind and gets the whole group, including the entry
        // that gives the title.
        val childAdapter = AdapterGuideDetailItem()
        rc_child.adapter = childAdapter
        childAdapter.setNewData(item)

        helper.getView<TextView>(R.id.tv_title).setOnClickListener {
            if (!isOpen) {
                rc_child.visibility = View.VISIBLE
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(R.mipmap.guide_down), null)
                isOpen = true
            } else {
                rc_child.visibility = View.GONE
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(R.mipmap.guide_right), null)
                isOpen = false
            }
        }
    }
}
