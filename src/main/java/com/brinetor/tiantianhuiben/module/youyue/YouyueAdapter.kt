/*
 * Binds a mixed list of YouYueData items to RecyclerView rows with BaseMultiItemQuickAdapter. The
 * init block ties each item type to one of three layouts. convert then branches on itemType, casts
 * the item to YouYue0Bean and fills that layout's views from item.bean: the ID, title and time
 * texts, a status icon, sometimes a background color, and three thumbnails. The holiday type only
 * picks an image from bean.hide. When the adapter is attached to a grid, onAttachedToRecyclerView
 * installs a span lookup so holiday rows are twice as wide as the others.
 */
package com.brinetor.tiantianhuiben.module.youyue

import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.backgroundColor

/**
 * null is passed to the base constructor as the initial data list, so the adapter is created with
 * no items and gets its rows later through the base class.
 */
class YouyueAdapter : BaseMultiItemQuickAdapter<YouYueData, BaseViewHolder>(null) {
    /**
     * Six of the eight types share item_youyue1, YOUYUE2 uses item_youyue2 and YOUYUE7 uses
     * item_youyue3. Any itemType not registered here has no layout to inflate, so every new type
     * must be added before it appears in the data.
     */
    init {
        addItemType(YouYueData.YOUYUE0, R.layout.item_youyue1)
        addItemType(YouYueData.YOUYUE1, R.layout.item_youyue1)
        addItemType(YouYueData.YOUYUE2, R.layout.item_youyue2)
        addItemType(YouYueData.YOUYUE3, R.layout.item_youyue1)
        addItemType(YouYueData.YOUYUE4, R.layout.item_youyue1)
        addItemType(YouYueData.YOUYUE5, R.layout.item_youyue1)
        addItemType(YouYueData.YOUYUE6, R.layout.item_youyue1)
        addItemType(YouYueData.YOUYUE7, R.layout.item_youyue3)
    }

