/*
 * Shows a screen with a fixed title and a back button, and loads the earnings rule text from
 * ApiMyPromote.shareRule into the earnings_rule view each time the screen resumes.
 */
package com.brinetor.tiantianhuiben.module.share

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMyPromote
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import org.jetbrains.anko.toast

class EarningsRuleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earnings_rule)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.nav_title).setText("收益规则")
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
    }

    /**
     * Loading here rather than in onCreate means the text is fetched again every time the user
     * comes back to this screen.
     */
    override fun onResume() {
        super.onResume()
        shareRule()
    }

    fun shareRule() {
        ApiMyPromote.shareRule(applicationContext).subscribe ({
            // Any m other than 100 goes to ResCodeUtil.showRemind and leaves the text as it was;
            // only 100 writes it.i.d into the view.
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, this@EarningsRuleActivity.applicationContext)
            } else {
                (findViewById<TextView>(R.id.earnings_rule)).setText(it.i.d)
            }
        }, {
            // Any failure of the request, such as a network error, ends here and only shows a
            // toast.
            this.toast("网络异常")
        })
    }
}
