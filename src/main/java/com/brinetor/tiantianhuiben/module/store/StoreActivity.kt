package com.brinetor.tiantianhuiben.module.store

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAd
import com.brinetor.tiantianhuiben.api.ApiCartGoods
import com.brinetor.tiantianhuiben.api.ApiGoods
import com.brinetor.tiantianhuiben.bean.GoodsListBean
import com.brinetor.tiantianhuiben.bean.StoreBannerBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.WebActivity
import com.brinetor.tiantianhuiben.module.cart.CartActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.activity_store.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import q.rorbin.badgeview.QBadgeView

import rx.Observer

/**
 * Store screen showing a banner header with three filter buttons, a paged goods list with
 * pull-to-refresh and load-more, and a cart-count badge; the class is itself the refresh and
 * load-more listener, so both gestures end up in onRefresh and onLoadMoreRequested.
 */
class StoreActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    lateinit var headView: View
    lateinit var banner: Banner
    lateinit var emptyView: View
    lateinit var adapter: StoreAdapter
    lateinit var qBadgeView: QBadgeView
    
    /**
     * Must run before initRecycler, which reads headView. Each button marks only itself as
     * selected, stores its filter in type (empty for the first button, "3" and "2" for the others)
     * and restarts the list from page 1 through onRefresh.
     */
    fun initHeadView() {
        headView = layoutInflater.inflate(R.layout.store_head_view, null)
        banner = headView.findViewById<Banner>(R.id.store_banner)
        val tv1 = headView.findViewById<Button>(R.id.store_head_tv1)
        val tv2 = headView.findViewById<Button>(R.id.store_head_tv2)
        val tv3 = headView.findViewById<Button>(R.id.store_head_tv3)
        tv1.isSelected = true
        tv1.setOnClickListener {
            tv1.isSelected = true
            tv2.isSelected = false
            tv3.isSelected = false
            type = ""
            onRefresh()
        }
        tv2.setOnClickListener {
            tv1.isSelected = false
            tv2.isSelected = true
            tv3.isSelected = false
            type = "3"
            onRefresh()
        }
        tv3.setOnClickListener {
            tv1.isSelected = false
            tv2.isSelected = false
            tv3.isSelected = true
            type = "2"
            onRefresh()
        }
    }
    
    /**
     * The adapter's load-more callback is bound to store_recycler, so scrolling to the end calls
     * onLoadMoreRequested on this activity.
     */
    fun initRecycler() {
        store_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = StoreAdapter()
        adapter.openLoadAnimation(1)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, store_recycler)
        store_refresh.setOnRefreshListener(this)
        // Spinner colour is rgb(255, 223, 90).
        store_refresh.setColorSchemeColors(Color.rgb(0xff, 0xdf, 0x5a))
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        adapter.setHeaderView(headView)
        store_recycler.adapter = adapter
        adapter.setOnItemClickListener { clickedAdapter, _, i ->
            val obj = clickedAdapter.data[i] as GoodsListBean.LBean
            startActivity<GoodsDetailActivity>(
                "gId" to obj.gId
            )
        }
    }
    
    /**
     * setContentView must come before any synthetic view is used. initHeadView must run before
     * initRecycler. After that, the first list load and the cart count are requested. The cart
     * count is fetched only here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_cart_right.visibility = View.VISIBLE
        nav_center_search.visibility = View.VISIBLE
        // The badge is attached to the cart button's container; goodsCartList sets its number.
        qBadgeView = QBadgeView(applicationContext)
        qBadgeView.bindTarget(rl_nav_right)
        rl_nav_left.setOnClickListener {
            finish()
        }
        rl_nav_right.setOnClickListener {
            startActivity<CartActivity>(
                "type" to 2,
                "typeFinish" to 1
            )
        }
        rl_nav_center.setOnClickListener {
            startActivity<SearchGoodsActivity>()
        }
        initHeadView()
        initRecycler()
        onRefresh()
        goodsCartList()
    }
    
    /**
     * pg is the 1-based page most recently requested, and type is the active filter. goodsList
     * compares both against each response to drop results that no longer match.
     */
    var pg = 1
    var type = ""
    /**
     * The banner is also reloaded. Resetting pg to 1 makes the response replace the list: after
     * pages 1 to 3 are shown, a pull sets pg to 1 and setNewData swaps in fresh data.
     */
    override fun onRefresh() {
        getStoreBanner()
        pg = 1
        goodsList(pg, type)
    }
    
    /**
     * pg is advanced before the request; goodsListError moves it back if the request fails.
     */
    override fun onLoadMoreRequested() {
        pg++
        goodsList(pg, type)
    }
    
    //购物车商品数量角标
    fun goodsCartList() {
        ApiCartGoods.goodsCartList(applicationContext).subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                // A response code of 100 means success throughout this class. The badge shows the
                // number of cart entries, or 0 when l is null.
                qBadgeView.setBadgeNumber(it.l?.size ?: 0)
            }
        }, {
            toast("网络异常")
        })
    }
    
    //商品列表
    fun goodsList(page: Int, t: String) {
        // page and t are captured per call. If the user switches from filter "3" to the first
        // button before the "3" reply arrives, type is "" and that reply is discarded.
        ApiGoods.goodsList(page, t).subscribe({
            // A response for a page or filter that is no longer the current one is ignored.
            if (page != pg || t != type) return@subscribe
            if (it.m != 100) {
                goodsListError()
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                store_refresh.isRefreshing = false
                // Page 1 replaces the whole list. Later pages append their items and report
                // completion. An empty or null page calls loadMoreEnd, which stops further
                // load-more requests.
                if (pg == 1) {
                    adapter.setNewData(it.l)
                } else if (it.l?.isNotEmpty() == true) {
                    it.l?.forEach { item -> adapter.addData(item) }
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            goodsListError()
            toast("网络异常")
        })
    }
    
    /**
     * Stops the spinner on any failure. Only a failed load-more rolls back: if page 3 fails, pg
     * returns to 2, so the next load-more asks for page 3 again.
     */
    fun goodsListError() {
        store_refresh.isRefreshing = false
        if (pg > 1) {
            pg--
            adapter.loadMoreFail()
        }
    }
    
    //店铺轮播图
    fun getStoreBanner() {
        // Runs on every refresh, so the banner's images and click targets are rebuilt each time.
        ApiAd.storeBanner().subscribe(object : Observer<StoreBannerBean> {
            override fun onError(e: Throwable?) {
                toast("网络异常")
            }
            
            override fun onCompleted() {
            }
            
            override fun onNext(it: StoreBannerBean) {
                if (it.m != 100) {
                    ResCodeUtil.showRemind(it.m, applicationContext)
                } else if (it.l != null) {
                    val arr = ArrayList<String>()
                    // Only each entry's image path p goes to the banner, in list order, so a click
                    // position indexes the same list l.
                    it.l?.forEach { item -> arr.add(item.p) }
                    banner.setImages(arr)
                        .setImageLoader(object : ImageLoader() {
                            // The cast holds because arr contains only Strings.
                            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                                ImageUtil.loadImage(context, path as String, imageView)
                            }
                        })
                        .start()
                    // The listener uses this response's list. A url containing "http" opens
                    // WebActivity titled with n. Any other non-empty url is passed as a goods id,
                    // and an empty url does nothing.
                    banner.setOnBannerListener { pos ->
                        val item = it.l!![pos]
                        if (item.url.contains("http")) {
                            startActivity<WebActivity>(
                                "type" to "1",
                                "title" to item.n,
                                "url" to item.url
                            )
                        } else if (item.url.isNotEmpty()) {
                            startActivity<GoodsDetailActivity>(
                                "gId" to item.url
                            )
                        }
                    }
                }
            }
        })
    }
}