    /**
     * Called by the base adapter for each row it binds, with the view holder of the layout
     * registered for item.itemType. Every non-empty branch casts to YouYue0Bean whatever the type,
     * so an item of another class with one of these types throws ClassCastException. The
     * item_youyue1 branches differ only in the status icon and in whether they set the background.
     */
    override fun convert(helper: BaseViewHolder, item: YouYueData) {
        when (item.itemType) {
            YouYueData.YOUYUE0 -> {
                // This local shadows the parameter, so the rest of the branch reads the bean
                // through the cast value.
                val item = item as YouYue0Bean
                // Only YOUYUE0, 3, 4 and 6 set this color. YOUYUE1 and YOUYUE5 never touch
                // rl_youyue, so those rows keep whatever background the view already has.
                helper.getView<View>(R.id.rl_youyue).backgroundColor = Color.parseColor("#baebff")
                // Every item_youyue1 branch sets iv_youyue_1, so a reused row never keeps another
                // type's status icon. YOUYUE0 is the only type that uses youyue_yiguoqi.
                helper.getView<ImageView>(R.id.iv_youyue_1).setImageResource(R.mipmap.youyue_yiguoqi)
                helper.getView<TextView>(R.id.youyue_zhuanti).text = item.bean.thid
                helper.getView<TextView>(R.id.tv_youyue_title).text = item.bean.themes
                // The label is a fixed prefix followed by the bean value in a string template, and
                // the end-time line reads the etimes field.
                helper.getView<TextView>(R.id.tv_atime).text = "开始时间：${item.bean.atime}"
                helper.getView<TextView>(R.id.tv_etime).text = "结束时间：${item.bean.etimes}"
                // The height comes from integer division of the screen width by seven, which makes
                // the three thumbnails square-ish strips that scale with the device. For example,
                // a width of 1080 gives 154, because 1080 / 7 = 154.28 and the fraction is
                // dropped. The call changes the existing LayoutParams object in place.
                helper.getView<ImageView>(R.id.iv_1).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_2).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_3).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                // Only the first entry's bname is checked. When it is non-empty, m must be
                // non-null and hold at least three non-null entries, or indexing or !! throws.
                // When it is empty, the three thumbnails are cleared.
                if (item.bean.m!![0].bname.isNotEmpty()) {
                    // Entries 0, 1 and 2 go to iv_1, iv_2 and iv_3 in that order, and any later
                    // entries in m are not shown.
                    ImageUtil.loadImage(mContext, item.bean.m!![0]!!.bpic, helper.getView(R.id.iv_1))
                    ImageUtil.loadImage(mContext, item.bean.m!![1]!!.bpic, helper.getView(R.id.iv_2))
                    ImageUtil.loadImage(mContext, item.bean.m!![2]!!.bpic, helper.getView(R.id.iv_3))
                } else {
                    clearThumbnails(helper)
                }
            }
            // Same binding as YOUYUE0 but with the youyue_zhengzai icon and no background change.
            // YOUYUE5 uses the same icon.
            YouYueData.YOUYUE1 -> {
                val item = item as YouYue0Bean
                helper.getView<TextView>(R.id.youyue_zhuanti).text = item.bean.thid
                helper.getView<TextView>(R.id.tv_youyue_title).text = item.bean.themes
                helper.getView<ImageView>(R.id.iv_youyue_1).setImageResource(R.mipmap.youyue_zhengzai)
                helper.getView<TextView>(R.id.tv_atime).text = "开始时间：${item.bean.atime}"
                helper.getView<TextView>(R.id.tv_etime).text = "结束时间：${item.bean.etimes}"
                helper.getView<ImageView>(R.id.iv_1).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_2).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_3).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                if (item.bean.m!![0].bname.isNotEmpty()) {
                    ImageUtil.loadImage(mContext, item.bean.m!![0]!!.bpic, helper.getView(R.id.iv_1))
                    ImageUtil.loadImage(mContext, item.bean.m!![1]!!.bpic, helper.getView(R.id.iv_2))
                    ImageUtil.loadImage(mContext, item.bean.m!![2]!!.bpic, helper.getView(R.id.iv_3))
                } else {
                    clearThumbnails(helper)
                }
            }
            // Nothing is bound, so an item_youyue2 row shows its layout exactly as inflated, or as
            // it was left by its last use.
            YouYueData.YOUYUE2 -> {
            }
            // Uses the youyue_guoqi icon. Setting the background after the heights rather than
            // first has no effect on the result.
            YouYueData.YOUYUE3 -> {
                val item = item as YouYue0Bean
                helper.getView<TextView>(R.id.youyue_zhuanti).text = item.bean.thid
                helper.getView<TextView>(R.id.tv_youyue_title).text = item.bean.themes
                helper.getView<ImageView>(R.id.iv_youyue_1).setImageResource(R.mipmap.youyue_guoqi)
                helper.getView<TextView>(R.id.tv_atime).text = "开始时间：${item.bean.atime}"
                helper.getView<TextView>(R.id.tv_etime).text = "结束时间：${item.bean.etimes}"
                helper.getView<ImageView>(R.id.iv_1).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_2).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_3).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<View>(R.id.rl_youyue).backgroundColor = Color.parseColor("#baebff")
                if (item.bean.m!![0].bname.isNotEmpty()) {
                    ImageUtil.loadImage(mContext, item.bean.m!![0]!!.bpic, helper.getView(R.id.iv_1))
                    ImageUtil.loadImage(mContext, item.bean.m!![1]!!.bpic, helper.getView(R.id.iv_2))
                    ImageUtil.loadImage(mContext, item.bean.m!![2]!!.bpic, helper.getView(R.id.iv_3))
                } else {
                    clearThumbnails(helper)
                }
            }
            // Uses the youyue_weihuanshu icon and sets the same background color as YOUYUE0.
            YouYueData.YOUYUE4 -> {
                val item = item as YouYue0Bean
                helper.getView<View>(R.id.rl_youyue).backgroundColor = Color.parseColor("#baebff")
                helper.getView<ImageView>(R.id.iv_youyue_1).setImageResource(R.mipmap.youyue_weihuanshu)
                helper.getView<TextView>(R.id.youyue_zhuanti).text = item.bean.thid
                helper.getView<TextView>(R.id.tv_youyue_title).text = item.bean.themes
                helper.getView<TextView>(R.id.tv_atime).text = "开始时间：${item.bean.atime}"
                helper.getView<TextView>(R.id.tv_etime).text = "结束时间：${item.bean.etimes}"
                helper.getView<ImageView>(R.id.iv_1).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_2).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_3).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                if (item.bean.m!![0].bname.isNotEmpty()) {
                    ImageUtil.loadImage(mContext, item.bean.m!![0]!!.bpic, helper.getView(R.id.iv_1))
                    ImageUtil.loadImage(mContext, item.bean.m!![1]!!.bpic, helper.getView(R.id.iv_2))
                    ImageUtil.loadImage(mContext, item.bean.m!![2]!!.bpic, helper.getView(R.id.iv_3))
                } else {
                    clearThumbnails(helper)
                }
            }
            // Uses the same icon as YOUYUE1 and also leaves the background untouched.
            YouYueData.YOUYUE5 -> {
                val item = item as YouYue0Bean

                helper.getView<ImageView>(R.id.iv_youyue_1).setImageResource(R.mipmap.youyue_zhengzai)
                helper.getView<TextView>(R.id.youyue_zhuanti).text = item.bean.thid
                helper.getView<TextView>(R.id.tv_youyue_title).text = item.bean.themes
                helper.getView<TextView>(R.id.tv_atime).text = "开始时间：${item.bean.atime}"
                helper.getView<TextView>(R.id.tv_etime).text = "结束时间：${item.bean.etimes}"
                helper.getView<ImageView>(R.id.iv_1).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_2).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_3).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                if (item.bean.m!![0].bname.isNotEmpty()) {
                    ImageUtil.loadImage(mContext, item.bean.m!![0]!!.bpic, helper.getView(R.id.iv_1))
                    ImageUtil.loadImage(mContext, item.bean.m!![1]!!.bpic, helper.getView(R.id.iv_2))
                    ImageUtil.loadImage(mContext, item.bean.m!![2]!!.bpic, helper.getView(R.id.iv_3))
                } else {
                    clearThumbnails(helper)
                }
            }
            // Uses the youyue_weodaka icon and sets the shared background color.
            YouYueData.YOUYUE6 -> {
                val item = item as YouYue0Bean
                helper.getView<ImageView>(R.id.iv_youyue_1).setImageResource(R.mipmap.youyue_weodaka)
                helper.getView<View>(R.id.rl_youyue).backgroundColor = Color.parseColor("#baebff")
                helper.getView<TextView>(R.id.youyue_zhuanti).text = item.bean.thid
                helper.getView<TextView>(R.id.tv_youyue_title).text = item.bean.themes
                helper.getView<TextView>(R.id.tv_atime).text = "开始时间：${item.bean.atime}"
                helper.getView<TextView>(R.id.tv_etime).text = "结束时间：${item.bean.etimes}"
                helper.getView<ImageView>(R.id.iv_1).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_2).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                helper.getView<ImageView>(R.id.iv_3).layoutParams.height = (ScreenUtil.getScreenWidth(mContext) / 7)
                if (item.bean.m!![0].bname.isNotEmpty()) {
                    ImageUtil.loadImage(mContext, item.bean.m!![0]!!.bpic, helper.getView(R.id.iv_1))
                    ImageUtil.loadImage(mContext, item.bean.m!![1]!!.bpic, helper.getView(R.id.iv_2))
                    ImageUtil.loadImage(mContext, item.bean.m!![2]!!.bpic, helper.getView(R.id.iv_3))
                } else {
                    clearThumbnails(helper)
                }
            }
            // The holiday row reads only bean.hide. It sets no text or thumbnails, since
            // item_youyue3 is bound through iv_holiday alone.
            YouYueData.YOUYUE7 -> {
                val item = item as YouYue0Bean
                val iv_holiday = helper.getView<ImageView>(R.id.iv_holiday)
                // Values 1 to 3 pick summer images and 4 to 6 pick winter images. The suffixes are
                // not in the same order: 2 gives summer_wei and 3 gives summer_yi, while 5 gives
                // winter_yi and 6 gives winter_wei. Any other value sets nothing, so iv_holiday
                // keeps whatever drawable it already holds.
                when (item.bean.hide) {
                    1 -> iv_holiday.setImageResource(R.mipmap.youyue_summer)
                    2 -> iv_holiday.setImageResource(R.mipmap.youyue_summer_wei)
                    3 -> iv_holiday.setImageResource(R.mipmap.youyue_summer_yi)

                    4 -> iv_holiday.setImageResource(R.mipmap.youyue_winter)
                    5 -> iv_holiday.setImageResource(R.mipmap.youyue_winter_yi)
                    6 -> iv_holiday.setImageResource(R.mipmap.youyue_winter_wei)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Runs when this adapter is set on a RecyclerView. The lookup is installed only if a
     * GridLayoutManager is already set at that moment. A manager set later, or a manager of
     * another kind, gets no custom span sizes.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            // Replaces any SpanSizeLookup already on the manager. The span count itself comes from
            // the manager. With a count of 2, a holiday row fills a whole line while other rows
            // sit two per line.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The lookup uses the adapter's view type for the position, so it follows the
                    // same type values that convert branches on.
                    when (getItemViewType(position)) {
                        YouYueData.YOUYUE7//holiday item takes two spans
                        -> return 2

                        else //other items take one span
                        -> return 1
                    }
                }
            }
        }
    }

    /** Clears the three book thumbnails, so a reused row keeps none of another item's pictures. */
    private fun clearThumbnails(helper: BaseViewHolder) {
        helper.getView<ImageView>(R.id.iv_1).setImageDrawable(null)
        helper.getView<ImageView>(R.id.iv_2).setImageDrawable(null)
        helper.getView<ImageView>(R.id.iv_3).setImageDrawable(null)
    }
}
