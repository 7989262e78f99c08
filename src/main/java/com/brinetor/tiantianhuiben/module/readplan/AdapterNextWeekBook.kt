/*
 * Adapter for next-week shared-reading books that reuses the item_eva_finishi layout. Each cell
 * shows the book's nm as its title, with its pic loaded by Glide into an image one third of the
 * screen width tall.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.NextWeekBookListBean
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/*
* 下周共读本-适配器
* */
class AdapterNextWeekBook:BaseQuickAdapter<NextWeekBookListBean.LBean,BaseViewHolder>(R.layout.item_eva_finishi) {
    override fun convert(helper: BaseViewHolder?, item: NextWeekBookListBean.LBean?) {
        val iv_eva_finish = helper!!.getView<ImageView>(R.id.iv_eva_finish)
        val tv_eva_finish = helper!!.getView<TextView>(R.id.tv_eva_finish)
        var layoutParams = iv_eva_finish.layoutParams
        // For example, a 1080-pixel-wide screen gives a 360-pixel-tall cover. The width is left to
        // the layout.
        layoutParams.height= ScreenUtil.getScreenWidth(mContext) / 3
        tv_eva_finish.text=item!!.nm
        // The memory cache stays on and every version is kept on disk, so covers rebound while
        // scrolling can be reused.
        Glide.with(mContext).load(item!!.pic).crossFade().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_eva_finish)
    }
}
