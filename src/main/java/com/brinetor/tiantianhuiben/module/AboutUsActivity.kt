/*
 * Shows the about screen: a navigation bar with a back arrow and a title, the app's version name
 * read through AppUtil, and a protocol row that opens RegisterProtocolActivity.
 */
package com.brinetor.tiantianhuiben.module

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.account.RegisterProtocolActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import org.jetbrains.anko.find

/*关于我们*/
class AboutUsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutus)
        AppUtil.setWindowStatusBar(this)
        find<ImageView>(R.id.nav_return).visibility=View.VISIBLE
        find<TextView>(R.id.nav_title).text="关于我们"
        val aboutus_version_name=find<TextView>(R.id.aboutus_version_name)
        aboutus_version_name.text="官方版本号 "+AppUtil.getVersionName(this.applicationContext)//设置版本号
        // The left navigation area only closes this screen and returns to whatever launched it.
        find<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
        find<LinearLayout>(R.id.aboutus_protocol).setOnClickListener {
            // The intent carries no extras or flags, so the protocol screen opens on top of this
            // one and pressing back returns here.
            val intent= Intent(this,RegisterProtocolActivity::class.java)
            startActivity(intent)
        }
    }

}
