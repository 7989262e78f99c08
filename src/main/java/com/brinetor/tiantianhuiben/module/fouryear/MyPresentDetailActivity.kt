/*
 * Shows one prize won, reusing the draw-result layout. It reads the p, n and t extras sent by
 * MyPresentActivity, hides iv_sure, shows the name, loads the image from p and picks the top
 * banner from t.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import kotlinx.android.synthetic.main.activity_luckdraw_result.*
import org.jetbrains.anko.onClick

class MyPresentDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_luckdraw_result)

        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "我中奖啦"
        nav_return.onClick {
            finish()
        }

        val p= intent.getStringExtra("p")
        val n = intent.getStringExtra("n")
        val t= intent.getStringExtra("t")

        iv_sure.visibility= View.GONE
        tv_name.text=n
        ImageUtil.loadImage(applicationContext,p,iv_jiangpin)
        // Only t values "2" to "5" change iv_top. A missing extra gives null from getStringExtra,
        // which matches no branch and keeps the layout's own image.
        when(t){
            "2"->{iv_top.setImageResource(R.mipmap.luckdraw_second)}
            "3"->{iv_top.setImageResource(R.mipmap.luckdraw_third)}
            "4"->{iv_top.setImageResource(R.mipmap.ludckdraw_four)}
            "5"->{iv_top.setImageResource(R.mipmap.luckdraw_five)}
        }

    }
}
