/*
 * Builds a scrollable book-lending screen from three sources: a fixed header row, a recommended
 * block that ends in an "add all to cart" row, and a paged hot-book list that loads more pages as
 * the user scrolls. onCreate sets up the navigation bar, the cart badge and EventBus, then calls
 * initRecycler and then onRefresh. onRefresh resets the adapter to just the header and fires the
 * recommended and hot requests without waiting for either, so they can return in any order. pg is
 * shared by paging, the stale-reply check and the error rollback. Membership data from getMcinfo
 * decides whether guide buttons open a guide or a VIP dialog, and SELECT_CN_EVENT switches the
 * category and reloads.
 */
package com.brinetor.tiantianhuiben.module.book

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBookthird
import com.brinetor.tiantianhuiben.api.ApiCart
import com.brinetor.tiantianhuiben.api.ApiCartGoods
import com.brinetor.tiantianhuiben.api.ApiGuide
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiNewindex
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.borrow.Borrow0Bean
import com.brinetor.tiantianhuiben.bean.borrow.Borrow1Bean
import com.brinetor.tiantianhuiben.bean.borrow.Borrow2Bean
import com.brinetor.tiantianhuiben.bean.borrow.Borrow3Bean
import com.brinetor.tiantianhuiben.bean.borrow.BorrowData
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.cart.CartActivity
import com.brinetor.tiantianhuiben.module.read_guide.GuideChildActivity
import com.brinetor.tiantianhuiben.module.read_guide.GuideDetailActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.fragment_borrow.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import q.rorbin.badgeview.QBadgeView

class BorrowActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_borrow)
        AppUtil.setWindowStatusBar(this)
        getMcinfo()
        nav_center_search.visibility = View.VISIBLE
        nav_return.visibility = View.VISIBLE
        nav_cart_right.visibility = View.VISIBLE
        nav_title.text = "园所借阅"
        nav_center_search.setOnClickListener { startActivity<SearchBookActivity>() }
        rl_nav_left.setOnClickListener { finish() }
        rl_nav_right.setOnClickListener { startActivity<CartActivity>("type" to 1, "typeFinish" to 1) }

        // The badge is bound to the cart button and gets its count from borrowCartList.
        qBadgeView = QBadgeView(applicationContext)
        qBadgeView.bindTarget(rl_nav_right)

        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        initRecycler()
        onRefresh()
    }


    lateinit var adapter: BorrowAdapter
    lateinit var emptyView: View
    var mcInfoBean: McInfoBean? = null
    lateinit var qBadgeView: QBadgeView//展示借书车数量 badge
    /**
     * Current hot-book page: it is reset to 1 on refresh, raised by load-more and lowered again by
     * hotBookListError when a later page fails.
     */
    var pg = 1
    fun initRecycler() {
        borrow_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = BorrowAdapter()
        // The spinner stays on until the first hot page, a recommended success or an error
        // callback turns it off.
        borrow_refresh.isRefreshing = true //刷新加载框
        adapter.openLoadAnimation(1)
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, borrow_recycler)
        borrow_refresh.setOnRefreshListener(this)
        borrow_refresh.setColorSchemeColors(Color.rgb(0xFF, 0xDF, 0x5A))
        // Load-more stays off until page 1 of the hot list arrives, so no page-2 request can run
        // ahead of it.
        adapter.setEnableLoadMore(false)
        borrow_recycler.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, i ->
            val itemViewType = adapter.getItemViewType(i)
            // Recommended rows (BORROW3) carry book_id and hot rows (BORROW1) carry bId; clicks on
            // other row types do nothing.
            if (itemViewType == BorrowData.BORROW3) startActivity<BookDetailActivity>("bId" to (adapter.data[i] as Borrow3Bean).bean.book_id)
            else if (itemViewType == BorrowData.BORROW1) startActivity<BookDetailActivity>("bId" to (adapter.data[i] as Borrow1Bean).bean.bId)
        }
        adapter.setOnItemChildClickListener { adapter, it, i ->
            when (it.id) {
                // Each header button opens ThemeClassifyActivity with a label and a one-letter
                // code.
                R.id.borrow0_age -> startActivity<ThemeClassifyActivity>("classify_n" to "年龄", "aswpln" to "a")
                R.id.borrow0_theme -> startActivity<ThemeClassifyActivity>("classify_n" to "主题", "aswpln" to "s")
                R.id.borrow0_awards -> startActivity<ThemeClassifyActivity>("classify_n" to "英文", "aswpln" to "e")
                R.id.borrow0_all -> startActivity<AllClassifyActivity>()
                R.id.borrow1_item_guide -> {
                    // Until getMcinfo succeeds, or when i.mc is not 1, a dialog offering
                    // OneToVipActivity is shown and the guide screen is never opened.
                    if (mcInfoBean?.i?.mc != 1) {
                        // The VIP-evaluation flag is cleared as soon as the dialog is offered, and
                        // cleared again if the user goes to the VIP screen.
                        SPUtil.put(applicationContext, Constant.EVALUATION_TO_VIP, false)
                        val dialog = CommonDialog(this, R.layout.dialog_guide)
                        dialog.show()
                        dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                        dialog.findViewById<View>(R.id.dialog_cancel).setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.findViewById<View>(R.id.dialog_to_vip).setOnClickListener {
                            dialog.dismiss()
                            SPUtil.put(this, Constant.EVALUATION_TO_VIP, false)
                            startActivity<OneToVipActivity>()
                        }
                        return@setOnItemChildClickListener
                    }

                    // A vocie value of "1" opens the child guide list; any other value opens the
                    // guide detail with hasChild 0.
                    if ((adapter.data[i] as Borrow1Bean).bean.vocie == "1") startActivity<GuideChildActivity>("bId" to (adapter.data[i] as Borrow1Bean).bean.bId)
                    else
                        startActivity<GuideDetailActivity>("bId" to (adapter.data[i] as Borrow1Bean).bean.bId, "hasChild" to 0)
                }
                R.id.borrow2cart -> {
                    if (cidList != null){
                        // Sends every recommended book id that RecommendBookList stored, in list
                        // order.
                        addMulBook2Cart(cidList)
                    }
                }
                R.id.borrow3_item_guide -> {
                    // Same membership gate as for hot rows, but the book id comes from book_id.
                    if (mcInfoBean?.i?.mc != 1) {
                        val dialog = CommonDialog(this, R.layout.dialog_guide)
                        dialog.show()
                        dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                        dialog.findViewById<View>(R.id.dialog_cancel).setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.findViewById<View>(R.id.dialog_to_vip).setOnClickListener {
                            dialog.dismiss()
                            startActivity<OneToVipActivity>()
                            SPUtil.put(this, Constant.EVALUATION_TO_VIP, false)
                        }
                        return@setOnItemChildClickListener
                    }

                    if ((adapter.data[i] as Borrow3Bean).bean.vocie == "1") startActivity<GuideChildActivity>("bId" to (adapter.data[i] as Borrow3Bean).bean.book_id)
                    else
                        startActivity<GuideDetailActivity>("bId" to (adapter.data[i] as Borrow3Bean).bean.book_id, "hasChild" to 0)
                }
            }
        }
        adapter.getItem(0)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the badge reflects cart changes made elsewhere.
        borrowCartList()
    }

    fun getMcinfo() {
        // In this and every other request here, a response code of 100 means success and any other
        // code is passed to ResCodeUtil.
        ApiLogin.mcInfo(applicationContext).subscribe({
            if (it.m != 100) ResCodeUtil.showRemind(it.m, applicationContext)
            else {
                mcInfoBean = it
                // The header must already sit at adapter position 0 for this lookup: lang "1"
                // shows the top block and any other value hides it.
                if (mcInfoBean!!.i.lang == "1") adapter.getViewByPosition(0, R.id.ll_bor0_top)!!.visibility = View.VISIBLE
                else adapter.getViewByPosition(0, R.id.ll_bor0_top)!!.visibility = View.GONE
            }
        }, {
            toast("网络异常")
        })
    }

    fun readOff(bId:String){
        // On success the whole list is reloaded through onRefresh.
        ApiNewindex.readOff(bId, applicationContext).subscribe({
            if (it.m != 100) ResCodeUtil.showRemind(it.m, applicationContext)
            else onRefresh()
        }, {
            toast("网络异常")
        })
    }

    fun borrowCartList() {
        ApiCart.borrowCartList(applicationContext).subscribe({
            if (it.m != 100) ResCodeUtil.showRemind(it.m, applicationContext)
            else{
                // A null list shows 0, so the badge count is the number of borrow-cart entries.
                qBadgeView.setBadgeNumber(it.l?.size?:0)
            }
        }, {
            toast("网络异常")
        })
    }

    fun addMulBook2Cart(cIds:Array<String>){
        ApiCartGoods.buyBook2Cart(cIds, applicationContext).subscribe({
            if (it.m != 100) ResCodeUtil.showRemind(it.m, applicationContext)
            else{
                toast("添加成功")
                // Opens the cart with type 1 only, without the typeFinish extra that the nav
                // button passes.
                startActivity<CartActivity>("type" to 1)
            }
        }, {
            toast("网络异常")
        })
    }

    override fun onRefresh() {
        // Load-more is turned off first so that no scroll-triggered page request runs while the
        // list is emptied.
        adapter.setEnableLoadMore(false)
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        adapter.addData(Borrow0Bean(BorrowData.BORROW0))
        // pg must be 1 before hotBookList runs, so that replies to older later pages fail the
        // stale check and are dropped.
        pg = 1
        RecommendBookList()
        hotBookList(pg)
    }

    override fun onLoadMoreRequested() {
        // The page is raised before the request. If it fails, hotBookListError lowers it again: a
        // failure at pg 3 sets pg back to 2, and the next load-more asks for 3 again.
        pg++
        hotBookList(pg)
    }

    /**
     * Guard flag: while an isInGuide request is pending, further calls to seeReadGuide are
     * ignored.
     */
    var readGuideClickable = true
    /**
     * Keeps the requested id so the callbacks here and in surplusNum open the right book.
     */
    var readGuideBId = ""
    fun seeReadGuide(bId: String) {
        if (readGuideClickable) {
            readGuideBId = bId
            readGuideClickable = false
            ApiGuide.isInGuide(bId,applicationContext).subscribe({
                // A non-100 code only re-enables the guard and shows no message.
                if (it.m != 100) readGuideClickable = true
                else {
                    startActivity<GuideChildActivity>("bId" to readGuideBId)
                    readGuideClickable = true
                }
            }, {
                readGuideClickable = true
                toast("网络异常")
            })
        }
    }

    //获取分类下的图书列表
    var ecp = 1
    /**
     * ecp is the category sent by RecommendBookList and ncp the one sent by hotBookList; onEvent
     * sets both to the same value.
     */
    var ncp = 1
    fun hotBookList(page: Int) {
        ApiBookthird.hotBookList(page, applicationContext, ncp).subscribe({
            // Pairs with showProgress in onEvent.
            cancelProgress()
            // A later page asked for before a refresh reset pg is stale and is dropped.
            if (page != 1 && page != pg) return@subscribe
            if (it.m != 100) {
                hotBookListError()
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                // On the first page a null list ends load-more at once. On later pages a null or
                // empty list means there are no more pages.
                if (page == 1) {
                    // Page 1 ends the pull-to-refresh spinner and turns load-more on for the
                    // following pages.
                    borrow_refresh.isRefreshing = false
                    adapter.setEnableLoadMore(true)
                    if (it.l != null) it.l?.forEach {
                        adapter.addData(Borrow1Bean(BorrowData.BORROW1, it))
                    } else adapter.loadMoreEnd()
                } else {
                    if (it.l?.isNotEmpty() == true) {
                        it.l?.forEach {
                            adapter.addData(Borrow1Bean(BorrowData.BORROW1, it))
                        }
                        // Marks this page done so the footer can ask for the next one.
                        adapter.loadMoreComplete()
                    } else adapter.loadMoreEnd()
                }
            }
        }, {
            cancelProgress()
            if (page != 1 && page != pg) return@subscribe
            hotBookListError()
            toast("网络异常")
        })
    }

    /**
     * Recommended book ids, rebuilt on every successful recommended reply and read by the
     * borrow2cart click.
     */
    lateinit var cidList:Array<String>
    fun RecommendBookList(){
        ApiBookthird.RecommendBookList(applicationContext,ecp) .subscribe({
            if (it.m != 100) {
                // A recommended failure goes through the same handler as a hot-list failure: it
                // stops the spinner and re-enables load-more.
                hotBookListError()
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                // Clearing again and re-adding the header keeps it at position 0, which getMcinfo
                // relies on. Hot rows that arrived first are put back after the recommended block.
                val hotRows = adapter.data.filter { it is Borrow1Bean }
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                adapter.addData(Borrow0Bean(BorrowData.BORROW0))
                borrow_refresh.isRefreshing = false
                // Example: three recommended books give an array of three ids, filled in list
                // order.
                cidList = Array(it.l?.size ?: 0,{""})
                it.l?.forEachIndexed { index, bean -> cidList[index] = bean.book_id }
                if (it.l != null) it.l?.forEach {
                    adapter.addData(Borrow3Bean(BorrowData.BORROW3, it))
                }
                // The add-to-cart row follows the recommended rows, and the saved hot rows go
                // last.
                adapter.addData(Borrow2Bean(BorrowData.BORROW2))
                adapter.addData(hotRows)
            }
        },{
            toast("网络异常")
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Stops the spinner and re-enables load-more. Only when pg is past 1 does it roll pg back and
     * mark load-more as failed, so the footer offers a retry.
     */
    fun hotBookListError() {
        borrow_refresh.isRefreshing = false
        adapter.setEnableLoadMore(true)
        if ((pg) > 1) {
            pg--
            adapter.loadMoreFail()
        }
    }

    fun surplusNum(){
        // On success it opens the child guide for readGuideBId. Only the failure paths re-enable
        // the guard.
        ApiGuide.surplusNum(applicationContext).subscribe({
            if (it.m != 100) {
                readGuideClickable = true
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
            else{
                startActivity<GuideChildActivity>("bId" to readGuideBId)
            }
        },{
            readGuideClickable = true
            toast("网络异常")
        })
    }

    /**
     * Event payload: the category index that onEvent applies to both the recommended and the hot
     * requests.
     */
    class SELECT_CN_EVENT(var i:Int)

    //更换国内分类，即改变不同的分类数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SELECT_CN_EVENT) {
        ecp = event.i
        ncp = event.i
        /**
         * The progress indicator shown here is dismissed by the hot-list callbacks once the first
         * page replies.
         */
        showProgress()
        onRefresh()
    }
}
