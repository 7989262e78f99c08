/*
 * Shows two read-plan book lists, this week and next week, in three-column grids that a radio
 * group switches between, and lets the user order the books they select. onCreate builds the
 * adapters in initRecyclerView before it starts both list requests, because the lateinit adapters
 * are used when the responses arrive. Every book arrives selected, and each tap flips the item's
 * isChoose flag and swaps its corner image. The this-week footer checks membership through
 * getMcinfo and places the order through planAnOrders. The next-week footer only calls
 * planAnOrders, and a successful order opens OrderActivity and closes this screen.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.bean.NextWeekBookListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class WeekBookActivity : BaseActivity() {

    /**
     * Both adapters are assigned in initRecyclerView, and reading them before that throws because
     * they are lateinit.
     */
    lateinit var adpter: AdapterWeekBook
    lateinit var nextadpter: AdapterNextWeekBook

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekbook)
        AppUtil.setWindowStatusBar(this@WeekBookActivity)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "我的书单"
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
        //单选按钮
        findViewById<RadioButton>(R.id.rb_weekbook).isSelected = true
        findViewById<RadioButton>(R.id.rb_weekbook_next).isSelected = false
        findViewById<RecyclerView>(R.id.rv_weekbook).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_weekbook_next).visibility = View.GONE
        // Exactly one list is visible: checking rb_weekbook shows rv_weekbook and hides
        // rv_weekbook_next, and checking rb_weekbook_next does the reverse.
        findViewById<RadioGroup>(R.id.rg_weekbook).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == findViewById<RadioButton>(R.id.rb_weekbook).id) {
                findViewById<RadioButton>(R.id.rb_weekbook).isSelected = true
                findViewById<RadioButton>(R.id.rb_weekbook_next).isSelected = false
                findViewById<RecyclerView>(R.id.rv_weekbook).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_weekbook_next).visibility = View.GONE
            }
            if (checkedId == findViewById<RadioButton>(R.id.rb_weekbook_next).id) {
                findViewById<RadioButton>(R.id.rb_weekbook).isSelected = false
                findViewById<RadioButton>(R.id.rb_weekbook_next).isSelected = true
                findViewById<RecyclerView>(R.id.rv_weekbook).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_weekbook_next).visibility = View.VISIBLE
            }
        }
        // Must run before the two requests so that the adapters exist when setNewData is called.
        initRecyclerView()
        getWeekBookList()
        getNextWeekBookList()
    }

    /**
     * Reads the member info and routes the user by it; arr is only tested for emptiness and is not
     * sent anywhere here.
     */
    fun getMcinfo(arr: Array<String>) {
        ApiLogin.mcInfo(applicationContext)
            .subscribe({
                // Any m other than 100 is handed to ResCodeUtil.showRemind and nothing else
                // happens.
                if (it.m != 100) {
                    ResCodeUtil.showRemind(it.m, applicationContext)
                } else {
                    findViewById<TextView>(R.id.cart_borrow_borrow).isClickable = true
                    // A frozen account (fre.s equal to 2) gets a dialog that can't be cancelled;
                    // its negative button opens VipInfoActivity and the positive one just closes
                    // it.
                    if (it.i.fre.s == 2) {//判断冻结状态
                        alert("您的账户处于冻结状态，无法进行借阅，是否去解冻？", "无法借阅") {
                            positiveButton("取消") {}
                            negativeButton("去解冻") { startActivity<VipInfoActivity>() }
                        }.show().setCancelable(false)
                    } else {
                        // Non-members (mc not 1) clear EVALUATION_TO_VIP and open
                        // OneToVipActivity, and when ds is 0 PayActivity is opened on top with
                        // type 2 and price de.
                        if (it.i.mc != 1) {
                            SPUtil.put(applicationContext, Constant.EVALUATION_TO_VIP, false)
                            startActivity<OneToVipActivity>()//跳转到会员购买页面
                            if (it.i.ds == 0) {
                                startActivity<PayActivity>("type" to 2, "price" to it.i.de)
                            } else {
                                // An empty selection never gets here; the tap refuses it first.
                                if (arr.isEmpty()) {
                                    toast("请至少选择一本书")
                                }
                            }
                        } else {
                            startActivity<VipInfoActivity>()
                        }
                    }
                }
            }, {
                toast("网络异常")
            })
    }

    //初始化界面
    fun initRecyclerView() {

        // Both lists use three columns.
        findViewById<RecyclerView>(R.id.rv_weekbook).layoutManager =
            WrapContentGridLayoutManager(applicationContext, 3)
        findViewById<RecyclerView>(R.id.rv_weekbook_next).layoutManager =
            WrapContentGridLayoutManager(applicationContext, 3)
        adpter = AdapterWeekBook()
        // The icon is picked from the state before the flip, so a chosen item gets eva_conner_out
        // and becomes unchosen. Example: a freshly loaded item (isChoose true) tapped once shows
        // eva_conner_out with isChoose false, and tapped again shows eva_conner_in with true.
        adpter.setOnItemClickListener { adapter, view, position ->
            val iv_eva_conner=view.findViewById<ImageView>(R.id.iv_eva_conner)
            val itemBean = adpter.data[position]
            if (itemBean.isChoose){
                iv_eva_conner.backgroundResource = R.mipmap.eva_conner_out
            }else{
                iv_eva_conner.backgroundResource = R.mipmap.eva_conner_in
            }
            adpter.data[position].isChoose = !adpter.data[position].isChoose
        }
        //底布局
        val week_order = View.inflate(
            applicationContext,
            R.layout.foot_week_week, null
        )
        week_order.findViewById<View>(R.id.week_foot_order).setOnClickListener {
            // Collects the b_id of every chosen item in list order; three books with the middle
            // one deselected give a two-element array.
            val arr = adpter.data.filter { it.isChoose }.map { it.b_id }.toTypedArray()
            if (arr.isEmpty()) {
                toast("请至少选择一本书")
                return@setOnClickListener
            }
            // Both requests start here one after the other without waiting on each other, so their
            // responses may arrive in either order.
            getMcinfo(arr)
            planAnOrders(arr)
        }
        week_order.findViewById<View>(R.id.week_foot_all).setOnClickListener {
            startActivity<ReadPlanReadListActivity>()
        }
        val next_order = View.inflate(
            applicationContext,
            R.layout.foot_week_next, null
        )
        next_order.findViewById<View>(R.id.next_foot_order).setOnClickListener {
            // Sends the chosen b_id values straight to planAnOrders, without the membership check
            // the this-week footer runs.
            val arr = nextadpter.data.filter { it.isChoose }.map { it.b_id }.toTypedArray()
            planAnOrders(arr)
        }
        adpter.addFooterView(week_order)
        findViewById<RecyclerView>(R.id.rv_weekbook).adapter = adpter
        next_order.findViewById<View>(R.id.next_foot_all).setOnClickListener {
            startActivity<ReadPlanReadListActivity>()
        }
        nextadpter = AdapterNextWeekBook()
        nextadpter.addFooterView(next_order)
        findViewById<RecyclerView>(R.id.rv_weekbook_next).adapter = nextadpter
        nextadpter.setOnItemClickListener { adapter, view, position ->
            val itemBean = adapter.data[position] as NextWeekBookListBean.LBean
            val iv_eva_conner=view.findViewById<ImageView>(R.id.iv_eva_conner)
            if (itemBean.isChoose){
                iv_eva_conner.backgroundResource = R.mipmap.eva_conner_out
            }else{
                iv_eva_conner.backgroundResource = R.mipmap.eva_conner_in
            }
            itemBean.isChoose = !itemBean.isChoose
        }
    }


    fun getNextWeekBookList() {
        ApiReadPlan.getNextWeekBookList(applicationContext)
            .subscribe({
                if (it.m != 100) {
                    ResCodeUtil.showRemind(it.m, applicationContext)
                } else {
                    // Every loaded book starts selected, so ordering without any taps sends the
                    // whole list.
                    it.l.forEach { it.isChoose = true }
                    nextadpter.setNewData(it.l)
                }
            }, {
                toast("网络异常")
            })
    }

    fun getWeekBookList() {
        ApiReadPlan.getWeekBookList(applicationContext)
            .subscribe({
                if (it.m != 100) {
                    ResCodeUtil.showRemind(it.m, applicationContext)
                } else {
                    it.l.forEach { it.isChoose = true }
                    // setNewData replaces the earlier list, so a second load drops the user's
                    // selection.
                    adpter.setNewData(it.l)
                }
            }, {
                toast("网络异常")
            })
    }

    //立即订购接口
    fun planAnOrders(arr: Array<String>) {
        ApiReadPlan.planAnOrders(applicationContext, arr)
            .subscribe({
                if (it.m != 100) {
                    ResCodeUtil.showRemind(it.m, applicationContext)
                } else {
                    // On success the order page opens with type 1 and this activity finishes, so
                    // going back does not return to these lists.
                    startActivity<OrderActivity>("type" to 1)
                    finish()
                }
            }, {
                toast("网络异常")
            })
    }

}
