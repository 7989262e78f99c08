/*
 * Shows a text fetched from ApiReadPlan.getTranslation under the title "中英译文". onCreate sets up
 * the navigation bar and then requests the text using the "bId" string extra from the launching
 * intent. On success, a value other than 100 in m goes to ResCodeUtil.showRemind; otherwise
 * bean.i.bg is written into tv_txt with escaped line breaks restored. A failed request only shows
 * the "网络异常" toast.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.orhanobut.logger.Logger
import org.jetbrains.anko.toast

class ActivityGuideTranslate : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_translate)
        AppUtil.setWindowStatusBar(this)

        findViewById<TextView>(R.id.nav_title).text = "中英译文"
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }

        val bId = intent.getStringExtra("bId")
        getTranslation(bId)
    }

    fun getTranslation(bId : String){
        ApiReadPlan.getTranslation(applicationContext,bId).subscribe(
                {bean ->
                    Logger.d(bean)
                    if (bean.m != 100){
                        ResCodeUtil.showRemind(bean.m,applicationContext)
                    }else{
                        // "\\n" in Kotlin source is the two characters backslash and n, so a
                        // server text such as "Hello\nWorld" with a literal backslash becomes two
                        // real lines.
                        findViewById<TextView>(R.id.tv_txt).text = bean.i.bg.replace("\\n","\n")
                    }
                },{
                    toast("网络异常")
                }
        )
    }
}
