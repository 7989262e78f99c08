/*
 * Shows an intro screen ahead of the evaluation. The back area in the nav bar only closes this
 * screen, while the start button closes it and opens Activity_Evaluation.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class Activity_Pre_Evaluation : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_evaluation)
        AppUtil.setWindowStatusBar(this)

        val  nav_return=findViewById<ImageView>(R.id.nav_return)
        nav_return.visibility=View.VISIBLE
        findViewById<TextView>(R.id.nav_title).setText("中文阅读力测评")
        findViewById<RelativeLayout>(R.id.rl_nav_left).onClick {
            finish()
        }

        val bt_start_eva =findViewById<Button>(R.id.bt_start_eva)
        bt_start_eva.onClick {
            // Finishing first keeps this screen off the back stack, so going back from
            // Activity_Evaluation skips it; finish() only schedules the close, so the launch below
            // still runs.
            finish()
            startActivity<Activity_Evaluation>()
        }
    }
}
