/*
 * Shows the reading plans in a two-column grid and decides what a tap on each card does. onCreate
 * sets up the nav bar, then initRecycler builds the adapter before getYouYueList requests the
 * plans, so the lateinit adapter exists when the response arrives. A successful response (m ==
 * 100) clears the list and checks the first entry's flags, which can bring up a toast or a deposit
 * or membership dialog. Unless the deposit flag is "0", each entry then becomes a YouYue0Bean
 * whose item type follows its hide and status fields. Taps read that item type back to open a
 * detail page, a web page or nothing.
 */
package com.brinetor.tiantianhuiben.module.youyue

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiSuperiorPlan
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.brinetor.tiantianhuiben.zxing.WebViewActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_youyue.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent

class YouyueActivity : BaseActivity() {
    /**
     * Set in initRecycler; getYouYueList and the click listener both go through it, so
     * initRecycler must run first.
     */
    lateinit var adapter: YouyueAdapter
    lateinit var emptyView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youyue)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "优阅计划"
        rl_nav_left.setOnClickListener {
            finish()
        }
        nav_bedtime.visibility= View.VISIBLE
        nav_bedtime.setImageResource(R.mipmap.rank_wenhao)

        // The right nav button shows the help icon set just above and opens the help page.
        rl_nav_right.setOnClickListener {
            startActivity<YouyueHelpActivity>()
        }

        // Order matters: getYouYueList writes into the adapter, which would throw as uninitialized
        // lateinit if it were fetched first.
        initRecycler()
        getYouYueList()

    }

    fun initRecycler() {
        // Two cards per row.
        rc_youyue.layoutManager = WrapContentGridLayoutManager(applicationContext, 2)
        adapter = YouyueAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        //设置底部提示的加载更多的视图
        adapter.setLoadMoreView(ListLoadMoreViews())
        rc_youyue.adapter = adapter
        // The item type stored in each YouYue0Bean by getYouYueList picks the action: YOUYUE2 does
        // nothing, YOUYUE7 opens a web page, and every other type may open the detail page.
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                /*除YOUYUE2和隐藏的计划外，有图书时进入详情*/
                if ((adapter!!.getItemViewType(position) != YouYueData.YOUYUE2) and (adapter.getItemViewType(position) != YouYueData.YOUYUE7)) {
                    val youYue0Bean = adapter.data[position] as YouYue0Bean
                    val selectVipBean = youYue0Bean.bean
                    // One slot per book in m, filled in the same order, so the detail page gets
                    // every book's bid; for three books the array has size 3.
                    val bid = arrayOfNulls<String>(selectVipBean.m!!.size)
                    selectVipBean.m!!.forEachIndexed { index, bean ->
                        bid[index] = bean.bid
                    }
                    // The detail page opens only if the first book has a name and bnum is not "0".
                    // Otherwise the tap either shows the low-stock toast or does nothing.
                    if (selectVipBean.m!![0].bname.isNotEmpty()) {
                        /*判断可借图书剩余数量是否满足3个*/
                        if (selectVipBean.bnum == "0") {
                            myToast("可借图书数量不足3本\n还书后计划继续进行")
                        } else {
                            startActivity<YouYueDetailActivity>(
                                "bid" to bid
                                , "theme" to selectVipBean.themes
                                , "thid" to selectVipBean.thid
                            )
                        }
                    }
                }
                // Hidden plans are shown as YOUYUE7 cards and open the plan's u field as a url in
                // the in-app web view.
                if (adapter.getItemViewType(position) == YouYueData.YOUYUE7) {
                    val bean = adapter.data[position] as YouYue0Bean
                    val bean1 = bean.bean
                    Logger.d(bean1)
                    startActivity<WebViewActivity>("url" to bean1.u)
                }
            }

        }
    }

    /**
     * Custom long toast centred on screen, 80 px down. Its inner layout is two thirds of the
     * screen width, for example 720 px on a 1080 px wide screen.
     */
    fun myToast(str: String) {
        val toast = Toast(applicationContext)
        toast.setGravity(Gravity.CENTER, 0, 80)
        val toastView = View.inflate(applicationContext, R.layout.common_toast, null)
        val i1 = ScreenUtil.getScreenWidth(applicationContext) * 2 / 3
        val layoutParams = LinearLayout.LayoutParams(i1, wrapContent)
        toastView.findViewById<LinearLayout>(R.id.linear_inside).layoutParams = layoutParams
        toastView.findViewById<TextView>(R.id.tv_toast).text = str
        toast.duration = Toast.LENGTH_LONG
        toast.view = toastView
        toast.show()
    }

    /**
     * Loads the plan list once. Any failure of the request only shows a network error toast and
     * leaves the list as it was.
     */
    fun getYouYueList() {
        ApiSuperiorPlan.getWeekPlanList(applicationContext)
            .subscribe({ bean ->
                Logger.d(bean)
                // Any code other than 100 goes to ResCodeUtil to show its message, and the list is
                // not touched.
                if (bean.m != 100) {
                    ResCodeUtil.showRemind(bean.m, applicationContext)
                } else {
                    // Clearing first makes a reload replace the old cards instead of appending to
                    // them.
                    adapter.data.clear()
                    if (bean.l!!.isEmpty()) {
                        // Needed because clearing the backing list alone does not redraw the grid.
                        adapter.notifyDataSetChanged()
                        return@subscribe
                    }
                    // Only the first entry's bnum, ds, dm and mc are read; l must be non-null,
                    // and an empty l just leaves the list empty.
                    if (bean.l!![0].bnum == "0") {
                        myToast("可借图书数量不足3本\n还书后计划继续进行")
                    }
                    // With ds "0" only the deposit dialog is shown. The list-filling loop sits in
                    // the else branch, so the grid stays cleared.
                    if (bean.l!![0].ds == "0") {
                        val commonDialog = CommonDialog(this, R.layout.dialog_eva_finish)
                        commonDialog.show()
                        commonDialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                        val dialog1 = commonDialog.findViewById<TextView>(R.id.eva_dialog_title)
                        dialog1.setText("您没有交押金，请先交押金")
                        // Here the view with id eva_dialog_enter only dismisses. The view with id
                        // eva_dialog_cancel dismisses and then goes to payment.
                        val dialog2 = commonDialog.findViewById<TextView>(R.id.eva_dialog_enter)
                        dialog2.setText("取消")
                        dialog2.setOnClickListener {
                            commonDialog.dismiss()
                        }
                        val dialog3 = commonDialog.findViewById<TextView>(R.id.eva_dialog_cancel)
                        dialog3.setText("交押金")
                        dialog3.setOnClickListener {
                            commonDialog.dismiss()

                            // Payment is opened with type 2 and the first entry's dm as the price.
                            startActivity<PayActivity>(
                                "type" to 2,
                                "price" to bean.l!![0].dm
                            )
                        }
                    } else {
                        // The membership dialog does not stop the list from being filled below;
                        // the cards appear behind it.
                        if (bean.l!![0].mc == "0") {
                            val commonDialog = CommonDialog(this, R.layout.dialog_eva_finish)
                            commonDialog.show()
                            commonDialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                            val dialog1 = commonDialog.findViewById<TextView>(R.id.eva_dialog_title)
                            dialog1.setText("您的会员日期小于7天，前去办理会员")
                            val dialog2 = commonDialog.findViewById<TextView>(R.id.eva_dialog_enter)
                            dialog2.setText("取消")
                            dialog2.setOnClickListener {
                                commonDialog.dismiss()
                            }
                            val dialog3 = commonDialog.findViewById<TextView>(R.id.eva_dialog_cancel)
                            dialog3.setText("办理会员")
                            dialog3.setOnClickListener {
                                commonDialog.dismiss()
                                startActivity<SelectVipActivity>()
                            }
                        }
                        if (bean.l != null) {
                            // hide is checked before status, so a hidden entry always becomes
                            // YOUYUE7 whatever its status. Otherwise status "0" to "6" maps to
                            // YOUYUE0 to YOUYUE6; for example status "3" with hide 0 adds a
                            // YOUYUE3 card. Any other status string adds no card, and each entry
                            // adds at most one.
                            for (index in bean.l!!.withIndex()) {
                                /*隐藏优阅计划*/
                                if (bean.l!![index.index].hide != 0) {
                                    adapter.addData(YouYue0Bean(YouYueData.YOUYUE7, index.value))
                                } else {
                                    /*按状态选择条目类型*/
                                    if (bean.l!![index.index].status == "0") {
                                        adapter.addData(YouYue0Bean(YouYueData.YOUYUE0, index.value))
                                    }

                                    if (bean.l!![index.index].status == "1") {
                                        adapter.addData(YouYue0Bean(YouYueData.YOUYUE1, index.value))
                                    }

                                    if (bean.l!![index.index].status == "2") {
                                        adapter.addData(YouYue0Bean(YouYueData.YOUYUE2, index.value))
                                    }

                                    if (bean.l!![index.index].status == "3") {
                                        adapter.addData(YouYue0Bean(YouYueData.YOUYUE3, index.value))
                                    }

                                    if (bean.l!![index.index].status == "4") {
                                        adapter.addData(YouYue0Bean(YouYueData.YOUYUE4, index.value))
                                    }

                                    if (bean.l!![index.index].status == "5") {
                                        adapter.addData(YouYue0Bean(YouYueData.YOUYUE5, index.value))
                                    }

                                    if (bean.l!![index.index].status == "6") {
                                        adapter.addData(YouYue0Bean(YouYueData.YOUYUE6, index.value))
                                    }
                                }


                            }

                        }
                    }
                }

            }, { toast("网络异常") })
    }

    /**
     * Sends the verification request and reacts only to failure codes or network errors; code 100
     * leads to nothing more here.
     */
    fun getResultParsing() {
        ApiSuperiorPlan.isVerification(applicationContext)
            .subscribe({ bean ->
                if (bean.m != 100) {
                    ResCodeUtil.showRemind(bean.m, applicationContext)
                }
            }, { toast("网络异常") })
    }


}
