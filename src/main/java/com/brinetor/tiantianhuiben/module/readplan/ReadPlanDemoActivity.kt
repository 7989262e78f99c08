/*
 * Shows a fixed guide page under the usual back bar; it keeps no state, and both the back arrow
 * and the confirm button only close it.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import kotlinx.android.synthetic.main.activity_readplan_demo.*

/**
 * 百日阅读 guide, shown once on the first visit of ReadPlanActivity.
 */
class ReadPlanDemoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_readplan_demo)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "百日阅读"
        rl_nav_left.setOnClickListener { finish() }
        tv_readplan_demo_ok.setOnClickListener { finish() }
    }
}
