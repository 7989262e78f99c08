/*
 * Fills the home tab of a book detail screen with the cover, book details, rating, a short comment
 * preview and buttons for the bedtime story, guided reading and the read-off action. The host
 * BookDetailActivity supplies the book id through its intent and pushes detail and audio data in
 * through setBookDetailsBean and setVoiceBean. The fragment loads comments itself in onViewCreated
 * and member info on each onResume. Several click handlers read lateinit fields, so their
 * behaviour depends on whether the host has delivered data yet. The guide and read-off buttons
 * switch their clickable flag off while a dialog or request is pending and back on when it ends.
 */
package com.brinetor.tiantianhuiben.module.book

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBookComments
import com.brinetor.tiantianhuiben.api.ApiGuide
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiNewindex
import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.bean.BookVoiceBean
import com.brinetor.tiantianhuiben.bean.CommentListBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.module.ImageBrowseActivity
import com.brinetor.tiantianhuiben.module.bedtime.PlayerActivity
import com.brinetor.tiantianhuiben.module.read_guide.GuideChildActivity
import com.brinetor.tiantianhuiben.module.read_guide.GuideDetailActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.brinetor.tiantianhuiben.view.CoverScorollView
import com.brinetor.tiantianhuiben.view.SmoothCheckBox
import com.brinetor.tiantianhuiben.view.StarView

