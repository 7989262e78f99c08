/*
 * Binds one clock entry per item_clock row of a feed: the avatar, name and vip tag, optional io
 * text, item.hb, a streak line from item.tol, a horizontal strip of books, a like button and a
 * three-column image grid. Avatar taps open ActivityMyClock, book taps open BookDetailActivity and
 * image taps open ClockBrowserActivity, each built from the bound item; the like area is only
 * registered here as a child click target for a listener set on the adapter. Both branches of each
 * condition set the view state, because rows are recycled.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.PclockListBean
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class ClockAdapter : BaseQuickAdapter<PclockListBean.LBean.OBean, BaseViewHolder>(R.layout.item_clock) {
    override fun convert(helper: BaseViewHolder, item: PclockListBean.LBean.OBean) {
        val meVipTag = helper.getView<ImageView>(R.id.me_vip_tag)
        if(item.m == 2){
            meVipTag.visibility = View.VISIBLE
            helper.getView<TextView>(R.id.bookclock_book_name).textColor = Color.RED
        }else{
            meVipTag.visibility = View.INVISIBLE
            helper.getView<TextView>(R.id.bookclock_book_name).textColor = Color.BLACK
        }
        helper.getView<TextView>(R.id.bookclock_book_name).text = item.mn
        // isBlank treats whitespace-only io like empty and hides the whole item_today_ganxiang
        // block; tv_ganxiang is then left untouched.
        if(item.io.isBlank()){
            helper.getView<TextView>(R.id.item_today_ganxiang).visibility=View.GONE
        }else{
            helper.getView<TextView>(R.id.tv_ganxiang).text = item.io
            helper.getView<TextView>(R.id.item_today_ganxiang).visibility=View.VISIBLE
        }
        helper.getView<TextView>(R.id.tv_time).text = item.hb
        // For item.tol 5 this shows 连续打卡5天.
        helper.getView<TextView>(R.id.tv_leiji).text = "连续打卡${item.tol}天"
        ImageUtil.loadImage(mContext,item.mp, helper.getView<ImageView>(R.id.iv_head))
        helper.getView<ImageView>(R.id.iv_head).setOnClickListener {
            //跳转到我的打卡
            mContext.startActivity<ActivityMyClock>("mid" to item.ids, "name" to item.mn)
        }
        // The strip is shown only for a non-empty bp list; each bind replaces the layout manager
        // and adapter of rc_clock_book.
        if(item.bp.isNotEmpty()){
            helper.getView<TextView> (R.id.item_today_read).visibility=View.VISIBLE
            item.bp.let {
                val rcClockBook = helper.getView<RecyclerView>(R.id.rc_clock_book)
                rcClockBook.layoutManager = LinearLayoutManager(mContext)
                (rcClockBook.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
                val adapterBook = AdapterItemClock()
                rcClockBook.adapter = adapterBook
                adapterBook.setNewData(it)
                adapterBook.setOnItemClickListener { _, _, position ->
                    mContext.startActivity<BookDetailActivity>("bId" to (it[position] as PclockListBean.LBean.OBean.BPBean).bId)
                }
            }
        }else{
            helper.getView<TextView>(R.id.item_today_read).visibility=View.GONE
        }

        val ivClockitemZan = helper.getView<ImageView>(R.id.iv_clockitem_zan)
        val tvClockitemZan = helper.getView<TextView>(R.id.tv_clockitem_zan)
        // Taps on ll_clockitem_zan go to the adapter's item-child click listener instead of being
        // handled here.
        helper.addOnClickListener(R.id.ll_clockitem_zan)
        tvClockitemZan.text = item.gg
        // A pg of 2 gets the readstate_dianzan1 icon and an orange count; any other value gets the
        // grey readstate_dianzan2 look.
        if(item.pg==2){
            ivClockitemZan.backgroundResource = R.mipmap.readstate_dianzan1
            tvClockitemZan.setTextColor(Color.parseColor("#FF8248"))
        }else{
            ivClockitemZan.backgroundResource = R.mipmap.readstate_dianzan2
            tvClockitemZan.setTextColor(Color.parseColor("#BDBDBD"))
        }
        val rvImage = helper.getView<RecyclerView>(R.id.rv_image)
        rvImage.layoutManager = WrapContentGridLayoutManager(mContext,3)
        val adapterImage = AdapterAdapterClock()
        rvImage.adapter = adapterImage
        adapterImage.setNewData(item.pp)
        // The tapped cell's index is sent as location with item.idp, so the third image opens with
        // location 2.
        adapterImage.setOnItemClickListener { _, _, position ->
            mContext.startActivity<ClockBrowserActivity>("idp" to item.idp,"location" to position)
        }
    }
}
