/*
 * Shows the red packet page: a background image sized to the screen width and an open button
 * placed over it. Tapping the button disables it and calls drawRedPacket, which asks ApiLuckyMoney
 * for a packet. On result code 100 it opens DrawRedPacketResultActivity with the result image
 * under "u" and closes itself. Any other code or a failed request makes the button clickable
 * again.
 */
package com.brinetor.tiantianhuiben.module.temp_activity

import android.os.Bundle
import android.widget.RelativeLayout
import android.view.View
import android.view.ViewGroup
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLuckyMoney
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import kotlinx.android.synthetic.main.activity_draw_redpacket.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

//领红包页
class DrawRedPacketActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draw_redpacket)

        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "红包活动"

        // Keeps a 750:1206 aspect ratio in integer maths; a 1080px wide screen gives 1080*1206/750
        // = 1736px.
        val imgHeight = ScreenUtil.getScreenWidth(applicationContext) * 1206 / 750
        drawredpacket_bg.layoutParams.height = imgHeight
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Places the button's top at 82% of the image height (1736 gives 1423px), with 60dp side
        // margins.
        params.setMargins(DensityUtil.dp2px(applicationContext, 60f), imgHeight * 82 / 100, DensityUtil.dp2px(applicationContext, 60f), 0)
        drawredpacket_open_btn.layoutParams = params

        rl_nav_left.setOnClickListener { finish() }
        drawredpacket_open_btn.setOnClickListener {
            // Blocks further taps so only one request runs until the response or error re-enables
            // it.
            drawredpacket_open_btn.isClickable = false
            drawRedPacket()
        }
    }

    //    领取红包
    fun drawRedPacket() {
        ApiLuckyMoney.drawRedPacket(applicationContext)
                .subscribe({
                    // Only m == 100 counts as success; other codes go to ResCodeUtil for the
                    // user-facing message.
                    if (it.m != 100) {
                        drawredpacket_open_btn.isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        // The key "u" must match the one DrawRedPacketResultActivity reads for its
                        // background image.
                        startActivity<DrawRedPacketResultActivity>("u" to it.i.u)
                        finish()
                    }
                }, {
                    drawredpacket_open_btn.isClickable = true
                    toast("网络异常")
                })
    }
}
