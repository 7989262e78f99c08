/*
 * Shows the outcome of one draw from the string extras p, n and t sent by LuckDrawActivity. n goes
 * to tv_name as is, p picks the prize image for iv_jiangpin and t picks the header image for
 * iv_top; the confirm button opens MyPresentActivity.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import kotlinx.android.synthetic.main.activity_luckdraw_result.*
import org.jetbrains.anko.startActivity

class LuckDrawResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_luckdraw_result)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_return.setOnClickListener {
            finish()
        }
        nav_title.text ="抽奖结果"

        // getStringExtra returns null for a missing extra; a null n leaves tv_name empty, and a
        // null p or t matches no branch below.
        val p = intent.getStringExtra("p")
        val n = intent.getStringExtra("n")
        val t = intent.getStringExtra("t")

        tv_name.text = n
        // With no else branch, a p outside "13" to "17", such as "12", keeps whatever image the
        // layout gives iv_jiangpin.
        when(p){
            "13" ->{
                iv_jiangpin.setImageResource(R.mipmap.che)
            }
            "14" ->{
                iv_jiangpin.setImageResource(R.mipmap.wurenji)
            }
            "15" ->{
                iv_jiangpin.setImageResource(R.mipmap.tiaotiaoma)
            }
            "16" ->{
                iv_jiangpin.setImageResource(R.mipmap.muyu)
            }
            "17" ->{
                iv_jiangpin.setImageResource(R.mipmap.caini)
            }
        }

        // Likewise, a t of "1" or any value outside "2" to "5" leaves iv_top unchanged.
        when(t){
            "2" ->{
                iv_top.setImageResource(R.mipmap.luckdraw_second)
            }
            "3" ->{
                iv_top.setImageResource(R.mipmap.luckdraw_third)
            }
            "4" ->{
                iv_top.setImageResource(R.mipmap.ludckdraw_four)
            }
            "5" ->{
                iv_top.setImageResource(R.mipmap.luckdraw_five)
            }
        }

        iv_sure.setOnClickListener {
          startActivity<MyPresentActivity>()
        }


    }


}
