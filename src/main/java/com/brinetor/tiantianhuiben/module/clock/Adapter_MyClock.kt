/*
 * Binds one day of a clock record per item_my_clock row: the io text, the ymd string with its
 * first two characters enlarged, an optional horizontal strip of books and a three-column image
 * grid. Each bind creates fresh nested adapters whose click handlers read from the row's own item,
 * so tapping a book opens BookDetailActivity with its bId and tapping an image opens
 * ClockBrowserActivity.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ClockRecordBean
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

class Adapter_MyClock:BaseQuickAdapter<ClockRecordBean.LBean, BaseViewHolder>(R.layout.item_my_clock){
    override fun convert(helper: BaseViewHolder, item: ClockRecordBean.LBean) {
        helper.getView<TextView>(R.id.tv_ganxiang).text = item.io
        // Only a truly empty io hides the tv_gxtop heading; a string of spaces still shows it,
        // unlike the isBlank test in ClockAdapter.
        if(item.io.isEmpty()){
            helper.getView<TextView>(R.id.tv_gxtop).visibility= View.GONE
        }else{
            helper.getView<TextView>(R.id.tv_gxtop).visibility= View.VISIBLE
        }
        val ymd = item.ymd
        val spanString = SpannableString(ymd)
        // Scales characters 0 and 1 of ymd to twice the normal size; ymd must have at least two
        // characters or setSpan throws IndexOutOfBoundsException.
        val span = RelativeSizeSpan(2.00f)
        spanString.setSpan(span,0,2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)//setSpan的flag参数关系到插入字符是否应用样式
        helper.getView<TextView>(R.id.tv_myclock_time).text = spanString
        val bp = item.bp
        if(bp != null){
            helper.getView<TextView> (R.id.item_today_read).visibility= View.VISIBLE
            bp.let {
                val rcClockBook = helper.getView<RecyclerView>(R.id.rc_clock_book)
                rcClockBook.layoutManager = LinearLayoutManager(mContext)
                (rcClockBook.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
                val adapterBook = AdapterItemMyClock()
                rcClockBook.adapter = adapterBook
                adapterBook.setNewData(it)
                helper.getView<TextView>(R.id.tv_daytrueinfo).text = item.daytrueinfo
                adapterBook.setOnItemClickListener { _, _, position ->
                    mContext.startActivity<BookDetailActivity>("bId" to item.bp!![position].bId)
                }
            }
        }else{
            helper.getView<TextView>(R.id.item_today_read).visibility= View.GONE
        }

        val rvImage = helper.getView<RecyclerView>(R.id.rv_image)
        rvImage.layoutManager = WrapContentGridLayoutManager(mContext,3)
        val adapterImage = AdapterAdapterClock()
        rvImage.adapter = adapterImage
        // The grid has three columns; the click passes the tapped cell's index as location
        // together with item.idp, so the fifth image sends 4.
        adapterImage.setNewData(item.pp)
        adapterImage.setOnItemClickListener { _, _, position ->
            mContext.startActivity<ClockBrowserActivity>("idp" to item.idp,"location" to position)
        }
    }
}
