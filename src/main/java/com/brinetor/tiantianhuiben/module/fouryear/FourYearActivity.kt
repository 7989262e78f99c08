/*
 * Shows the event page and decides, from a member-info request, where the draw button leads.
 * onCreate sets up the navigation bar and calls getMcinfo. Only a response with m equal to 100 is
 * stored in mcinfoBean and gets a click listener on tv_choujiang. That listener reads randNum from
 * the stored bean: any value other than "0" opens LuckDrawActivity, while "0" shows a dialog that
 * leads to SelectVipActivity.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_fouryear.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class FourYearActivity : BaseActivity() {
    /**
     * Assigned only in getMcinfo's m == 100 branch, just before the listener that reads it is
     * attached, so that listener never sees it uninitialized.
     */
    lateinit var mcinfoBean :McInfoBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fouryear)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_return.setOnClickListener {
            finish()
        }
        nav_title.text = "巴拉乌拉五岁啦！"

        getMcinfo()
    }

    fun getMcinfo(){
        // Until a response with m of 100 arrives, tv_choujiang has no listener and taps do
        // nothing; a failed request leaves it that way.
        ApiLogin.mcInfo(applicationContext).subscribe({
            mcinfoBean ->
            if (mcinfoBean.m != 100){
                ResCodeUtil.showRemind(mcinfoBean.m,applicationContext)
            }else{
                this@FourYearActivity.mcinfoBean = mcinfoBean
                tv_choujiang.setOnClickListener {
                    Logger.d(this.mcinfoBean.i.randNum)
                    // randNum is compared as a string, so "3" opens the draw page and only exactly
                    // "0" shows the dialog.
                    if (this.mcinfoBean.i.randNum != "0"){
                        startActivity<LuckDrawActivity>()
                    }else{
                        val dialog = CommonDialog(this,R.layout.dialog_fouryear)
                        dialog.setCancelable(false)
                        dialog.show()
                        dialog.setGravity(Gravity.CENTER)
                        // Integer math: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864.
                        dialog.setWidth(ScreenUtil.getScreenWidth(applicationContext) * 4/5)
                        val dialogCancel = dialog.findViewById<View>(R.id.dialog_cancel)
                        dialogCancel.setOnClickListener {
                                dialog.dismiss()
                        }
                        val dialogToVip = dialog.findViewById<View>(R.id.dialog_to_vip)
                        dialogToVip.setOnClickListener {
                            startActivity<SelectVipActivity>()
                            dialog.dismiss()
                        }
                    }

                }
            }

        },{toast("网络异常")})

    }
}