import jp.wasabeef.glide.transformations.CropCircleTransformation

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BookDetailHomeFragment : BaseFragment() {
    /**
     * Read from the host intent in onViewCreated, then used by the comment request, the read-off
     * request and the guide pages.
     */
    lateinit var bId: String
    /**
     * Set only by setBookDetailsBean. onResume, the bedtime click and getMcinfo check
     * ::bookDetailBean.isInitialized before they read it.
     */
    lateinit var bookDetailBean: BookDetailBean
    /**
     * Set only by setVoiceBean. For members, the guide click uses its l list to choose between the
     * volume picker and the single-volume guide page.
     */
    lateinit var bookVoiceBean: BookVoiceBean
    /**
     * Parsed in onViewCreated from JSON kept in shared preferences. Element 0 of its l list gates
     * the bedtime story button.
     */
    lateinit var switchBean: SwitchBean
    var mcInfoBean: McInfoBean? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Member info is fetched in onResume, which follows every creation.
        return inflater!!.inflate(R.layout.fragment_bookdetail_home, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Turns the guide button back on, unless the book has no guide, because its click handler
        // disables it before opening a dialog or another page. Member info is fetched again too.
        view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = !::bookDetailBean.isInitialized || bookDetailBean.i.gd != 0
        getMcinfo()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The cast requires the host to be BookDetailActivity. The two ViewPager clicks below rely
        // on the same host.
        bId = (activity as BookDetailActivity).intent.extras.getString("bId")
        //将开关数据转化成对象
        val switchStr = SPUtil.get(activity.applicationContext, Constant.SWITCH_ALL, "") as String
        switchBean = GsonUtil.json2Bean(switchStr,SwitchBean::class.java)
        //内容滑动监听事件，设置封面图
        view!!.findViewById<CoverScorollView>(R.id.bookdetail_cover_scrollview).setonScrollViewListener(object : CoverScorollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: CoverScorollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                // Moves the cover up at one third of the scroll distance, so it scrolls slower
                // than the content. For example, y = 300 gives translationY = -100.
                view!!.findViewById<ImageView>(R.id.bookdetail_pic).translationY = -y.toFloat()/3
            }
        })
        //查看所有评论的点击事件
        view!!.findViewById<TextView>(R.id.bookdetail_allcom).setOnClickListener {
            (activity as BookDetailActivity).findViewById<ViewPager>(R.id.bookdetail_viewpager).setCurrentItem(2)
        }
        //去睡前故事的点击事件
        view!!.findViewById<ImageView>(R.id.to_bed_time).setOnClickListener {
            // Taps before the host delivers book details do nothing. setBookDetailsBean also makes
            // this button unclickable when the book has no story.
            if (::bookDetailBean.isInitialized) {
                // A status of 0 means the feature is switched off, so the server's tips text is
                // shown instead of opening the player.
                if (switchBean.l[0].status==0){//判断开关是否开启
                    activity.toast(switchBean.l[0].tips)
                } else {
                    // The story data is saved as JSON under DETAIL_BEDTIME and is also passed as
                    // the "bsid" extra, with type "1".
                    SPUtil.put(context, Constant.DETAIL_BEDTIME, GsonUtil.bean2Json(bookDetailBean.i.bts))
                    activity!!.startActivity<PlayerActivity>("bsid" to bookDetailBean.i.bts,"type" to "1")
                }
            }
        }
        //书籍介绍的点击事件
        view!!.findViewById<LinearLayout>(R.id.bookdetail_detail_ll).setOnClickListener {
            (activity as BookDetailActivity).findViewById<ViewPager>(R.id.bookdetail_viewpager).setCurrentItem(1)
        }
        //阅后即焚的点击事件
        view!!.findViewById<TextView>(R.id.bookdetail_read).setOnClickListener {
            // Defaults to false, so the reminder dialog appears on the first tap, until the user
            // ticks its checkbox.
            val hint = SPUtil.get(activity.applicationContext,Constant.READOFF_ISHINT,false) as Boolean
            if (hint) {//如果阅后即焚弹框不再提醒
                // Blocks further taps while the request runs. setBookDetailsBean or a failed
                // request makes the button clickable again.
                view!!.findViewById<TextView>(R.id.bookdetail_read).isClickable = false
                readOff(bId)
            } else {
                //自定义弹出框
                val customDialog = CommonDialog(activity!!, R.layout.dialog_readoff)
                customDialog.show()
                // Width is set after show(). For example, a 1080 px wide screen gives an 864 px
                // dialog.
                customDialog.setWidth(ScreenUtil.getScreenWidth(context)*4/5)
                val checkbox = customDialog.findViewById<SmoothCheckBox>(R.id.cb_dialog_smooth)
                val enter = customDialog.findViewById<View>(R.id.tv_dialog_enter)
                enter.setOnClickListener {
                    customDialog.dismiss()
                    // The checkbox value is stored on both confirm and cancel, so ticking it and
                    // then cancelling still skips the dialog on the next tap.
                    SPUtil.put(activity.applicationContext,Constant.READOFF_ISHINT,checkbox.isChecked())
                    view!!.findViewById<TextView>(R.id.bookdetail_read).isClickable = false
                    readOff(bId)
                }
                val cancel = customDialog.findViewById<View>(R.id.tv_dialog_cancel)
                cancel.setOnClickListener {
                    customDialog.dismiss()
                    SPUtil.put(activity.applicationContext,Constant.READOFF_ISHINT,checkbox.isChecked())
                }
            }
        }
        // Requests page 1 with order id "0". Rows are filled in by setCommetBean when the response
        // arrives.
        commentList(bId,1,"0")
    }
    //设置音频集数
    fun setVoiceBean(bean:BookVoiceBean) {
        // Only stores the value. Nothing is drawn from it here.
        bookVoiceBean = bean
    }
    //设置书籍详情资料
    fun setBookDetailsBean (bean:BookDetailBean) {
        bookDetailBean = bean
        // Dereferences view!!, so the host must call this only after onViewCreated. Every field is
        // written into a view.
        ImageUtil.loadImage(activity.applicationContext,bean.i.pi,view!!.findViewById(R.id.bookdetail_pic))
        view!!.findViewById<TextView>(R.id.bookdetail_name).setText(bean.i.na)
        view!!.findViewById<TextView>(R.id.bookdetail_author).setText("作者："+bean.i.au)
        view!!.findViewById<TextView>(R.id.bookdetail_publish).setText("出版社："+bean.i.pu)
        view!!.findViewById<TextView>(R.id.bookdetail_bor_time).setText(bean.i.bb.toString())
        view!!.findViewById<TextView>(R.id.bookdetail_stock).setText("库存："+bean.i.inv+"本")
        view!!.findViewById<TextView>(R.id.bookdetail_score).setText(bean.i.scv.toString())
        view!!.findViewById<TextView>(R.id.bookdetail_num).setText("${bean.i.bcn} 人")
        view!!.findViewById<TextView>(R.id.bookdetail_bor_oprice).setText("价格: "+bean.i.pr)
        // A story id of "0" shows the greyed icon and blocks taps. Any other id restores the
        // normal icon and clickability.
        if (bean.i.bts.bsid == "0") {
            view!!.findViewById<ImageView>(R.id.to_bed_time).isClickable = false
            view!!.findViewById<ImageView>(R.id.to_bed_time).setImageResource(R.mipmap.detail_gushi_hui)
        } else {
            view!!.findViewById<ImageView>(R.id.to_bed_time).isClickable = true
            view!!.findViewById<ImageView>(R.id.to_bed_time).setImageResource(R.mipmap.detail_gushi)
        }
        // An average of 0 is shown as a full five stars rather than an empty rating.
        view!!.findViewById<StarView>(R.id.bookdetail_sv_detail).setStarMark(if (bean.i.avg == 0f) 5f else bean.i.avg)
        view!!.findViewById<StarView>(R.id.bookdetail_sv_detail).setStarNum(false)
        // Only gd values 1 and 0 are handled. Any other value leaves the guide icon and its
        // clickable state as they were.
        if (bean.i.gd==1) {//可导读
            view!!.findViewById<ImageView>(R.id.bookdetail_guide).setImageResource(R.mipmap.detail_daodu)
            view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = true
        }
        if (bean.i.gd==0) {//不可导读
            view!!.findViewById<ImageView>(R.id.bookdetail_guide).setImageResource(R.mipmap.detail_daodu_hui)
            view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = false
        }
        // Only rb values 2 and 1 are handled. With any other value, the read-off button keeps its
        // current background and clickability.
        if (bean.i.rb==2) {//可阅后即焚
            view!!.findViewById<TextView>(R.id.bookdetail_read).setBackgroundResource(R.drawable.shape_common_yellowbtn_bg)
            view!!.findViewById<TextView>(R.id.bookdetail_read).isClickable = true
        }
        if (bean.i.rb==1) {//不可阅后即焚
            view!!.findViewById<TextView>(R.id.bookdetail_read).setBackgroundResource(R.drawable.shape_common_gray_bg)
            view!!.findViewById<TextView>(R.id.bookdetail_read).isClickable = false
        }
    }
    //设置评论
    fun setCommetBean (bean:CommentListBean) {
        // A null list shows the "no comments" text and hides the all-comments link and the people
        // count. A non-null list does the reverse.
        view!!.findViewById<TextView>(R.id.bookdetail_nocom).visibility = if (bean.l==null) View.VISIBLE else View.GONE
        view!!.findViewById<TextView>(R.id.bookdetail_allcom).visibility = if (bean.l==null) View.GONE else View.VISIBLE
        view!!.findViewById<TextView>(R.id.bookdetail_people).visibility = if (bean.l==null) View.GONE else View.VISIBLE
        if (bean.l!=null) {
            // Clears earlier rows so that a repeated call does not stack duplicates.
            view!!.findViewById<LinearLayout>(R.id.bookdetail_comment).removeAllViews()
            // Trims the list in place to its first two entries. For size 5, the range 0..2 gives
            // three removals at index 2, leaving 2. For size 3, one removal leaves 2. Lists of 0
            // to 2 are untouched.
            if (bean.l!!.size>=3) {
                for (index in 0..(bean.l!!.size - 3)) {
                    bean.l!!.removeAt(2)
                }
            }
            for (commentitem in bean.l!!) {
                val item = View.inflate(activity.applicationContext, R.layout.item_bookdetail_comment, null)
                val comment_head = item.findViewById<ImageView>(R.id.bookdetail_comment_item_head)
                val comment_photo1 = item.findViewById<ImageView>(R.id.bookdetail_comment_item_photo1)
                val comment_photo2 = item.findViewById<ImageView>(R.id.bookdetail_comment_item_photo2)
                val comment_photo3 = item.findViewById<ImageView>(R.id.bookdetail_comment_item_photo3)
                val comment_name = item.findViewById<TextView>(R.id.bookdetail_comment_item_name)
                val comment_praise_iv = item.findViewById<ImageView>(R.id.bookdetail_comment_item_praise_iv)
                val comment_praise_num = item.findViewById<TextView>(R.id.bookdetail_comment_item_praise_num)
                val comment_star = item.findViewById<StarView>(R.id.bookdetail_comment_item_star)
                val comment_content = item.findViewById<TextView>(R.id.bookdetail_comment_item_content)
                val comment_time = item.findViewById<TextView>(R.id.bookdetail_comment_item_time)
                val comment_ll = item.findViewById<LinearLayout>(R.id.bookdetail_comment_item_images_ll)
                //头像
                ImageUtil.loadImage(activity.applicationContext,commentitem.img,comment_head, CropCircleTransformation(activity.applicationContext), R.mipmap.me_head_boy)
                //评论中的图片
                val images = ArrayList<String>()
                // images holds only the non-empty URLs, in the order a, b, c. So a photo's
                // position in the browser depends on which earlier photos exist.
                if (commentitem.bc_imga.isNotEmpty()) {
                    images.add(commentitem.bc_imga)
                    ImageUtil.loadImage(activity.applicationContext,commentitem.bc_imga,comment_photo1)
                    comment_photo1.visibility = View.VISIBLE
                } else{
                    comment_photo1.visibility = View.GONE
                }
                if (commentitem.bc_imgb.isNotEmpty()) {
                    images.add(commentitem.bc_imgb)
                    ImageUtil.loadImage(activity.applicationContext,commentitem.bc_imgb,comment_photo2)
                    comment_photo2.visibility = View.VISIBLE
                } else{
                    comment_photo2.visibility = View.GONE
                }
                if (commentitem.bc_imgc.isNotEmpty()) {
                    images.add(commentitem.bc_imgc)
                    ImageUtil.loadImage(activity.applicationContext,commentitem.bc_imgc,comment_photo3)
                    comment_photo3.visibility = View.VISIBLE
                } else{
                    comment_photo3.visibility = View.GONE
                }
                // Index 0 fits because photo1 is visible only when bc_imga is non-empty, and then
                // it is the first entry.
                comment_photo1.setOnClickListener {
                    activity!!.startActivity<ImageBrowseActivity>("images" to images,"location" to 0)
                }
                comment_photo2.setOnClickListener {
                    // Looked up instead of fixed. If bc_imga is empty and b and c exist, images is
                    // [b, c], so photo2 opens at 0 and photo3 opens at 1.
                    activity!!.startActivity<ImageBrowseActivity>("images" to images,"location" to images.indexOf(commentitem.bc_imgb))
                }
                comment_photo3.setOnClickListener {
                    activity!!.startActivity<ImageBrowseActivity>("images" to images,"location" to images.indexOf(commentitem.bc_imgc))
                }
                //如果为三张图都为空，则图片布局不显示
                if (commentitem.bc_imga.isEmpty()&&commentitem.bc_imgb.isEmpty()&&commentitem.bc_imgc.isEmpty()) {
                    // Hides the whole image row when none of the three URLs is set, not just the
                    // individual photos.
                    comment_ll.visibility = View.GONE
                } else {
                    comment_ll.visibility = View.VISIBLE
                }
                //姓名，点赞按钮，点赞数，星标，评论内容，评论时间
                comment_name.text = commentitem.nm
                // The praise icon is selected only when is_p equals 1.
                comment_praise_iv.isSelected  = if (commentitem.is_p==1) true else false
                comment_praise_num.text = commentitem.n_p.toString()
                // Each preview row shows five stars regardless of the comment's content.
                comment_star.setStarMark(5.0f)
                comment_content.text = commentitem.bc_content
                comment_time.text = commentitem.bc_addtime
                view!!.findViewById<LinearLayout>(R.id.bookdetail_comment).addView(item)
            }
        }
    }
    //阅后即焚
    fun readOff(bId:String) {
        // Code 100 turns the button grey, leaves it unclickable and opens CommentActivity. Any
        // other code, or a request error, makes it clickable again.
        val service = ApiNewindex.readOff(bId, context)
        service.subscribe({
            if (it.m != 100) {
                view!!.findViewById<TextView>(R.id.bookdetail_read).isClickable = true
                ResCodeUtil.showRemind(it.m,context)
            } else {
                view!!.findViewById<TextView>(R.id.bookdetail_read).setBackgroundResource(R.drawable.shape_common_gray_bg)
                // Reads bookDetailBean without an isInitialized check. The button is only made
                // clickable by setBookDetailsBean, when rb is 2.
                val bPicture = bookDetailBean.i.pi
                val bName = bookDetailBean.i.na
                // order_id is passed as an empty string.
                activity!!.startActivity<CommentActivity>("bId" to bId,"p" to bPicture,"n" to bName,"order_id" to "")
            }
        },{
            view!!.findViewById<TextView>(R.id.bookdetail_read).isClickable = true
            activity.toast("网络异常")
        })
    }
    //评论列表
    fun commentList(b_id:String,page:Int,oId:String) {
        // Only code 100 reaches setCommetBean. Other codes show the server's reminder, and a
        // request error shows a toast.
        val service = ApiBookComments.commentList(b_id,page,oId,context)
        service.subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m,context)
            } else {
                setCommetBean(it)
            }
        },{
            activity.toast("网络异常")
        })
    }
    //判断书籍是否在名单内
    fun isInGuide(bId:String) {
        // in_int 0 goes on to surplusNum. Any other value, an error code or a failed request makes
        // the guide button clickable again.
        val service = ApiGuide.isInGuide(bId, context)
        service.subscribe({
            if (it.m != 100) {
                view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = true
                ResCodeUtil.showRemind(it.m,context)
            } else {
                if (it.i.in_int == 0) {
                    surplusNum()
                } else {
                    view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = true
                }
            }
        },{
            view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = true
            activity.toast("网络异常")
        })
    }
    //判断开通名额
    fun surplusNum() {
        val service = ApiGuide.surplusNum(context)
        service.subscribe({
            // Any emitted response opens the volume picker without checking its code. The guide
            // button stays unclickable until an error or the next onResume.
            activity!!.startActivity<GuideChildActivity>("bId" to bId)
        },{
            view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = true
            activity.toast("网络异常")
        })
    }
    //获取会员身份
    fun getMcinfo() {
        // Runs on every onResume, so the click listener below is replaced each time with one that
        // holds the newest response.
        val service = ApiLogin.mcInfo(context)
        service.subscribe({ bean ->
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m,context)
            } else {
                // The listener is only installed after member info returns code 100. Until then,
                // or on failure, tapping the guide image does nothing. Membership is read from
                // the latest response, not on each tap.
                view!!.findViewById<ImageView>(R.id.bookdetail_guide).setOnClickListener {
                    // Blocks repeated taps while the dialog or the next page opens. The dialog's
                    // cancel paths and onResume turn it back on.
                    view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = false
                    // bean is the response captured when this listener was installed. Any mc other
                    // than 1 shows the membership dialog.
                    if (bean!!.i.mc != 1) {//弹框引导开通会员
                        //自定义弹出框
                        val guideDialog = CommonDialog(activity!!, R.layout.dialog_guide)
                        guideDialog.show()
                        guideDialog.setWidth(ScreenUtil.getScreenWidth(activity)*4/5)
                        // Covers the back key and touches outside the dialog. The to-VIP path
                        // leaves the button off until onResume.
                        guideDialog.setOnCancelListener {
                            view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = true
                        }
                        val cancel = guideDialog.findViewById<View>(R.id.dialog_cancel)
                        cancel.setOnClickListener {
                            guideDialog.dismiss()
                            view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = true
                        }
                        val to_vip = guideDialog.findViewById<View>(R.id.dialog_to_vip)
                        to_vip.setOnClickListener {
                            guideDialog.dismiss()
                            //跳至开通会员页面
                            SPUtil.put(context,Constant.EVALUATION_TO_VIP,false)
                            activity!!.startActivity<OneToVipActivity>()
                        }
                    } else {
                        // A non-null l list leads to the volume picker. Otherwise the guide detail
                        // opens directly with hasChild set to 0.
                        if (bookVoiceBean.l!=null) {//该书籍有多册（选择册的页面）
                            activity!!.startActivity<GuideChildActivity>("bId" to bId)
                        } else {//该书籍有一册（直接传进去）
                            activity!!.startActivity<GuideDetailActivity>("bId" to bId, "hasChild" to 0)
                        }
                    }
                }
                // Android's setOnClickListener makes a view clickable again, so the lockout for
                // books without a guide has to be reapplied after the listener is installed.
                if (::bookDetailBean.isInitialized && bookDetailBean.i.gd == 0) {
                    view!!.findViewById<ImageView>(R.id.bookdetail_guide).isClickable = false
                }
            }
        }, {
            activity.toast("网络异常")
        })
    }
}
