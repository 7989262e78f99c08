/*
 * Shows the intro screen for the English reading test. The left nav area only closes it, while the
 * start button closes it and opens ActivityEnglishEvaluation, so pressing back from the test skips
 * this screen.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import kotlinx.android.synthetic.main.activity_pre_evaluation.*
import org.jetbrains.anko.startActivity

class Activity_Pre_Eng_Evaluation : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_evaluation)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text ="英文阅读力测评"
        rl_nav_left.setOnClickListener {
            finish()
        }
        bt_start_eva.setOnClickListener {
            finish()
            startActivity<ActivityEnglishEvaluation>()
        }
    }
}
