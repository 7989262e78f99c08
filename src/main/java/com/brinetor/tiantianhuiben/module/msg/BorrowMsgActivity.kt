/*
 * Displays the borrowing notice text that MsgActivity passes in the "borrow_msg" extra, under a
 * fixed title, with a back area that finishes the screen.
 */
package com.brinetor.tiantianhuiben.module.msg

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil

class BorrowMsgActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_borrowmsg)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "阅读通知"
        // MsgActivity starts this screen only with a non-empty jy string, so the extra is expected
        // to be present.
        findViewById<TextView>(R.id.borrowmsg_content).text = intent.extras.getString("borrow_msg")
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
    }
}
