/*
 * Binds one book comment per row, showing a circular avatar, the user name, the praise state and
 * count, a five-star mark, the text, up to three photos and the post time. Taps on the photos and
 * on the praise area are only registered as child clicks, so the hosting screen's child-click
 * listener has to act on them. Each photo view is hidden when its URL string is empty, and the
 * whole photo row is hidden when all three are empty.
 */
package com.brinetor.tiantianhuiben.module.book

import android.view.View
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.CommentListBean
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.view.StarView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation

class BookDetailCommentAdapter : BaseQuickAdapter<CommentListBean.LBean, BaseViewHolder>(R.layout.item_bookdetail_comment) {
    override fun convert(helper: BaseViewHolder, item: CommentListBean.LBean) {
        //头像
        var pic = helper.getView<ImageView>(R.id.bookdetail_comment_item_head)
        ImageUtil.loadImage(mContext, item.img, pic, CropCircleTransformation(mContext), R.mipmap.me_head_boy)
        //用户名
        helper.setText(R.id.bookdetail_comment_item_name, item.nm)
        //赞
        var praise_iv = helper.getView<ImageView>(R.id.bookdetail_comment_item_praise_iv)
        // The praise icon is shown as selected only when is_p equals 1; any other value shows it
        // as not praised.
        praise_iv.isSelected = item.is_p == 1
        //赞数量
        helper.setText(R.id.bookdetail_comment_item_praise_num, item.n_p.toString())
        //评星
        var star = helper.getView<StarView>(R.id.bookdetail_comment_item_star)
        // The mark is always 5, whatever the comment holds.
        star.setStarMark(5f)
        //内容
        helper.setText(R.id.bookdetail_comment_item_content, item.bc_content)
        //图
        var bc_imga = helper.getView<ImageView>(R.id.bookdetail_comment_item_photo1)
        var bc_imgb = helper.getView<ImageView>(R.id.bookdetail_comment_item_photo2)
        var bc_imgc = helper.getView<ImageView>(R.id.bookdetail_comment_item_photo3)
        // Loading is started even for empty URLs; the visibility lines below then hide those
        // views.
        ImageUtil.loadImage(mContext, item.bc_imga, bc_imga)
        ImageUtil.loadImage(mContext, item.bc_imgb, bc_imgb)
        ImageUtil.loadImage(mContext, item.bc_imgc, bc_imgc)
        //显示
        bc_imga.visibility = if (item.bc_imga.length == 0) View.GONE else View.VISIBLE
        bc_imgb.visibility = if (item.bc_imgb.length == 0) View.GONE else View.VISIBLE
        bc_imgc.visibility = if (item.bc_imgc.length == 0) View.GONE else View.VISIBLE
        //注册图的点击
        helper.addOnClickListener(R.id.bookdetail_comment_item_photo1)
        helper.addOnClickListener(R.id.bookdetail_comment_item_photo2)
        helper.addOnClickListener(R.id.bookdetail_comment_item_photo3)
        //是否显示图布局
        var show_images = if (item.bc_imga.length == 0 && item.bc_imgb.length == 0 && item.bc_imgc.length == 0) {
            false
        } else {
            true
        }
        // BaseViewHolder.setVisible switches between VISIBLE and INVISIBLE, so a hidden photo row
        // still takes up its space, unlike the GONE used for single photos.
        helper.setVisible(R.id.bookdetail_comment_item_images_ll, show_images)
        //评论时间
        helper.setText(R.id.bookdetail_comment_item_time, item.bc_addtime)
        //点赞
        helper.addOnClickListener(R.id.bookdetail_comment_item_praise_ll)
    }
}
