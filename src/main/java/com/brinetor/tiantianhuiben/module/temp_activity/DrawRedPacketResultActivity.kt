/*
 * Shows the result of drawing a red packet, with the image URL passed in the "u" extra as the
 * full-width background. Its two buttons and the back key each post a HomeActivity.SelectTabEvent
 * and call ActivityManager.saveActivityExceptOne with HomeActivity. The home button and back key
 * use tab index 0. The wallet button uses index 3 and then also starts WalletActivity.
 */
package com.brinetor.tiantianhuiben.module.temp_activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.wallet.WalletActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import kotlinx.android.synthetic.main.activity_draw_redpacket_result.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

//领红包结果页
class DrawRedPacketResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draw_redpacket_result)

        AppUtil.setWindowStatusBar(this)

        nav_title.text = "红包活动"

        // Same 750:1206 scaling as the draw page, so a 1080px wide screen gives 1736px.
        val imgHeight = ScreenUtil.getScreenWidth(applicationContext) * 1206 / 750
        drawredpacket_result_bg.layoutParams.height = imgHeight
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The button row starts at 82% of the image height, with 30dp margins on the sides and
        // bottom.
        params.setMargins(DensityUtil.dp2px(applicationContext, 30f), imgHeight * 82 / 100, DensityUtil.dp2px(applicationContext, 30f), DensityUtil.dp2px(applicationContext, 30f))
        drawredpacket_result_btn_ll.layoutParams = params

        // The !! throws if the activity is started without extras, so every caller must supply
        // "u".
        ImageUtil.loadImage(applicationContext, intent.extras!!.getString("u"), drawredpacket_result_bg)

        drawredpacket_result_tohome.setOnClickListener {
//            通知底部切到第一个tab
            EventBus.getDefault().post(HomeActivity.SelectTabEvent(0))
            // Called after the event is posted, in the same order as in the other two handlers.
            ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
        }
        drawredpacket_result_mywallet.setOnClickListener {

            EventBus.getDefault().post(HomeActivity.SelectTabEvent(3))
            ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
            // The wallet is started after the 我的 tab is requested and activities are cleared.
            startActivity<WalletActivity>()
        }
    }

    /**
     * super is not called, so back does not just finish this page; it does what the home button
     * does instead.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(HomeActivity.SelectTabEvent(0))
        ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
    }
}
