/*
 * Binds one friend's post into item_readstate: the like styling, a circle-cropped avatar, the
 * name, optional text, time, day and like count, and a three-column image grid fed by
 * Adapter_Adapter_ReadState. Tapping the avatar opens MyStateActivity for the author's mid, and
 * tapping an image opens MyStateBrowseActivity at its index. Taps on the like area go to the
 * adapter's child-click callback.
 */
package com.brinetor.tiantianhuiben.module.readstate

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.FriendStateListBean
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.MyStateBrowseActivity
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation
import org.jetbrains.anko.startActivity

class Adapter_ReadState : BaseQuickAdapter<FriendStateListBean.LBean.F, BaseViewHolder>(R.layout.item_readstate) {
    override fun convert(helper: BaseViewHolder, item: FriendStateListBean.LBean.F) {
        val rcList = helper.getView<RecyclerView>(R.id.rc_readstateitem)
        val headView = helper.getView<ImageView>(R.id.iv_readstateitem_head)
        val nameView = helper.getView<TextView>(R.id.tv_readstateitem_name)
        val timeView = helper.getView<TextView>(R.id.tv_readstateitem_time)
        val contentView = helper.getView<TextView>(R.id.tv_readstateitem_content)
        val contView = helper.getView<TextView>(R.id.tv_readstateitem_conti)
        val conutView = helper.getView<TextView>(R.id.tv_readstateitem_zan)
        val iconView = helper.getView<ImageView>(R.id.iv_readstateitem_zan)
        // Only b equal to "1" gives the orange liked style. Both branches set the icon and the
        // colour so that a recycled row loses the previous post's state.
        if (item.b == "1") {
            iconView.setBackgroundResource(R.mipmap.readstate_dianzan1)
            conutView.setTextColor(Color.parseColor("#FF8248"))

        } else {
            iconView.setBackgroundResource(R.mipmap.readstate_dianzan2)
            conutView.setTextColor(Color.parseColor("#BDBDBD"))
        }
        helper.addOnClickListener(R.id.ll_readstateitem_zan)
        ImageUtil.loadImage(mContext, item.p, headView, CropCircleTransformation(mContext))

        // Opens the author's own state page, keyed by the post's mid.
        headView.setOnClickListener {
            mContext.startActivity<MyStateActivity>("mid" to item.mid)
        }
        nameView.text = item.n
        // Empty text hides the view. The VISIBLE branch is needed because a recycled row may have
        // been hidden for an earlier post.
        if (item.c.length ==0){
            contentView.setVisibility(View.GONE)
        }else{
            contentView.setVisibility(View.VISIBLE)
        }
        contentView.text = item.c
        timeView.text = item.t
        contView.text = item.day
        conutView.text = item.z

        // The layout manager and image adapter are rebuilt on each bind, so the grid shows only
        // this post's images.
        rcList.layoutManager = WrapContentGridLayoutManager(mContext,3)
        val imgAdapter = Adapter_Adapter_ReadState()
        rcList.adapter = imgAdapter
        imgAdapter.setNewData(item.img)
        // Position indexes item.img and is sent as "location" along with fid and mid.
        imgAdapter.setOnItemClickListener { adapter, view, position ->
            mContext.startActivity<MyStateBrowseActivity>("location" to position, "fid" to item.fid, "mid" to item.mid)
        }
    }
}
