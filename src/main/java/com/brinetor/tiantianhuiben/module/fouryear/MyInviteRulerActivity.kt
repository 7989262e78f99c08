/*
 * Shows the static invite-rules screen opened from MyInviteActivity: it inflates
 * activity_myinviteruler, styles the status bar, sets the title and makes the back button finish
 * the activity, loading no data.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import kotlinx.android.synthetic.main.activity_myinviteruler.*
import org.jetbrains.anko.onClick

class MyInviteRulerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myinviteruler)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "邀请规则"

        nav_return.onClick {
            finish()
        }


    }
}
