/*
 * Entry screen for the plan that fetches user info as soon as it opens, keeps the reply in
 * mcInfoBean and routes tv_huoqu clicks by it. An agreement checkbox starts checked; unchecking it
 * greys out tv_huoqu and makes it unclickable. Routing needs a successful fetch first.
 */
package com.brinetor.tiantianhuiben.module.youyue

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import kotlinx.android.synthetic.main.activity_youyue_pre.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class YouyuePreActivity : BaseActivity() {
    /**
     * Stays null until a reply with code 100 arrives; error or non-100 replies leave it as it was.
     */
    var mcInfoBean: McInfoBean?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youyue_pre)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "优阅计划"
        getMcinfo()

        rl_nav_left.onClick { finish() }
        tv_huoqu.onClick { init() }
        cb_youyue_xieyi.isChecked=true
        // The checkbox is set checked before this listener is attached, so the initial checked
        // styling does not come from this branch.
        cb_youyue_xieyi.setOnCheckedChangeListener { buttonView, isChecked ->
            if (cb_youyue_xieyi.isChecked) {
                cb_youyue_xieyi.setBackgroundResource(R.mipmap.youyue_xieyi_r)
                tv_huoqu.setBackgroundResource(R.drawable.shape_common_orangebtn_bg)
                tv_huoqu.isClickable=true
            } else {
                cb_youyue_xieyi.setBackgroundResource(R.mipmap.youyue_xieyi_w)
                tv_huoqu.setBackgroundResource(R.drawable.shape_common_gray_bg)
                tv_huoqu.isClickable=false
            }
        }
        tv_youyue_xieyi.onClick { startActivity<YouyueXieyiActivity>()}
    }


     fun init(){

         // Before info arrives, a click only starts a new request, and the user must click again.
         val bean = mcInfoBean ?: run { getMcinfo(); return }
         // If ncp is "2", the evaluation screen opens and this screen stays behind it; otherwise
         // StartYouyueActivity opens and this screen finishes.
         if (bean.i.ncp == "2"){
             startActivity<Activity_Pre_Evaluation>()
         }else{
            startActivity<StartYouyueActivity>()
             this.finish()
         }



    }

    // 获取用户信息
    fun getMcinfo(){

        ApiLogin.mcInfo(applicationContext).subscribe({

            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {

              mcInfoBean=it
            }
        }, {
            // A failed request shows a network-error toast and leaves mcInfoBean untouched.
            toast("网络异常")
        })

    }
}
