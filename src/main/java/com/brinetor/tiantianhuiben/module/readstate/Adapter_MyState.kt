/*
 * Binds one of the user's own posts into item_my_readstate: the time with its first two characters
 * enlarged, the text, level, day and like fields, a three-column image grid fed by
 * Adapter_Adapter_MyState, and the like styling. Tapping an image opens MyStateBrowseActivity at
 * that image, and taps on the like area go to the adapter's child-click callback.
 */
package com.brinetor.tiantianhuiben.module.readstate

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.MyStateListBean
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.MyStateBrowseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

class Adapter_MyState : BaseQuickAdapter<MyStateListBean.LBean.F, BaseViewHolder>(R.layout.item_my_readstate) {
    override fun convert(helper: BaseViewHolder, item: MyStateListBean.LBean.F) {
        val rcList = helper.getView<RecyclerView>(R.id.rc_myreadstateitem)
        val timeView = helper.getView<TextView>(R.id.tv_mystate_time)
        val contentView = helper.getView<TextView>(R.id.tv_mystateitem_content)
        val classView = helper.getView<TextView>(R.id.tv_mystateitem_cla)
        val contView = helper.getView<TextView>(R.id.tv_myreadstateitem_conti)
        val conutView = helper.getView<TextView>(R.id.tv_myreadstateitem_zan)
        val iconView = helper.getView<ImageView>(R.id.iv_myreadstateitem_zan)
        val timeStr = item.ts
        val spanString = SpannableString(timeStr)
        //时间的前两个字符放大为两倍
        val span = RelativeSizeSpan(2f)
        // The span covers indices 0 to 2, so ts needs at least two characters or setSpan throws.
        spanString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        timeView.text = spanString

        contentView.text = item.c
        classView.text = item.lev
        conutView.text = item.z
        contView.text = item.day

        // A new layout manager and image adapter are built on every bind, so a recycled row never
        // keeps the previous post's images.
        rcList.layoutManager = WrapContentGridLayoutManager(mContext,3)
        val imgAdapter = Adapter_Adapter_MyState()
        rcList.adapter = imgAdapter
        imgAdapter.setNewData(item.img)
        // Position indexes into item.img, because that list is the nested adapter's data.
        imgAdapter.setOnItemClickListener { adapter, view, position ->
            toImageBrowse(position, item)

        }
        helper.addOnClickListener(R.id.ll_myreadstateitem_zan)
        // Only "1" gives the orange liked style, and any other value gets grey. Both branches set
        // the icon and the colour so that a recycled row drops its old state.
        if (item.b.equals("1")) {
            iconView.setBackgroundResource(R.mipmap.readstate_dianzan1)
            conutView.setTextColor(Color.parseColor("#FF8248"))

        } else {
            iconView.setBackgroundResource(R.mipmap.readstate_dianzan2)
            conutView.setTextColor(Color.parseColor("#BDBDBD"))
        }
    }

    //打开图片浏览页
    fun toImageBrowse(location: Int, item: MyStateListBean.LBean.F) {
        // Passes the tapped index as "location", plus the post's fid and mid, as intent extras
        // through Anko.
        mContext.startActivity<MyStateBrowseActivity>("location" to location,"fid" to item.fid, "mid" to item.mid)
    }
}
