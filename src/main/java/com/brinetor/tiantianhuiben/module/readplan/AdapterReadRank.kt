/*
 * Binds leaderboard rows with a circular avatar, a nickname, check-in days and a count of books
 * read. The rank string r decides the badge: the top three show a medal image, and every other
 * rank shows its number as text.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.ReadRankBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation

/*
* 排行-适配器
* */
class AdapterReadRank:BaseQuickAdapter<ReadRankBean.ibean.Lbean,BaseViewHolder>(R.layout.item_readrank) {
    override fun convert(helper: BaseViewHolder, item: ReadRankBean.ibean.Lbean) {
        // 头像
        val iv_item_readrank_head = helper.getView<ImageView>(R.id.iv_item_readrank_head)
        ImageUtil.loadImage(mContext,item.p,iv_item_readrank_head,CropCircleTransformation(mContext))

        // Ranks are compared as strings, so only exactly "1", "2" or "3" show the medal. A value
        // such as "01" falls through to the text view.
        helper.setVisible(R.id.iv_item_readrank,
            (item.r == "1" || item.r=="2" || item.r=="3"))
        helper.setVisible(R.id.tv_item_readrank_rank,
            !(item.r =="1" || item.r=="2" || item.r=="3"))
        // Any other rank maps to rank3. For example, r = "7" sets the rank3 background, but that
        // view is hidden, so only the text "7" appears.
        val state = when(item.r){
            "1" -> R.mipmap.rank1
            "2" -> R.mipmap.rank2
            else -> R.mipmap.rank3
        }
        helper.setBackgroundRes(R.id.iv_item_readrank,state)
        helper.setText(R.id.tv_item_readrank_rank,item.r)
        // 昵称
        helper.setText(R.id.tv_item_readrank_name,item.n)
        // 打卡记录
        helper.setText(R.id.tv_item_readrank_readday,item.day)
        // 阅读绘本
        helper.setText(R.id.tv_item_readrank_readnum,item.b)
    }
}
