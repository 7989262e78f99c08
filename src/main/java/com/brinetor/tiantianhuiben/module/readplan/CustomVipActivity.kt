/*
 * Lets the user start a custom reading plan, then sends them to the evaluation, a membership
 * renewal or purchase screen, or payment, depending on two server replies. onCreate asks for
 * member info (getMcinfo) and plan type (getMcType), registers on EventBus and loads a large
 * background image into a zoomable view. getMcType stores its reply in mBean before it adds the
 * button's click handler, so addPlan, which reads mBean, cannot run before mBean is set. addPlan
 * also reads mcInfoBean, and when that has not arrived it asks for it again and stops. Reply codes
 * other than 100 go to ResCodeUtil.showRemind, and request errors show a toast.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.McTypeBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Evaluation
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class CustomVipActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_vip)
        AppUtil.setWindowStatusBar(this)

        // Member info is requested at creation so that mcInfoBean is usually ready by the time the
        // user taps the button.
        getMcinfo()

        // Registration lets a CloseCustomVipEvent posted from another screen finish this one, and
        // onDestroy removes it.
        EventBus.getDefault().register(this)

        (findViewById(R.id.nav_title) as TextView).setText("阅读小大人计划定制")
        (findViewById(R.id.nav_return) as ImageView).visibility = View.VISIBLE
        (findViewById(R.id.rl_nav_left) as RelativeLayout).setOnClickListener { finish() }

        // downloadOnly gives a local file, which the subsampling view can decode in tiles from its
        // URI; the start state is scale 1, centre point (0,0), orientation 0.
        Glide.with(this).load(R.mipmap.read_plan_explain_bg).downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, glideAnimation: GlideAnimation<in File>) {
                        (findViewById(R.id.iv_customvip) as SubsamplingScaleImageView).setImage(ImageSource.uri(Uri.fromFile(resource)), ImageViewState(1F, PointF(0F,0F),0))
            }
        })

        getMcType()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Set only by a successful getMcinfo, so each read checks isInitialized first.
     */
    lateinit var mcInfoBean: McInfoBean
    fun getMcType(){
        ApiReadPlan.getMcType(applicationContext).subscribe(
                {
                    if(it.m == 100){
                        if(it.i.t == "1"){
                            (findViewById(R.id.tv_customvip) as TextView).setText("我要定制（年卡会员免费）")
                            // When t is "1" but fewer than 100 days remain, the free label is
                            // replaced by the price j; for example, n = 30 shows the price and n =
                            // 150 keeps the free label.
                            if(it.i.n < 100){
                                (findViewById(R.id.tv_customvip) as TextView).setText("我要定制（"+it.i.j+"）")
                            }
                        }else{
                            (findViewById(R.id.tv_customvip) as TextView).setText("我要定制（"+it.i.j+"）")
                        }
                    }else{
                        ResCodeUtil.showRemind(it.m,applicationContext)
                        return@subscribe
                    }
                    // mBean is stored before the listener is attached, so a failed reply leaves
                    // the button without a handler.
                    mBean = it
                    (findViewById(R.id.tv_customvip) as TextView).setOnClickListener {
                        addPlan()
                    }
                },{ toast("网络异常")}
        )
    }

    lateinit var mBean: McTypeBean
    fun addPlan(){
        ApiReadPlan.addPlan(applicationContext).subscribe(
                {
                    if(it.m == 100){
                        // Same test as in getMcType, meaning the annual membership ends before the
                        // 100-day plan would.
                        if(mBean.i.t == "1" && mBean.i.n<100){
                            val dialog = CommonDialog(this,R.layout.readplan_vip_day_dialog)
                            dialog.show()
                            dialog.setCancelable(false)
                            // The dialog takes four fifths of the screen width, so a 1080-pixel
                            // screen gives 864.
                            dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                            (dialog.findViewById(R.id.readplan_vip_day_content) as TextView)
                                    .setText("您的年卡会员还有 ${mBean.i.n} 天就到期了，无法顺利完成100天的阅读计划，是否立即续费会员，确保百日阅读小大人计划顺利完成？")
                            dialog.findViewById<View>(R.id.readplan_vip_day_cancel)
                                    .setOnClickListener { dialog.dismiss() }
                            dialog.findViewById<View>(R.id.readplan_vip_day_enter)
                                    .setOnClickListener {
                                        dialog.dismiss()
                                        // Without member info, this tap only asks for it again,
                                        // and the user has to tap once more.
                                        if(!::mcInfoBean.isInitialized){ getMcinfo(); return@setOnClickListener }
                                        // When mc is not 1, the user goes to a purchase screen,
                                        // OneToVipActivity when hy is 1 and otherwise
                                        // SelectVipActivity with type "2". When mc is 1,
                                        // VipInfoActivity opens.
                                        if(mcInfoBean.i.mc!=1) {
                                            SPUtil.put(applicationContext,Constant.EVALUATION_TO_VIP,false)
                                            if (mcInfoBean.i.hy == 1) {
                                                startActivity<OneToVipActivity>()
                                            } else {
                                                startActivity<SelectVipActivity>("type" to "2")
                                            }
                                        }else{
                                            startActivity<VipInfoActivity>()
                                        }
                                    }
                            // The screen stays with the dialog, so the user can choose to renew.
                            return@subscribe
                        }


                        // When t is "1" and no renewal dialog is needed, the evaluation starts.
                        if (mBean.i.t=="1"){
                            // finish removes this screen, so going back from the evaluation does
                            // not return here.
                            startActivity<Activity_Evaluation>()
                            finish()
                        }else{
                            (findViewById(R.id.tv_customvip) as TextView).setText("我要定制（"+mBean.i.j+"）")
                            // The PAY_INCOME flag is saved before the payment screen opens.
                            SPUtil.put(applicationContext,Constant.PAY_INCOME,1)
                            if(!::mcInfoBean.isInitialized){ getMcinfo(); return@subscribe }
                            // The payment screen opens only when my is non-zero, with price j and
                            // payCode 4; when my is 0 nothing more happens.
                            if(mcInfoBean.i.my!=0) startActivity<PayActivity>("type" to 1,"price" to mBean.i.j, "name" to "年卡","payCode" to 4)
                        }
                    }else{
                        ResCodeUtil.showRemind(it.m,applicationContext)
                        return@subscribe
                    }
                },{ toast("网络异常")}
        )
    }

    fun getMcinfo(){
        ApiLogin.mcInfo(applicationContext).subscribe(
                {
                    if(it.m == 100){
                        mcInfoBean = it
                    }else{
                        ResCodeUtil.showRemind(it.m,applicationContext)
                        return@subscribe
                    }
                },{ toast("网络异常")}
        )
    }

    /**
     * MAIN thread mode makes finish run on the UI thread, whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseCustomVipEvent) {finish()}
    /**
     * This event has no data, and its arrival is the only signal.
     */
    class CloseCustomVipEvent {}
}
