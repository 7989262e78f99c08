/*
 * Shows the reading-difficulty screen, opened from the English levels screen, with only its
 * navigation bar set up: the back arrow is made visible, the title is set, and tapping the left
 * navigation area finishes the activity.
 */
package com.brinetor.tiantianhuiben.module.english

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil

class Activity_English_Difficulty : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eng_difficulty)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "阅读难度"
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
    }
}
