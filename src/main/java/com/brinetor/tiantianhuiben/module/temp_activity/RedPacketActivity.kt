/*
 * Shows the red packet draw screen. onCreate sizes the background image from the screen width,
 * places the membership button relative to that height and sets the click handlers. On every
 * onResume, redPacketNum asks ApiLuckyMoney for data, loads the returned image into the background
 * and shows or hides the my-red-packets button. A response code other than 100 is passed to
 * ResCodeUtil, and a request error shows a network toast.
 */
package com.brinetor.tiantianhuiben.module.temp_activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLuckyMoney
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil

import kotlinx.android.synthetic.main.activity_reapacket.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RedPacketActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reapacket)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "抽奖活动"

        //红包背景图占宽高比：375:972
        val screenWidth = ScreenUtil.getScreenWidth(applicationContext)
        // Multiplying before dividing keeps integer precision. For a 1080-px-wide screen,
        // 1080*972/375 gives 2799 px, with the fraction dropped.
        val screenHeight = screenWidth * 972 / 375
        redpacket_bg.layoutParams.height = screenHeight

        //会员按钮位于背景图高度的82%处
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The top margin is 82% of the computed background height, so the 2799-px example gives
        // 2295 px. The 60 dp margin on each side makes the MATCH_PARENT button narrower than the
        // screen.
        params.setMargins(DensityUtil.dp2px(applicationContext, 60f), 82 * screenHeight / 100, DensityUtil.dp2px(applicationContext, 60f), 0)
        redpacket_bevip_btn.layoutParams = params

        rl_nav_left.setOnClickListener {
            finish()
        }

        redpacket_bevip_btn.setOnClickListener {
            val boolean = false
            // False is stored under EVALUATION_TO_VIP before SelectVipActivity opens with type
            // "1".
            SPUtil.put(this, Constant.EVALUATION_TO_VIP, boolean)
            startActivity<SelectVipActivity>("type" to "1")
        }

        redpacket_myredpacket_btn.setOnClickListener {
            startActivity<DrawRedPacketActivity>()
        }

    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate refreshes the image and button label each time the
        // user returns, for example from DrawRedPacketActivity or SelectVipActivity.
        redPacketNum()
    }

    fun redPacketNum() {
        ApiLuckyMoney.redPacketNum(applicationContext).subscribe({
            if (it.m == 100) {
                val url = it.i.u
                ImageUtil.loadImage(applicationContext, url, redpacket_bg)
                // The button appears with the value in parentheses only when that value is
                // positive. Zero or a negative value sets it to GONE, so it takes no layout space.
                if (it.i.n > 0) {
                    redpacket_myredpacket_btn.visibility = View.VISIBLE
                    redpacket_myredpacket_btn.text = "我的红包 (${it.i.n})"
                } else {
                    redpacket_myredpacket_btn.visibility = View.GONE
                }
            } else {
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            toast("网络异常")
        })
    }

}
