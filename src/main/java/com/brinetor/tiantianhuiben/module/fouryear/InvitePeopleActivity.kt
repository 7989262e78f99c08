/*
 * Displays a static invitation page: onCreate inflates the layout, applies the status-bar setup,
 * shows the back arrow wired to finish() and sets the title; no data is loaded or passed on.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import kotlinx.android.synthetic.main.activity_invite_people.*

class InvitePeopleActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_people)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_return.setOnClickListener {
            finish()
        }
        nav_title.text = "我的邀请"
    }
}
