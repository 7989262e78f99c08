/*
 * Shows the detail screen for the book whose id comes in the "bId" extra, with three tabbed
 * fragments, and drives the collect, add-to-shelf and borrow actions from it. onCreate starts the
 * audio and detail requests. A successful detail response stores bookDetailBean and then requests
 * member info, whose success calls setBookInfo to work out the borrow label and the reason strings
 * that block borrowing or adding. The add and borrow click handlers do nothing until mcInfoBean is
 * set, so those buttons stay inert until both requests succeed. onResume refreshes the cart badge,
 * and onRestart re-fetches member info once book details exist.
 */
package com.brinetor.tiantianhuiben.module.book

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBook
import com.brinetor.tiantianhuiben.api.ApiCart
import com.brinetor.tiantianhuiben.api.ApiCollect
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.bean.BookVoiceBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.module.cart.CartActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import kotlinx.android.synthetic.main.activity_bookdetail.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import q.rorbin.badgeview.QBadgeView

class BookDetailActivity : BaseActivity(){

    /**
     * Tab pages in order: home, detail, comment. getBookVoice and bookDetail cast indices 0 and 1
     * to concrete fragment types, so this order must not change.
     */
    val fragmentList = ArrayList<BaseFragment>()
    /**
     * Tab labels, matched to fragmentList by index.
     */
    val titles = arrayOf("绘本","详情","评价")

    /**
     * An empty string lets the borrow flow go on; otherwise the borrow click toasts this text
     * instead. setBookInfo fills it.
     */
    var borrow_Noclick_Reason:String = ""
    /**
     * An empty string lets the add-to-shelf request run; otherwise the text is toasted.
     * setBookInfo sets it, and so does a successful addBook2Cart.
     */
    var addCart_Noclick_Reason:String = ""

    /**
     *
     * 书籍音频对象
     */
    lateinit var bookVoiceBean:BookVoiceBean

    /**
     *
     * 用户对象
     */
    var mcInfoBean:McInfoBean? = null

    /**
     *
     * 书籍对象
     */
    var bookDetailBean:BookDetailBean? = null

    /**
     *
     * 角标
     */
    lateinit var qBadgeView: QBadgeView

