/*
 * Shows the entry screen for the reading plan and decides, on a tap, where the user goes next.
 * onCreate shows a progress indicator and starts two independent requests. getMcinfo stores the
 * user bean in mcInfoBean and hides the progress, while getResultParsing appends one row per
 * returned entry to the ll_start_youyue container. The tap handler calls isVerification and checks
 * bnum and age first, then membership and deposit. It opens YouyueActivity only when ds equals
 * "1". The user bean may still be unset when the user taps, so it is checked before it is read.
 */
package com.brinetor.tiantianhuiben.module.youyue

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiSuperiorPlan
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.brinetor.tiantianhuiben.view.ExcetionImageView
import com.orhanobut.logger.Logger
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 优阅计划 类；开始优阅 页面:
 * ① 获取，【用户信息】、【计划结果】.
 * ② 点击“点击加入优阅计划”，判断 用户是否符合加入条件即【是否可借阅】、【年龄是否符合】、【是否有优阅权限】、【是否交押金】
 * */
class StartYouyueActivity : BaseActivity() {

    /**
     * Set by getMcinfo only on a success code; it stays uninitialized if the request fails or
     * returns another code, so readers check ::mcInfoBean.isInitialized first.
     */
    lateinit var mcInfoBean: McInfoBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_startyouyue)
        // Hidden by either callback of getMcinfo; getResultParsing never touches it.
        showProgress()
        getMcinfo()
        getResultParsing()
        val ll_start = findViewById<LinearLayout>(R.id.ll_start_youyue)
        val ll_start_params = ll_start.layoutParams as ViewGroup.MarginLayoutParams
        // Top margins scale with screen width: on a 1080 px wide screen this gives 135 px here and
        // 180 px for tv_1 below.
        ll_start_params.topMargin = ScreenUtil.getScreenWidth(this@StartYouyueActivity) / 8
        val tv1 = findViewById<TextView>(R.id.tv_1)
        val tv1Params = tv1.layoutParams as ViewGroup.MarginLayoutParams
        tv1Params.topMargin = ScreenUtil.getScreenWidth(this@StartYouyueActivity) / 6
        val startyouyue = ImageUtil.readBitMap(this@StartYouyueActivity, R.mipmap.staryuedu_bottom)
        val iv_start_youyue = findViewById<ExcetionImageView>(R.id.iv_startyouyue)
        iv_start_youyue.setImageBitmap(startyouyue)

        val youyue = findViewById<TextView>(R.id.tv_toyouyue)
        youyue.setOnClickListener {
            // Blocks repeat taps while the request is pending; both callbacks make it clickable
            // again.
            youyue.isClickable=false
            showProgress()
            ApiSuperiorPlan.isVerification(applicationContext).subscribe({
                cancelProgress()
                youyue.isClickable=true
                // Any code other than 100 is handed to ResCodeUtil for a message, and no further
                // checks run.
                if (it.m != 100) {
                    ResCodeUtil.showRemind(it.m, applicationContext)
                } else {
                    // bnum and age are compared as strings; "0" in either ends the flow with a
                    // toast before membership or deposit are looked at.
                    if(it.l.bnum.equals("0")) {
                        toast("您的可借阅数量不足3本了哦，先还几本吧")
                    }else{
                        if(it.l.age.equals("0")){
                            toast("您的年龄不在计划阅读内")
                        }else{
                            if (!it.l.mc.equals("1")) {
                                //不是会员
                                if (::mcInfoBean.isInitialized && mcInfoBean.i.mc == 1) {
                                    youyue.setText("点击加入优阅计划")
                                    toast("续费后享受优阅计划")
                                    startActivity<SelectVipActivity>()//会员续费界面
                                } else {
                                    youyue.setText("点击加入优阅计划")
                                    toast("您还不是会员")
                                    startActivity<SelectVipActivity>()//购买会员开界面
                                }
                            }
                            if (!it.l.ds.equals("1")) {

                                // The dialog is four fifths of the screen wide, e.g. 864 px on a
                                // 1080 px screen; the layout's enter view is relabeled as the
                                // dismiss button and its cancel view as the deposit button.
                                var dialog = CommonDialog(this@StartYouyueActivity,R.layout.dialog_eva_finish)
                                dialog.show()
                                dialog.setWidth(ScreenUtil.getScreenWidth(this@StartYouyueActivity) * 4 / 5)
                                val eva_dialog_title = dialog.findViewById<TextView>(R.id.eva_dialog_title)
                                eva_dialog_title.setText("您没有交押金，请先交押金")
                                val eva_dialog_enter = dialog.findViewById<TextView>(R.id.eva_dialog_enter)
                                eva_dialog_enter.setText("取消")
                                eva_dialog_enter.setOnClickListener {
                                    dialog.dismiss()
                                }
                                val eva_dialog_cancel = dialog.findViewById<TextView>(R.id.eva_dialog_cancel)
                                eva_dialog_cancel.setText("交押金")
                                eva_dialog_cancel.setOnClickListener {
                                    dialog.dismiss()
                                    // If the user bean has not loaded yet, the tap only refetches
                                    // it, and the user must start again from the main button.
                                    if (!::mcInfoBean.isInitialized) {
                                        getMcinfo()
                                        return@setOnClickListener
                                    }
                                    // Anko passes type 2 and the price from mcInfoBean.i.de to
                                    // PayActivity as intent extras.
                                    startActivity<PayActivity>("type" to 2, "price" to mcInfoBean.i.de)//价格取自用户信息。
                                }
                            } else {
                                // Reached only when ds equals "1"; this screen is finished so that
                                // back navigation skips it.
                                startActivity<YouyueActivity>()
                                finish()
                            }
                        }
                    }

                }
            }, {
                // Request errors make the button clickable again and show a generic network toast.
                cancelProgress()
                youyue.isClickable=true
                toast("网络异常")
            })
        }
    }

    //获取数据解析
    fun getResultParsing() {
        // Each successful call appends rows to ll_start_youyue without clearing it first.
        ApiSuperiorPlan.getResultParsing(applicationContext).subscribe({
            Logger.d(it)
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                val iv_tokefu = findViewById<ImageView>(R.id.iv_tokefu)
                // The dial button uses p from the first entry of the list.
                iv_tokefu.setOnClickListener { _ ->
                    callPhone(it.l.get(0).p)
                }

                for (i in it.l.indices) {
                    val view_start_youyue = LayoutInflater.from(applicationContext).inflate(R.layout.view_start_youyue_ll, null);

                    val ll_item = view_start_youyue.findViewById<LinearLayout>(R.id.ll_item_view_ll)
                    val tv_item = view_start_youyue.findViewById<TextView>(R.id.tv_item_view_ll)
                    // findViewById also matches a view's own id, so this resolves to ll_item
                    // itself.
                    val ll_type_item = ll_item.findViewById<LinearLayout>(R.id.ll_item_view_ll)
                    tv_item.setText(it.l[i].n + "：")
                    // Draws five icons per row, where the first k use the normal layout and the
                    // rest the grey one. With k = 3 that is three normal and two grey; k of 5 or
                    // more fills all five, and 0 or less leaves all five grey.
                    for (i2 in 0..4) {
                        val start_youyue = LayoutInflater.from(applicationContext).inflate(R.layout.view_start_youyue, null);
                        val start_youyue_grey = LayoutInflater.from(applicationContext).inflate(R.layout.view_start_youyue_grey, null);
                        if (i2 < it.l[i].k) {
                            ll_type_item.addView(start_youyue)
                        } else {
                            ll_type_item.addView(start_youyue_grey)
                        }
                    }
                    val ll_start = findViewById<LinearLayout>(R.id.ll_start_youyue)
                    ll_start.addView(view_start_youyue)
                }

            }
        }, {
            toast("网络异常")
        })
    }

    fun getMcinfo() {
        // Hides the progress shown in onCreate in both outcomes; on a non-100 code mcInfoBean is
        // left unset.
        ApiLogin.mcInfo(applicationContext).subscribe({
            cancelProgress()
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                mcInfoBean = it
            }
        }, {
            cancelProgress()
            toast("网络异常")
        })
    }

    fun callPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        val intent = Intent(Intent.ACTION_DIAL);
        val data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

}
