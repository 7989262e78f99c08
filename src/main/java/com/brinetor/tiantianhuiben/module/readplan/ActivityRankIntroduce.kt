/*
 * Static rank-explanation screen that only sets up the shared navigation bar: a title, a visible
 * back arrow, and a tap on the left area that finishes the activity.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil

class ActivityRankIntroduce:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because every findViewById below searches this content
        // view.
        setContentView(R.layout.activity_rank_introduce)
        AppUtil.setWindowStatusBar(this)
        findViewById<TextView>(R.id.nav_title).text = "排行说明"
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
    }
}