    /**
     *
     * 是否收藏
     */
    var isCollect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookdetail)
        AppUtil.setWindowStatusBar(this)

        // The badge on the cart entry shows the shelf count. borrowCartList sets it, and
        // addBook2Cart raises it by one.
        qBadgeView = QBadgeView(applicationContext)
        qBadgeView.bindTarget(bookdetail_cart_ll)

        fragmentList.add(BookDetailHomeFragment())
        fragmentList.add(BookDetailDetailFragment())
        fragmentList.add(BookDetailCommentFragment())

        // A limit of 2 with three pages keeps every page alive, so all fragments stay attached
        // while the data arrives.
        bookdetail_viewpager.offscreenPageLimit = 2
        bookdetail_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager){
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            // When it is recreated, the FragmentManager can hand back an existing fragment without
            // calling getItem. Storing that instance keeps the later setVoiceBean and
            // setBookDetailsBean calls aimed at the fragment actually on screen.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position) as BaseFragment
                fragmentList[position] = fragment
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }
        bookdetail_tab.setupWithViewPager(bookdetail_viewpager)
        bookdetail_tab.tabMode = TabLayout.MODE_FIXED
        bookdetail_tab.setTabTextColors(Color.GRAY,Color.parseColor("#000000"))
        bookdetail_tab.setSelectedTabIndicatorColor(Color.parseColor("#ffdf5a"))

        bookdetail_cart_ll.setOnClickListener {
            startActivity<CartActivity>("type" to 1,"typeFinish" to 1)
        }

        bookdetail_return.setOnClickListener {
            finish()
        }

        bookdetail_collect_ll.setOnClickListener {
            // The view is disabled to stop repeated taps while a request is pending. The collect
            // callbacks turn it back on.
            bookdetail_collect_ll.isClickable = false
            if(isCollect){//已收藏
                // Removing a collection needs the collection id (cId), not the book id. So it
                // loads page 0 of the collection list and looks for this book there.
                bookCollectList(0)
            }else{
                addBookCollect(intent.extras!!.getString("bId"))
            }
        }

        bookdetail_addcart.setOnClickListener {
            // Taps are ignored until getMcinfo has stored member info.
            if (mcInfoBean != null){
                if (addCart_Noclick_Reason.isNotEmpty()){
                    toast(addCart_Noclick_Reason)
                }else{
                    bookdetail_addcart.isClickable = false
                    addBook2Cart(intent.extras!!.getString("bId"))
                }
            }
        }

        bookdetail_borrow.setOnClickListener {
            if(mcInfoBean!=null){
                // Checks run in this order: frozen account (fre.s == 2), non-member (mc != 1), no
                // deposit (ds == 0), a pending block reason, and finally borrow versus pre-borrow.
                if(mcInfoBean!!.i.fre.s == 2){
                    alert("您的账户处于冻结状态，无法进行借阅，是否去解冻？","无法借阅"){
                        negativeButton("去解冻") {
                            startActivity<VipInfoActivity>()//VIP信息
                        }
                        positiveButton("取消"){

                        }
                    }.show().setCancelable(false)
                }else if(mcInfoBean!!.i.mc != 1){
                    toast("您还不是会员")
                    if(mcInfoBean!!.i.mc!=1){
                        // Writes false under EVALUATION_TO_VIP before opening the upgrade screen.
                        SPUtil.put(applicationContext,Constant.EVALUATION_TO_VIP,false)
                        startActivity<OneToVipActivity>()//待升级VIP
                    }else{
                        startActivity<VipInfoActivity>()//VIP信息
                    }
                }else {
                    if (mcInfoBean!!.i.ds == 0) {
                        toast("您还未交押金")
                        // Opens payment with type 2, using the member's deposit amount de as the
                        // price.
                        startActivity<PayActivity>("type" to 2,"price" to mcInfoBean!!.i.de)
                        //跳去交押金
                    }else if(borrow_Noclick_Reason.isNotEmpty()){
                        toast(borrow_Noclick_Reason)
                    }else {
                        // max is a string parsed to Int. With max "3" and has 2, 3 > 2 gives a
                        // normal borrow (type 1). With has 3, it gives a pre-borrow (type 2).
                        if (mcInfoBean!!.i.max.toInt() > mcInfoBean!!.i.has) {//借阅
                            startActivity<ConfirmBookOrderActivity>("type" to 1,
                                    "bookid" to intent.extras!!.getString("bId"),
                                    "bookinfo" to bookDetailBean!!.i)
                        } else { //预借
                            startActivity<ConfirmBookOrderActivity>("type" to 2,
                                    "bookid" to intent.extras!!.getString("bId"),
                                    "bookinfo" to bookDetailBean!!.i)
                        }
                    }
                }
            }
        }

        // The bookDetail callbacks are the only place this progress indicator is dismissed.
        showProgress()
        // The audio and detail requests run independently, so they may finish in either order.
        getBookVoice(intent.extras!!.getString("bId"))
        bookDetail(intent.extras!!.getString("bId"))

    }

    override fun onResume() {
        super.onResume()
        // This runs after onCreate and on every return to the screen, so the badge picks up shelf
        // changes made elsewhere.
        borrowCartList()//借阅车
    }

    override fun onRestart() {
        super.onRestart()
        // Member state such as deposit or VIP can change on other screens, and re-fetching it
        // reruns setBookInfo. The guard is needed because setBookInfo dereferences bookDetailBean.
        if (bookDetailBean != null) getMcinfo()//会员信息
    }

    /**
     *
     * 设置界面
     */
    fun setBookInfo(){

        // The reason is cleared first, so one left from an earlier run is dropped when member info
        // is fetched again.
        borrow_Noclick_Reason = ""
        isCollect = bookDetailBean!!.i.co == 1
        bookdetail_collect_iv.isSelected = bookDetailBean!!.i.co == 1
        // The label is "我要阅读" while has < max. At capacity it is "立即预借" only when bs == "1".
        // Example: max "3", has 3, bs "1" gives "立即预借".
        bookdetail_borrow.text = if(mcInfoBean!!.i.max.toInt()>mcInfoBean!!.i.has) "我要阅读" else {
            if(mcInfoBean!!.i.bs=="1"){
                "立即预借"
            }else{
                "我要阅读"
            }
        }

        // At capacity with bs "1", borrowing is blocked if the book is already pre-borrowed (iob
        // 1), if hob has reached max, or if stock is 0. At capacity without it, borrowing is
        // always blocked. Below capacity, ca == 2 or inv == 0 blocks it.
        if(mcInfoBean!!.i.max.toInt()<=mcInfoBean!!.i.has){
            //当已借数量达到会员最大可借数的时候
            if(mcInfoBean!!.i.bs=="1"){
                if(bookDetailBean!!.i!!.iob==1){
                    borrow_Noclick_Reason = "已在预借单嘞"
                }else if(mcInfoBean!!.i.max.toInt()<=mcInfoBean!!.i.hob){
                    borrow_Noclick_Reason = "预借数量已满嘞"
                }else if(bookDetailBean!!.i.inv==0){
                    borrow_Noclick_Reason = "没库存嘞"
                }
            }else{
                borrow_Noclick_Reason = "已达到最大阅读数嘞"
            }

        }else if(bookDetailBean!!.i!!.ca==2){
            borrow_Noclick_Reason = "已在订单嘞"
        }else if(bookDetailBean!!.i.inv==0){
            borrow_Noclick_Reason = "没库存嘞"
        }

        // ca 1 means on the shelf and ca 2 means in an order. Otherwise zero stock blocks adding.
        // The first matching case sets the reason.
        if(bookDetailBean!!.i.ca==1){
            addCart_Noclick_Reason = "已在书架嘞"
        }else if(bookDetailBean!!.i.ca==2){
            addCart_Noclick_Reason = "已在订单嘞"
        }else if(bookDetailBean!!.i.inv==0){
            addCart_Noclick_Reason = "没库存嘞"
        }

    }

    /**
     *
     * 获取书籍音频
     */
    fun getBookVoice(bId:String){

        // As with every request here, code 100 means success, and other codes go to
        // ResCodeUtil.showRemind. The audio data goes to the home page fragment.
        ApiReadPlan.getBookVoice(applicationContext,bId).subscribe(
                { t ->
                    if(t.m!=100){
                        ResCodeUtil.showRemind(t.m,applicationContext)
                    }else {
                        (fragmentList[0] as BookDetailHomeFragment).setVoiceBean(t)
                    }
                }
                ,{ t -> toast("网络异常")})

    }

    /**
     *
     * 收藏书籍
     */
    fun addBookCollect(cId:String){

        // The collect view is turned back on for success, error code and network failure alike.
        // isCollect and the icon change only on success.
        ApiCollect.addBookCollect(cId,applicationContext).subscribe(
                { t ->
                    if(t.m!=100){
                        bookdetail_collect_ll.isClickable = true
                        ResCodeUtil.showRemind(t.m,applicationContext)
                    }else{
                        toast("收藏成功啦")
                        isCollect = true
                        bookdetail_collect_iv.isSelected = true
                        bookdetail_collect_ll.isClickable = true
                    }
                }
                ,{ t -> bookdetail_collect_ll.isClickable = true
                        toast("网络异常")})

    }

    /**
     *
     * 书籍收藏列表
     */
    fun bookCollectList(pg:Int){

        // Only the entries in the returned page pg are searched for this book.
        ApiCollect.bookCollectList(pg,applicationContext).subscribe(
                { t ->
                    if(t.m!=100){
                        bookdetail_collect_ll.isClickable = true
                        ResCodeUtil.showRemind(t.m,applicationContext)
                    }else{
                        // Each entry matching this book starts its own delete request.
                        t.l?.forEach{
                            if (it.bId == intent.extras!!.getString("bId")){
                                delBookCollect(it.cId)
                            }
                        }
                        // When a match was found, delBookCollect's callbacks re-enable the view.
                        // Otherwise it is re-enabled here.
                        if (t.l?.any { it.bId == intent.extras!!.getString("bId") } != true) bookdetail_collect_ll.isClickable = true
                    }
                }
                ,{ t -> bookdetail_collect_ll.isClickable = true
                    toast("网络异常")})

    }

    /**
     *
     * 删除书籍收藏
     */
    fun delBookCollect(cId:String){

        ApiCollect.delBookCollect(cId,applicationContext).subscribe(
                { t ->
                    if(t.m!=100){
                        bookdetail_collect_ll.isClickable = true
                        ResCodeUtil.showRemind(t.m,applicationContext)
                    }else{
                        // The collected state and icon are cleared only after the server confirms
                        // the delete.
                        isCollect = false
                        bookdetail_collect_iv.isSelected = false
                        bookdetail_collect_ll.isClickable = true
                    }
                }
                ,{ t -> bookdetail_collect_ll.isClickable = true
                    toast("网络异常")})

    }

    /**
     *
     * 添加书籍至书架
     */
    fun addBook2Cart(cId:String){

        ApiCart.addBook2Cart(cId,applicationContext).subscribe(
                { t ->
                    if(t.m!=100){
                        bookdetail_addcart.isClickable = true
                        ResCodeUtil.showRemind(t.m,applicationContext)
                    }else{
                        toast("添加成功")
                        // After a successful add, further adds are blocked and the badge is raised
                        // locally instead of re-fetching the shelf list.
                        addCart_Noclick_Reason = "已在书架嘞"
                        qBadgeView.badgeNumber = qBadgeView.badgeNumber+1
                        bookdetail_addcart.isClickable = true
                    }
                }
                ,{ t -> bookdetail_addcart.isClickable = true
                    toast("网络异常")})
    }

    /**
     *
     * 借阅车
     */
    fun borrowCartList(){

        ApiCart.borrowCartList(applicationContext).subscribe(
                { t ->
                    if(t.m!=100){
                        ResCodeUtil.showRemind(t.m,applicationContext)
                    }else{
                        // A null list sets the badge to 0.
                        qBadgeView.badgeNumber = t.l?.size?:0
                    }
                }
                ,{ t -> toast("网络异常")})

    }

    /**
     *
     * 书籍详细信息
     */
    fun bookDetail(bId:String){

        ApiBook.bookDetail(bId,applicationContext).subscribe(
                { t ->
                    cancelProgress()
                    if(t.m!=100){
                        ResCodeUtil.showRemind(t.m,applicationContext)
                    }else{
                        bookDetailBean = t
                        // Member info is requested only after the detail response, so setBookInfo
                        // always sees a non-null bookDetailBean.
                        getMcinfo()
                        (fragmentList[0] as BookDetailHomeFragment).setBookDetailsBean(t)
                        (fragmentList[1] as BookDetailDetailFragment).setBookDetailsBean(t)
                    }
                }
                ,{ t -> cancelProgress()
                    toast("网络异常")})

    }

    /**
     *
     * 获取用户信息
     */
    fun getMcinfo(){

        ApiLogin.mcInfo(applicationContext).subscribe(
                { t ->
                    if(t.m!=100){
                        ResCodeUtil.showRemind(t.m,applicationContext)
                    }else{
                        // setBookInfo dereferences mcInfoBean, so it must be stored before the
                        // call.
                        mcInfoBean = t
                        setBookInfo()
                    }
                }
                ,{ t -> toast("网络异常")})

    }

}
