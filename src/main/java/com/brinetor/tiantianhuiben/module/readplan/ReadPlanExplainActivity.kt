/*
 * Shows one fixed picture under the back bar and keeps no state.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.ImageUtil
import kotlinx.android.synthetic.main.activity_readplan_explain.*

/**
 * 计划说明: the explanation picture of the hundred-day plan.
 */
class ReadPlanExplainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_readplan_explain)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "计划说明"
        rl_nav_left.setOnClickListener { finish() }
        // readBitMap decodes the raw resource stream, so the bitmap keeps the file's own pixel
        // size and is not scaled for screen density.
        iv_readplan_explain.setImageBitmap(ImageUtil.readBitMap(this, R.mipmap.read_plan_explain_bg))
    }
}
