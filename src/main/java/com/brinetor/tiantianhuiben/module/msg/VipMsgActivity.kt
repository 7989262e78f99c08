/*
 * Shows a fixed membership-expiry notice. The only changing part is the remaining-days count read
 * from the launching intent.
 */
package com.brinetor.tiantianhuiben.module.msg

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil

class VipMsgActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vipmsg)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "会员通知"
        // Reads the int extra vip_num. For example, vip_num 3 renders "您的会员还有 3 天到期,请尽快续费哦". If
        // the extras bundle lacks that key, getInt yields 0.
        findViewById<TextView>(R.id.vipmsg_details).text = "您的会员还有 ${intent.extras.getInt("vip_num")} 天到期,请尽快续费哦"
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
    }
}
