/*
 * Fills the book detail text fields from the `i` part of a BookDetailBean. setBookDetailsBean
 * looks up each TextView in the fragment's view, so it must only be called after onCreateView has
 * returned that view. Each call overwrites every field with the new bean's values.
 */
package com.brinetor.tiantianhuiben.module.book

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.common.BaseFragment

class BookDetailDetailFragment : BaseFragment() {
    lateinit var bId: String

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_bookdetail_detail, container, false)
    }

    fun setBookDetailsBean(bean: BookDetailBean) {
        view.findViewById<TextView>(R.id.tv_det_author).text = bean.i.au
        view.findViewById<TextView>(R.id.tv_det_pic).text = bean.i.ba
        view.findViewById<TextView>(R.id.tv_det_trans).text = bean.i.tr
        view.findViewById<TextView>(R.id.tv_det_age).text = bean.i.ag
        view.findViewById<TextView>(R.id.tv_det_train).text = bean.i.ab
        view.findViewById<TextView>(R.id.tv_det_theme).text = bean.i.su
        // When wi is empty, the field shows the placeholder "暂无" instead of staying blank. All the
        // other fields show their values exactly as they come.
        view.findViewById<TextView>(R.id.tv_det_prize).text = if (bean.i.wi.isEmpty()) "暂无" else bean.i.wi
        view.findViewById<TextView>(R.id.tv_det_publish).text = bean.i.pu
        view.findViewById<TextView>(R.id.tv_det_zhuang).text = bean.i.wa
        view.findViewById<TextView>(R.id.tv_det_page).text = bean.i.pa
        view.findViewById<TextView>(R.id.tv_det_language).text = bean.i.la
        view.findViewById<TextView>(R.id.tv_det_code).text = bean.i.isX
        view.findViewById<TextView>(R.id.tv_det_edit).text = bean.i.bj
        view.findViewById<TextView>(R.id.tv_det_content).text = bean.i.nr
        view.findViewById<TextView>(R.id.tv_det_author_rec).text = bean.i.jj
    }
}
