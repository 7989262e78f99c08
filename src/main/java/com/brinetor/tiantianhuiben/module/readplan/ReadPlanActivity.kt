/*
 * Runs the reading-plan screen. On creation it starts the member-info and recommended-list
 * requests, opens a demo screen the first time only, sizes the carousel and wires the header
 * buttons. The list response fills the title and counters and builds the carousel pages, with a
 * placeholder page added at the end. It can also chain dialogs: a renewal prompt when t is 1, an
 * achievement dialog whose dismissal leads to a medal dialog, and a third dialog when c is "1".
 * mcInfoBean is shared state that getMcinfo writes and the renewal button reads.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.RecommendReadListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.ScalePageTransformer
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog

import jp.wasabeef.glide.transformations.CropCircleTransformation

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ReadPlanActivity : BaseActivity() {
    /**
     * Assigned only when getMcinfo gets code 100. It is read only when the renewal "continue"
     * button is tapped, so that tap depends on the member-info response having arrived first.
     */
    lateinit var mcInfoBean: McInfoBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_readplan)
        AppUtil.setWindowStatusBar(this)
        getMcinfo()
        // The flag defaults to true when nothing is stored. It is written as false before the demo
        // starts, so the demo opens only on the first visit.
        var isFristReadPlan = SPUtil.get(applicationContext, Constant.IS_FRIST_READPLAN, true) as Boolean
        if (isFristReadPlan == true) {
            SPUtil.put(applicationContext, Constant.IS_FRIST_READPLAN, false)
            startActivity<ReadPlanDemoActivity>()
        }
        initViewPager()
        findViewById<RelativeLayout>(R.id.rl_readplan_left).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_readplan_right).setOnClickListener {
            startActivity<ReadPlanExplainActivity>()
            overridePendingTransition(R.anim.readplan_explain_enter,R.anim.readplan_explain_enter_other_return)
        }
        findViewById<LinearLayout>(R.id.ll_readplan_more).setOnClickListener {
            startActivity<MoreFunctionActivity>()
        }
        findViewById<TextView>(R.id.tv_readplan_shudan).setOnClickListener {
            startActivity<WeekBookActivity>()
        }
        getRecommendReadList()
    }

    /**
     * Everything scales with screen width, using integer math. For example, at width 1080 the page
     * margin is -1080/14 = -77, the pager is 1080*8/11 = 785 wide and 1080*4/10 = 432 tall. The
     * negative margin makes neighbouring pages overlap.
     */
    private fun initViewPager() {
        var width = ScreenUtil.getScreenWidth(applicationContext)
        findViewById<ViewPager>(R.id.vp_readplan).setPageMargin(-width*1/14)
        findViewById<ViewPager>(R.id.vp_readplan).layoutParams.width=width*8/11
        findViewById<ViewPager>(R.id.vp_readplan).layoutParams.height=width*4/10
        findViewById<ViewPager>(R.id.vp_readplan).setPageTransformer(false, ScalePageTransformer())
        // Keeps three pages on each side attached, so the scale transformer also has neighbouring
        // views to act on.
        findViewById<ViewPager>(R.id.vp_readplan).setOffscreenPageLimit(3)
    }

    /**
     * Shows a top-aligned dialog that the user cannot cancel, at four fifths of the screen width.
     * Only its OK button closes it.
     */
    fun OpenDialog() {
        val dialog = CommonDialog(this@ReadPlanActivity, R.layout.dialog_100day)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setGravity(Gravity.TOP)
        dialog.setWidth(ScreenUtil.getScreenWidth(applicationContext) * 4 / 5)
        dialog.findViewById<View>(R.id.dialog_100_ok).setOnClickListener () {
            dialog.dismiss()
        }
    }

    /**
     * Shows the medal's image, cropped to a circle, and its text m.c in a full-width dialog that
     * the user cannot cancel.
     */
    fun OpenMedalDialog(m: RecommendReadListBean.IBean.M) {
        val dialog = CommonDialog(this@ReadPlanActivity, R.layout.dialog1)
        dialog.setCancelable(false)
        dialog.show()
        val p = dialog.findViewById<ImageView>(R.id.dialog1_p)
        val tv = dialog.findViewById<TextView>(R.id.tv_dialog1)
        var str = m.p
        ImageUtil.loadImage(applicationContext, str, p, CropCircleTransformation(applicationContext))
        tv.setText(m.c)
        dialog.setGravity(Gravity.CENTER)
        dialog.setWidth(ScreenUtil.getScreenWidth(applicationContext))
        dialog.findViewById<View>(R.id.dialog1_left_btn).setOnClickListener () {
            dialog.dismiss()
        }
    }

    /**
     * Shows the achievement described by bean.i.n. Dismissing it opens the medal dialog when a
     * medal text exists, so the two dialogs appear one after the other instead of stacked.
     */
    fun OpenAchieveDialog(bean: RecommendReadListBean) {
        val dialog = CommonDialog(this@ReadPlanActivity, R.layout.dialog1)
        dialog.setCancelable(false)
        dialog.show()
        val p = dialog.findViewById<ImageView>(R.id.dialog1_p)
        ImageUtil.loadImage(applicationContext, bean.i.n.p, p, CropCircleTransformation(applicationContext))
        val tv = dialog.findViewById<TextView>(R.id.tv_dialog1)
        tv.setText(bean.i.n.c)
        dialog.setGravity(Gravity.CENTER)
        dialog.setWidth(ScreenUtil.getScreenWidth(applicationContext))
        dialog.findViewById<View>(R.id.dialog1_left_btn).setOnClickListener () {
            dialog.dismiss()
            if (bean.i.m.c.length>0){
                OpenMedalDialog(bean.i.m)
            }
        }
    }

    /**
     * Any code other than 100 goes to ResCodeUtil, and nothing on screen is updated.
     */
    fun getRecommendReadList() {
        ApiReadPlan.getRecommendReadList(applicationContext).subscribe({
            bean ->
            if (isFinishing) return@subscribe
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                // The renewal prompt puts the day count bean.i.d into its message. It is shown in
                // addition to the normal page content, not instead of it.
                if (bean.i.t==1) {
                    val dialog = CommonDialog(this@ReadPlanActivity, R.layout.readplan_vip_day_dialog)
                    dialog.show()
                    dialog.setCancelable(false)
                    dialog.setWidth(ScreenUtil.getScreenWidth(this@ReadPlanActivity) * 4 / 5)
                    val content = dialog.findViewById<TextView>(R.id.readplan_vip_day_content)
                    content.text = "您的年卡会员还有 " + bean.i.d + " 天马上就要到期了，宝宝就无法继续百日阅读小大人计划了是否续费年卡会员？"
                    val cancel = dialog.findViewById<TextView>(R.id.readplan_vip_day_cancel)
                    cancel.text = "不继续了"
                    val enter = dialog.findViewById<TextView>(R.id.readplan_vip_day_enter)
                    enter.text = "我要继续"
                    dialog.findViewById<View>(R.id.readplan_vip_day_cancel).setOnClickListener () {
                        dialog.dismiss()
                    }
                    dialog.findViewById<View>(R.id.readplan_vip_day_enter).setOnClickListener () {
                        dialog.dismiss()
                        SPUtil.put(this,Constant.EVALUATION_TO_VIP,false)
                        // Members whose mc is not 1 go to the purchase screen, and the rest go to
                        // the member info screen. This throws if mcInfoBean was never assigned.
                        if (mcInfoBean.i.mc != 1) {
                            SPUtil.put(applicationContext, Constant.EVALUATION_TO_VIP, false)
                            startActivity<OneToVipActivity>()
                        } else {
                            startActivity<VipInfoActivity>()
                        }
                    }
                }
                findViewById<TextView>(R.id.nav_readplan_title).text = bean.i.dn
                findViewById<TextView>(R.id.tv_readplan_insist).text = bean.i.j
                findViewById<TextView>(R.id.tv_readplan_num).text = bean.i.r
                val books = bean.i.rb
                // With a null rb list the carousel stays empty, and the achievement, medal and
                // third dialogs are all skipped.
                if (books != null) {

                    // Adds a placeholder entry with empty fields and a count of 0. For example,
                    // three books from the server give four pages, and the placeholder is at index
                    // 3.
                    var rb=RecommendReadListBean.IBean.RbBean("","自选绘本","",0)
                    var list=ArrayList<RecommendReadListBean.IBean.RbBean>()
                    list.addAll(books)
                    list.add(list.size,rb)

                    val adapter = RecommendReadListAdapter(this@ReadPlanActivity, list)
                    findViewById<ViewPager>(R.id.vp_readplan).adapter = adapter
                    // The achievement dialog takes priority. The medal dialog opens here directly
                    // only when there is no achievement text. Otherwise it opens when the
                    // achievement dialog is dismissed.
                    if (bean.i.n.c.length>0){
                        OpenAchieveDialog(bean)
                    }else if (bean.i.m.c.length>0){
                        OpenMedalDialog(bean.i.m)
                    }
                    // The check for c equal to "1" does not depend on the branch above, so this
                    // dialog can open on top of an achievement or medal dialog.
                    if (bean.i.c.equals("1")) {
                        OpenDialog()
                    }
                }
            }
        }, {
            // Any failure reported by the request shows a generic network toast. The screen keeps
            // whatever it showed before.
            toast("网络异常")
        })
    }

    /**
     * On failure or a code other than 100, mcInfoBean stays unassigned and no retry is made.
     */
    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext).subscribe({
            bean ->
            if (bean.m == 100) {
                mcInfoBean= bean
            } else {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            }
        }, {
            toast("网络异常")
        })
    }
}
