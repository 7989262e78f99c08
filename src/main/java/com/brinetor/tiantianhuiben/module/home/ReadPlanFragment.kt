/*
 * Runs a three-section reading-plan screen. part1 holds an agreement checkbox and an apply button,
 * part2 shows scored result rows built from a server response, and part3 lists weekly plans in a
 * two-column grid. The host calls refreshData, which fetches membership info through getMcinfo,
 * stores it in mcInfoBean and picks part1 or part3 from its yzx flag. The apply button reveals
 * part2 and runs getResultParsing. The youyue_dingzhi button runs isVerification, which opens a
 * reminder, a membership or deposit dialog, or switches to part3 and calls getYouYueList. Each
 * response is acted on only when its m code is 100; other codes go to ResCodeUtil.showRemind.
 */
package com.brinetor.tiantianhuiben.module.home

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiSuperiorPlan
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.StartYouyueBean
import com.brinetor.tiantianhuiben.bean.YouYueListBean
import com.brinetor.tiantianhuiben.bean.isVerificationBean
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.module.youyue.YouYue0Bean
import com.brinetor.tiantianhuiben.module.youyue.YouYueData
import com.brinetor.tiantianhuiben.module.youyue.YouYueDetailActivity
import com.brinetor.tiantianhuiben.module.youyue.YouyueAdapter
import com.brinetor.tiantianhuiben.module.youyue.YouyueHelpActivity
import com.brinetor.tiantianhuiben.module.youyue.YouyueXieyiActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.common_toast.view.*
import kotlinx.android.synthetic.main.fragment_readplan.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ReadPlanFragment : BaseFragment() {

    /**
     * Set in initRecycler, which onViewCreated calls. getYouYueList and the item click handler use
     * it, so neither may run before the view is created.
     */
    lateinit var adapter: YouyueAdapter
    /**
     * Created on the first showProgress call and reused after that. It stays null until then,
     * which cancelProgress and onDestroy both allow for.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Filled only by a successful getMcinfo response. The youyue_dingzhi handler reads its mc flag
     * and the deposit dialog in isVerification reads its de price; null means membership info has
     * not arrived yet.
     */
    var mcInfoBean: McInfoBean? = null
    lateinit var emptyView: View
    /**
     * Rows that getResultParsing added to ll_start_youyue on its last success. They are kept so
     * the next success can remove exactly those and leave the layout's own children in place.
     */
    private val resultRows = ArrayList<View>()
    /**
     * Only inflates the layout. Views are wired in onViewCreated, because the synthetic view
     * properties resolve through the root returned here.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater!!.inflate(R.layout.fragment_readplan, container, false)
        AppUtil.setWindowStatusBar(activity!!)

        return inflate

    }


    /**
     * Entry point for the host HomeActivity. All loading starts from the membership request, so
     * calling this again re-decides which section shows.
     */
    fun refreshData(homeActivity: HomeActivity) {
        getMcinfo(homeActivity)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checked before the listener is attached, so the listener does not run for this initial
        // state. The backgrounds and clickability it sets apply only on later toggles.
        cb_youyue_xieyi.setChecked(true)
        cb_youyue_xieyi.setOnCheckedChangeListener { _, _ ->
            if (cb_youyue_xieyi.isChecked) {
                cb_youyue_xieyi.setBackgroundResource(R.mipmap.youyue_xieyi_r)
                tv_huoqu.setBackgroundResource(R.drawable.shape_common_orangebtn_bg)
                tv_huoqu.isClickable = true
            } else {
                cb_youyue_xieyi.setBackgroundResource(R.mipmap.youyue_xieyi_w)
                tv_huoqu.setBackgroundResource(R.drawable.shape_common_gray_bg)
                tv_huoqu.isClickable = false
            }
        }


        tv_youyue_xieyi.setOnClickListener {
            activity!!.startActivity<YouyueXieyiActivity>()
        }

        nav_title.text = "优阅计划"
        nav_bedtime.visibility = View.VISIBLE
        nav_bedtime.setImageResource(R.mipmap.rank_wenhao)
        // The whole right nav area opens the help screen, not just the icon inside it.
        rl_nav_right.setOnClickListener {

            activity!!.startActivity<YouyueHelpActivity>()
        }


        initRecycler()
        //给开始优阅页面Ll顶部设置距离顶部比例
        var params = ll_start_youyue.getLayoutParams() as ViewGroup.MarginLayoutParams;
        // Margins scale with screen width: on a 1080-pixel-wide screen this gives 135 pixels and
        // the next line gives 180.
        params.topMargin = ScreenUtil.getScreenWidth(activity!!) / 8
        var params2 = tv_1.getLayoutParams() as ViewGroup.MarginLayoutParams;
        params2.topMargin = ScreenUtil.getScreenWidth(activity!!) / 6

        var startyouyue = ImageUtil.readBitMap(activity!!, R.mipmap.staryuedu_bottom)
        iv_startyouyue.setImageBitmap(startyouyue)
        tv_huoqu.setOnClickListener {//识途鉴别 获取报名资质
            part1.visibility = View.GONE
            part2.visibility = View.VISIBLE
            part3.visibility = View.GONE
            // part2 appears before the request returns. Its rows are filled in or replaced only
            // when getResultParsing succeeds.
            getResultParsing()

        }
        youyue_dingzhi.setOnClickListener {//定制

            // Only mc == 1 goes on to verification. Any other value sends the user to membership
            // selection. Until getMcinfo has succeeded, since mcInfoBean is set there, a tap does
            // nothing.
            if (mcInfoBean == null) return@setOnClickListener
            if (mcInfoBean!!.i.mc != 1) {
                youyue_dingzhi.text = "办理会员，定制计划"
                activity!!.startActivity<SelectVipActivity>()
            } else {
                // The progress dialog opened here is closed by isVerification on both its success
                // and error paths.
                showProgress()
                youyue_dingzhi.text = "免费定制"
                isVerification()
            }
        }

    }

    fun initRecycler() {
        rc_youyue_3.layoutManager = WrapContentGridLayoutManager(activity!!.applicationContext!!, 2)!!
        adapter = YouyueAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        emptyView = View.inflate(activity!!, R.layout.empty_view, null)
        adapter.setLoadMoreView(ListLoadMoreViews())
        rc_youyue_3.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            if (adapter.getItemViewType(position) == YouYueData.YOUYUE2) {
                return@setOnItemClickListener
            }


            val item0 = adapter.data[position] as YouYue0Bean
            val mBean = item0.bean
            // Collects the bid of every book in the plan, in list order, into the array passed to
            // the detail screen; a plan with three books yields a three-element array.
            var bid = arrayOfNulls<String>(mBean.m!!.size)
            mBean.m!!.forEachIndexed { index, listbean ->
                bid[index] = listbean.bid
            }

            // Only the first book is checked. An empty name makes the tap do nothing, and a bnum
            // of "0" shows the shortage toast instead of opening the detail screen.
            if (mBean.m!![0].bname.length > 0) {
                if (mBean.bnum == "0") {
                    myToast("可借图书数量不足3本\n还书后计划继续进行")
                } else {
                    activity!!.startActivity<YouYueDetailActivity>("bid" to bid, "theme" to mBean.themes, "thid" to mBean.thid)
                }

            }


        }
    }

    /**
     * Rebuilds the plan grid from the weekly plan list. Flags are read from the first entry only:
     * bnum "0" adds a toast, ds "0" opens the deposit dialog and leaves the grid empty, and
     * otherwise mc "0" opens the membership dialog while the grid is still filled.
     */
    fun getYouYueList() {
        ApiSuperiorPlan.getWeekPlanList(activity!!)
                .subscribe({ bean: YouYueListBean ->
                    if (bean.m != 100) {
                        ResCodeUtil.showRemind(bean.m, activity!!)
                    } else {
                        // Cleared before the empty check, so a null or empty list leaves the grid
                        // empty rather than showing stale cards.
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                        if (bean.l.isNullOrEmpty()) {
                            return@subscribe
                        }
                        if (bean.l!![0].bnum == "0") {
                            myToast("可借图书数量不足3本\n还书后计划继续进行")
                        }

                        if (bean.l!![0].ds == "0") {
                            var dialog = CommonDialog(activity!!, R.layout.dialog_eva_finish)
                            dialog.show()
                            // Dialog width is four fifths of the screen, e.g. 864 pixels on a
                            // 1080-pixel screen; the other dialogs here use the same sizing.
                            dialog.setWidth(ScreenUtil.getScreenWidth(activity!!) * 4 / 5)
                            var eva_dialog_title: TextView = dialog.findViewById(R.id.eva_dialog_title)
                            eva_dialog_title.text = "您没有交押金，请先交押金"
                            val eva_dialog_enter: TextView = dialog.findViewById(R.id.eva_dialog_enter)
                            eva_dialog_enter.text = "取消"
                            eva_dialog_enter.setOnClickListener {
                                dialog.dismiss()
                            }
                            val eva_dialog_cancel: TextView = dialog.findViewById(R.id.eva_dialog_cancel)
                            eva_dialog_cancel.text = "交押金"
                            eva_dialog_cancel.setOnClickListener {
                                dialog.dismiss()
                                // The deposit price here is the first plan entry's dm, while the
                                // deposit dialog in isVerification takes de from mcInfoBean.
                                val dm = bean.l!![0].dm
                                activity!!.startActivity<PayActivity>("type" to 2, "price" to dm)
                            }
                        } else {
                            if (bean.l!![0].mc == "0") {
                                var dialog = CommonDialog(activity!!, R.layout.dialog_eva_finish)
                                dialog.show()
                                dialog.setWidth(ScreenUtil.getScreenWidth(activity!!) * 4 / 5)
                                var eva_dialog_title: TextView = dialog.findViewById(R.id.eva_dialog_title)
                                eva_dialog_title.text = "您的会员日期小于7天，前去办理会员"
                                val eva_dialog_enter: TextView = dialog.findViewById(R.id.eva_dialog_enter)
                                eva_dialog_enter.text = "取消"
                                eva_dialog_enter.setOnClickListener {
                                    dialog.dismiss()
                                }
                                val eva_dialog_cancel: TextView = dialog.findViewById(R.id.eva_dialog_cancel)
                                eva_dialog_cancel.text = "办理会员"
                                eva_dialog_cancel.setOnClickListener {
                                    dialog.dismiss()
                                    activity!!.startActivity<SelectVipActivity>()
                                }

                            }
                            if (bean.l != null) {
                                bean.l!!.forEachIndexed { index, listbean ->
                                    if (bean.l!![index].hide != 0) {
                                        adapter.addData((YouYue0Bean(YouYueData.YOUYUE7, listbean)))
                                    } else {
                                        if (bean.l!![index].status == "0") {
                                            adapter.addData((YouYue0Bean(YouYueData.YOUYUE0, listbean)))
                                        }
                                        if (bean.l!![index].status == "1") {
                                            adapter.addData((YouYue0Bean(YouYueData.YOUYUE1, listbean)))
                                        }
                                        if (bean.l!![index].status == "2") {
                                            adapter.addData((YouYue0Bean(YouYueData.YOUYUE2, listbean)))
                                        }
                                        if (bean.l!![index].status == "3") {
                                            adapter.addData((YouYue0Bean(YouYueData.YOUYUE3, listbean)))
                                        }
                                        if (bean.l!![index].status == "4") {
                                            adapter.addData((YouYue0Bean(YouYueData.YOUYUE4, listbean)))
                                        }
                                        if (bean.l!![index].status == "5") {
                                            adapter.addData((YouYue0Bean(YouYueData.YOUYUE5, listbean)))
                                        }
                                        if (bean.l!![index].status == "6") {
                                            adapter.addData((YouYue0Bean(YouYueData.YOUYUE6, listbean)))
                                        }


                                    }


                                }
                            }
                        }

                    }

                }, { _ ->
                    cancelProgress()
                    activity!!.toast("网络异常")
                })


    }

    /**
     * Shows text in a custom long-duration toast built from common_toast, centred with a y offset
     * of 80. The inner layout is two thirds of the screen width, e.g. 720 pixels on a 1080-pixel
     * screen, and the text wraps inside it.
     */
    fun myToast(str: String) {
        var toast = Toast(activity!!.getApplicationContext())
        toast.setGravity(Gravity.CENTER, 0, 80)
        val inflater1 = LayoutInflater.from(activity!!.getApplicationContext())
        var view = inflater1.inflate(R.layout.common_toast, null)
        var i1 = ScreenUtil.getScreenWidth(activity!!.getApplicationContext()) * 2 / 3
        val w = ViewGroup.LayoutParams.WRAP_CONTENT
        val layoutparam = LinearLayout.LayoutParams(i1, w)
        view.linear_inside.layoutParams = layoutparam
        view.tv_toast.text = str
        toast.setDuration(Toast.LENGTH_LONG)
        toast.setView(view)
        toast.show()
    }

    /**
     * Chooses the starting section from the yzx flag: "0" shows part1, "1" shows part3 and loads
     * the plan list, and any other value changes no section. mcInfoBean is stored before that
     * choice, so it is set even when the invite screen opens instead.
     */
    fun getMcinfo(homeActivity: HomeActivity) {
        ApiLogin.mcInfo(homeActivity!!)
                .subscribe({ bean: McInfoBean ->
                    if (bean.m != 100) {
                        ResCodeUtil.showRemind(bean.m, homeActivity)
                    } else {
                        mcInfoBean = bean
                        if (bean!!.i.yzx == "0") {
                            // The saved login JSON is read back from shared preferences. The ?.
                            // chain gives a null reg when the bean or a field is null, and null is
                            // not "0", so part1 is shown in that case.
                            val mLoginBean: LoginBean? = GsonUtil.json2Bean(SPUtil.get(homeActivity!!, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
                            var reg = mLoginBean?.i?.reg
                            if (reg == "0") {
                                // When reg is "0" the invite-binding screen opens and the sections
                                // are left as they were.
                                activity!!.startActivity<BindInviteActivity>()
                                return@subscribe
                            }
                            part1.visibility = View.VISIBLE
                            part2.visibility = View.GONE
                            part3.visibility = View.GONE

                        }
                        if (bean!!.i.yzx == "1") {
                            part1.visibility = View.GONE
                            part2.visibility = View.GONE
                            part3.visibility = View.VISIBLE
                            getYouYueList()

                        }
                    }


                }, { _ ->
                    activity!!.toast("网络异常")

                })


    }

    /**
     * Loads the result rows into part2. Each success first removes the rows added by the previous
     * one, then adds one row per entry of l: its n label followed by five markers, of which the
     * first k are orange and the rest grey.
     */
    fun getResultParsing() {
        var mContext = activity!!.applicationContext
        ApiSuperiorPlan.getResultParsing(mContext)
                .subscribe({ bean: StartYouyueBean ->
                    if (bean.m != 100) {
                        ResCodeUtil.showRemind(bean.m, mContext)
                    } else {


                        var iv_tokefu = view!!.findViewById<ImageView>(R.id.iv_tokefu)
                        iv_tokefu.setOnClickListener {
                            // The service button dials the p number of the first entry of l only.
                            callPhone(bean.l[0].p)

                        }
                        val ll_start = view!!.findViewById<LinearLayout>(R.id.ll_start_youyue)
                        for (row in resultRows) {
                            ll_start.removeView(row)
                        }
                        resultRows.clear()
                        // 0..(size - 1) is an empty range when l is empty, so no rows are added.
                        for (i in 0..(bean.l.size - 1)) {
                            var view_ll = LayoutInflater.from(activity!!.applicationContext).inflate(R.layout.view_start_youyue_ll, null)
                            var item_ll = view_ll.findViewById<LinearLayout>(R.id.ll_item_view_ll)
                            var tv_item_view_ll = view_ll.findViewById<TextView>(R.id.tv_item_view_ll)
                            var ll_item_view_ll = item_ll.findViewById<LinearLayout>(R.id.ll_item_view_ll)
                            tv_item_view_ll.text = bean.l[i].n + "："
                            for (j in 0..4) {
                                val inflater1 = LayoutInflater.from(activity!!.applicationContext)
                                var view_orange = inflater1.inflate(R.layout.view_start_youyue, null)
                                var view_grey = inflater1.inflate(R.layout.view_start_youyue_grey, null)
                                // For k = 3 this gives three orange and two grey markers. A k of 5
                                // or more makes all five orange, and 0 or less makes all grey.
                                // Both views are inflated on each pass, though only one is added.
                                if (j < bean.l[i].k) {
                                    ll_item_view_ll.addView(view_orange)

                                } else {
                                    ll_item_view_ll.addView(view_grey)

                                }

                            }

                            // Each row is appended to ll_start_youyue, replacing the rows of the
                            // previous result.
                            view!!.findViewById<LinearLayout>(R.id.ll_start_youyue).addView(view_ll)
                            resultRows.add(view_ll)


                        }

                    }

                }, { _ ->
                    activity!!.toast("网络异常")

                })


    }

    /**
     * Checks eligibility before the plan is built. The flags are tested in a fixed order and only
     * the first match acts. bnum "0" and age "0" show toasts, mc "0" opens the membership dialog,
     * ds "1" switches to part3 and loads the list, and anything else opens the deposit dialog.
     */
    fun isVerification() {
        var mContext = activity!!.applicationContext
        ApiSuperiorPlan.isVerification(mContext)
                .subscribe({ bean: isVerificationBean ->
                    cancelProgress()
                    // The progress dialog is closed before the code is checked, so every response
                    // closes it.
                    if (bean.m != 100) {
                        ResCodeUtil.showRemind(bean.m, mContext)
                    } else {
                        if (bean.l.bnum == "0") {
                            activity!!.toast("可借图书数量不足3本\n还书后计划继续进行")
                        } else if (bean.l.age == "0") {
                            activity!!.toast("您的年龄不在计划阅读内")
                        } else if (bean.l.mc == "0") {
                            var dialog = CommonDialog(activity!!, R.layout.dialog_eva_finish)
                            dialog.show()
                            dialog.setWidth(ScreenUtil.getScreenWidth(activity!!) * 4 / 5)
                            var eva_dialog_title: TextView = dialog.findViewById(R.id.eva_dialog_title)
                            eva_dialog_title.text = "您的会员日期小于7天，前去办理会员"
                            val eva_dialog_enter: TextView = dialog.findViewById(R.id.eva_dialog_enter)
                            eva_dialog_enter.text = "取消"
                            eva_dialog_enter.setOnClickListener {
                                dialog.dismiss()
                            }
                            val eva_dialog_cancel: TextView = dialog.findViewById(R.id.eva_dialog_cancel)
                            eva_dialog_cancel.text = "办理会员"
                            eva_dialog_cancel.setOnClickListener {
                                dialog.dismiss()
                                activity!!.startActivity<SelectVipActivity>()
                            }

                        } else if (bean.l.ds == "1") {
                            part1.visibility = View.GONE
                            part2.visibility = View.GONE
                            part3.visibility = View.VISIBLE
                            getYouYueList()


                        } else {
                            var dialog = CommonDialog(activity!!, R.layout.dialog_eva_finish)
                            dialog.show()
                            dialog.setWidth(ScreenUtil.getScreenWidth(activity!!) * 4 / 5)
                            var eva_dialog_title: TextView = dialog.findViewById(R.id.eva_dialog_title)
                            eva_dialog_title.text = "您没有交押金，请先交押金"
                            val eva_dialog_enter: TextView = dialog.findViewById(R.id.eva_dialog_enter)
                            eva_dialog_enter.text = "取消"
                            eva_dialog_enter.setOnClickListener {
                                dialog.dismiss()
                            }
                            val eva_dialog_cancel: TextView = dialog.findViewById(R.id.eva_dialog_cancel)
                            eva_dialog_cancel.text = "交押金"
                            eva_dialog_cancel.setOnClickListener {
                                dialog.dismiss()
                                // The youyue_dingzhi handler, which calls isVerification here,
                                // returns early while mcInfoBean is null, so the !! holds on that
                                // path.
                                val de = mcInfoBean!!.i.de
                                activity!!.startActivity<PayActivity>("type" to 2, "price" to de)
                            }


                        }
                    }

                }, { _ ->
                    cancelProgress()

                    activity!!.toast("网络异常")

                })


    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user, so no call permission is involved.
     */
    fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:" + phoneNum)
        intent.data = data
        startActivity(intent)
    }

    /**
     * Uses the default loading message.
     */
    fun showProgress() {
        showProgress("努力加载中...")
    }

    /**
     * Reuses one non-cancelable dialog, so repeated calls update its message instead of stacking
     * dialogs. show is skipped while the dialog is already visible.
     */
    fun showProgress(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity!!)
            progressDialog?.setCancelable(false)

        }
        progressDialog?.setMessage(message)
        if (!progressDialog!!.isShowing()) {
            progressDialog?.show()
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    fun cancelProgress() {
        if (progressDialog != null) {
            if (progressDialog?.isShowing()!!) {
                progressDialog?.cancel()
            }

        }
    }

    /**
     * Closes a dialog that a pending request left open, together with the fragment.
     */
    override fun onDestroy() {
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
