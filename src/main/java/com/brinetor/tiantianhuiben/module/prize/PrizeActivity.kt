/*
 * Lists the user's prizes with pull-to-refresh. onCreate builds the navigation bar and the
 * recycler, then calls onRefresh once, so the first load takes the same path as a swipe. Each load
 * calls ApiLuckyDraw.prizeList. A reply with m equal to 100 replaces the adapter's rows, while any
 * other code or a failed request goes through prizeListError. Both paths stop the spinner and show
 * emptyView when no rows are held. Tapping a row opens PrizeDetailActivity with that row's rr_id
 * under the key "rrid".
 */
package com.brinetor.tiantianhuiben.module.prize

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLuckyDraw
import com.brinetor.tiantianhuiben.bean.PrizeBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class PrizeActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener{

  /**
   * Both fields are set in initRecycler, and the prizeList callbacks and prizeListError read them.
   */
  lateinit var adapter : PrizeAdapter
  lateinit var emptyView : View

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_prize)
    AppUtil.setWindowStatusBar(this)

    val nav_return = findViewById<ImageView>(R.id.nav_return)
    nav_return.visibility = View.VISIBLE
    val nav_title = findViewById<TextView>(R.id.nav_title)
    nav_title.text = "我的奖品"
    // initRecycler must run before onRefresh, or the first reply would reach an uninitialised
    // adapter and emptyView.
    initRecycler()
    findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
    onRefresh()
  }

  override fun onRefresh() {
    prizeList()
  }

  fun initRecycler() {
    val recycler = findViewById<RecyclerView>(R.id.prize_recycler)
    recycler.setLayoutManager(WrapContentLinearLayoutManager(applicationContext))

    adapter = PrizeAdapter()
    adapter.openLoadAnimation(1)
    findViewById<SwipeRefreshLayout>(R.id.prize_refresh).setOnRefreshListener(this)
    findViewById<SwipeRefreshLayout>(R.id.prize_refresh).setColorSchemeColors(Color.rgb(255, 223, 90))
    // Inflated with a null parent, so it joins the hierarchy only when setEmptyView hands it to
    // the adapter.
    emptyView = layoutInflater.inflate(R.layout.prize_empty_view, null)
    findViewById<RecyclerView>(R.id.prize_recycler).setAdapter(adapter)

    adapter.setOnItemClickListener { adapter, view, position ->
      val lBean = adapter.data[position] as PrizeBean.LBean
      //跳转奖品详情页
      startActivity<PrizeDetailActivity>("rrid" to lBean.rr_id)
    }
  }

  // 我的奖品列表
  fun prizeList() {
    ApiLuckyDraw.prizeList(applicationContext)
        .subscribe({
          if (it.m != 100) {
            prizeListError()
            ResCodeUtil.showRemind(it.m, applicationContext)
          } else {
            findViewById<SwipeRefreshLayout>(R.id.prize_refresh).setRefreshing(false)
            // setNewData replaces the list instead of appending to it, so repeated refreshes do
            // not duplicate rows. The empty check runs on the new data.
            adapter.setNewData(it.l)
            if (adapter.data.isEmpty()) {
              adapter.setEmptyView(emptyView)
            }
          }
          },{
          prizeListError()
          toast("网络异常")
          })
}

  fun prizeListError() {
    findViewById<SwipeRefreshLayout>(R.id.prize_refresh).setRefreshing(false)
    // After a failure the earlier rows stay on screen, and the empty view appears only if nothing
    // had been loaded before.
    if (adapter.data.isEmpty()) {
      adapter.setEmptyView(emptyView)
    }
  }
}
