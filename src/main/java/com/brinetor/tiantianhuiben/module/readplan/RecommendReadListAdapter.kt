/*
 * Builds one pager card per recommended reading entry, binding its title, cover, guide button and
 * clock-in button. An entry named "自选绘本" gets a fixed image and a hidden guide button, and its
 * taps open NewSplendidMomentActivity with bId "0" and type "2". Every other entry loads its pic
 * and opens that screen with its own b_id and type "1". Each card is added to the container and
 * returned as its own key, which isViewFromObject and destroyItem rely on.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.RecommendReadListBean
import com.brinetor.tiantianhuiben.module.read_guide.GuideChildActivity
import com.brinetor.tiantianhuiben.utils.ImageUtil
import org.jetbrains.anko.startActivity

class RecommendReadListAdapter(val context: Context, var list: ArrayList<RecommendReadListBean.IBean.RbBean>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val rbBean = list[position]
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_recommend_readlist, container, false)
        val tv_recommend_readlist = view.findViewById<TextView>(R.id.tv_recommend_readlist)
        val iv_recommend_readlist = view.findViewById<ImageView>(R.id.iv_recommend_readlist)
        val iv_to_readguide = view.findViewById<ImageView>(R.id.iv_to_readguide)
        val iv_to_clockread = view.findViewById<ImageView>(R.id.iv_to_clockread)
        tv_recommend_readlist.text = rbBean.nm
        if (rbBean.nm == "自选绘本") {
            iv_recommend_readlist.setBackgroundResource(R.mipmap.readplan_self_book)
            iv_recommend_readlist.setOnClickListener { context.startActivity<NewSplendidMomentActivity>("bId" to "0", "type" to "2") }
            iv_to_readguide.visibility = View.INVISIBLE
            iv_to_clockread.setOnClickListener { context.startActivity<NewSplendidMomentActivity>("bId" to "0", "type" to "2") }
        } else {
            ImageUtil.loadImage(context, list[position].pic, iv_recommend_readlist)
            iv_recommend_readlist.setOnClickListener { context.startActivity<NewSplendidMomentActivity>("bId" to list[position].b_id, "type" to "1") }

            // When bgs is 1 the guide button shows the clip_pre icon and a tap opens
            // GuideChildActivity. Any other value shows the normal icon, and a tap does nothing.
            iv_to_readguide.setImageResource(if (list[position].bgs == 1) R.mipmap.readplan_clip_pre else R.mipmap.readplan_clip_normal)

            iv_to_readguide.setOnClickListener { if (list[position].bgs == 1) context.startActivity<GuideChildActivity>("bId" to list[position].b_id) }

            iv_to_clockread.setOnClickListener { context.startActivity<NewSplendidMomentActivity>("bId" to list[position].b_id, "type" to "1") }

        }
        // The pager expects instantiateItem to attach the page itself. The returned view is the
        // object later matched by identity-style equality and removed in destroyItem.
        container.addView(view)
        return view
    }

    /**
     * The count reads list on each call, so assigning a different list changes how many pages the
     * pager reports.
     */
    override fun getCount(): Int = list.size

    override fun isViewFromObject(view: View?, any: Any?): Boolean = view == any

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) = container.removeView(any as View)

}
