/*
 * Shows one help picture on a screen with a navigation bar titled for the plan, whose left control
 * closes the screen. The picture is decoded in code by ImageUtil.readBitMap from a mipmap resource
 * and set directly on the ImageView.
 */
package com.brinetor.tiantianhuiben.module.youyue

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import kotlinx.android.synthetic.main.activity_youyue_help.*
import org.jetbrains.anko.onClick

class YouyueHelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youyue_help)
        AppUtil.setWindowStatusBar(this)


        val youyuehelp = ImageUtil.readBitMap(this, R.mipmap.youyue_help)
        iv_youyue_help.setImageBitmap(youyuehelp)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "优阅计划"
        rl_nav_left.onClick { finish() }

    }

}
