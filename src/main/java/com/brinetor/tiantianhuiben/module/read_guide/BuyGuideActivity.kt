/*
 * Purchase screen for reading guides. onCreate starts two requests: member info, kept in
 * mcInfoBean, and the price list, which GuidePriceCallback renders as tappable rows. A tapped row
 * stores its price here and calls apiRecordReadGuide with the row index. On success,
 * apiRecordReadGuide opens PayActivity with that price. The activity stays registered on the
 * default EventBus while alive, so posting CloseBuyGuideActivityEvent closes it.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiRecordCard
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BuyGuideActivity : BaseActivity(){

    /**
     * Assigned only when the member-info request succeeds with m equal to 100, so it can stay
     * uninitialised; the click handler checks isInitialized before reading it.
     */
    lateinit var mcInfoBean: McInfoBean
    /**
     * Written by GuidePriceCallback just before apiRecordReadGuide runs, and read in that
     * request's success callback; it stays empty until a row is tapped.
     */
    var price : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_guide)
        AppUtil.setWindowStatusBar(this)
        getMcinfo()
        // Paired with unregister in onDestroy; otherwise the default bus would keep a reference to
        // the finished activity and still deliver events to it.
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<Button>(R.id.buyguide_enter).setOnClickListener {
            SPUtil.put(this, Constant.EVALUATION_TO_VIP,false)
            // A tap before mcInfo has succeeded, or when mc equals 1, only writes the preference
            // and opens nothing.
            if (::mcInfoBean.isInitialized && mcInfoBean.i.mc != 1){
                SPUtil.put(applicationContext, Constant.EVALUATION_TO_VIP,false)
                startActivity<OneToVipActivity>()
            }
        }
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
        findViewById<View>(R.id.rl_nav_right).setOnClickListener { startActivity<ReadGuideBuyRecordActivity>() }

        guidePrice()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * green eventbus 接收器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event : CloseBuyGuideActivityEvent) {
        // MAIN thread mode makes EventBus deliver on the UI thread, so finish is called there
        // whichever thread posted.
        finish()
    }
    /**
     * Carries no data; posting an instance closes every BuyGuideActivity that is still registered.
     */
    class CloseBuyGuideActivityEvent()

    fun guidePrice(){
        /**
         * Success is handled by GuidePriceCallback, which holds this activity to build the rows
         * and to call back into apiRecordReadGuide.
         */
        ApiRecordCard.guidePrice(applicationContext).subscribe(GuidePriceCallback(this),
                {
                    toast("网络异常")
                }
        )
    }

    /**
     * t is the zero-based row position as a string, for example "1" for the second price row.
     */
    fun apiRecordReadGuide(t : String){
        ApiRecordCard.apiRecordReadGuide(t, applicationContext).subscribe(
                { bean ->
                    if (bean.m != 100){
                        ResCodeUtil.showRemind(bean.m, applicationContext)
                    } else {
                        // price is read when the response arrives, so it holds the value stored by
                        // the most recently tapped row; bean.i.p is passed on as goodsOid.
                        startActivity<PayActivity>("type" to 4,"price" to price, "goodsOid" to bean.i.p)
                    }
                },{
                    toast("网络异常")
                }
        )
    }

    fun getMcinfo (){
        ApiLogin.mcInfo(applicationContext).subscribe(
                {bean ->
                    if (bean.m != 100){
                        ResCodeUtil.showRemind(bean.m,applicationContext)
                    }else{
                        mcInfoBean = bean
                    }
                },{
                    toast("网络异常")
                }
        )
    }

}
