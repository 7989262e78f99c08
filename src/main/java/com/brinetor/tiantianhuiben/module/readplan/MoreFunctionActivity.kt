/*
 * Presents a menu screen whose back button closes it and whose four tappable rows each open
 * another activity through Anko's startActivity: reading state, reading rank, the reading-plan
 * list and the achievement screen. It keeps no state and passes no extras to the activities it
 * starts.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.readstate.ReadStateActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import org.jetbrains.anko.startActivity

class MoreFunctionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_function)
        AppUtil.setWindowStatusBar(this)
        findViewById<TextView>(R.id.nav_title).text = "小大人宝库"
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
        // Each row is looked up as a LinearLayout, so activity_more_function must declare
        // morefun_1 to morefun_4 with that type.
        findViewById<LinearLayout>(R.id.morefun_1).setOnClickListener {
            startActivity<ReadStateActivity>()
        }
        findViewById<LinearLayout>(R.id.morefun_2).setOnClickListener {
            startActivity<ReadRankActivity>()
        }
        findViewById<LinearLayout>(R.id.morefun_3).setOnClickListener {
            startActivity<ReadPlanReadListActivity>()
        }
        findViewById<LinearLayout>(R.id.morefun_4).setOnClickListener {
            startActivity<MetalActivity>()
        }
    }
}
