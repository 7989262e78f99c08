/*
 * Runs the draw screen: onCreate requests member info to show the remaining draw count, and each
 * tap on tv_luckdraw_chou calls getRandom. A draw response with m of 100 is forwarded to
 * LuckDrawResultActivity as the extras p, n and t, which that screen reads by those exact keys;
 * any other code goes to ResCodeUtil.showRemind.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiRandom
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import kotlinx.android.synthetic.main.activity_luck_draw.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LuckDrawActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_luck_draw)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_return.setOnClickListener {
            finish()
        }
        nav_title.text = "巴拉乌拉五岁啦！"
        getMcinfo()
        tv_luckdraw_chou.setOnClickListener {
            getRandom()
        }
    }

    /**
     * The count is fetched once per onCreate, so cishu is not refreshed after a draw while this
     * screen stays alive.
     */
    fun getMcinfo( ){
        ApiLogin.mcInfo(applicationContext).subscribe({
            mcinfoBean ->
            if (mcinfoBean.m != 100){
                ResCodeUtil.showRemind(mcinfoBean.m,applicationContext)
            }else{
                cishu.text = "剩余抽奖次数：${mcinfoBean.i.randNum}次"
            }
        },{toast("网络异常")})
    }

    fun getRandom(){
        // Network errors show a toast, as in getMcinfo.
        ApiRandom.getRandom(applicationContext).subscribe({
            luckDrawBean ->
            if (luckDrawBean.m != 100){
                ResCodeUtil.showRemind(luckDrawBean.m,applicationContext)
            }else{
               // This activity is not finished, so pressing back on the result screen returns
               // here.
               startActivity<LuckDrawResultActivity>("p" to luckDrawBean.i.p,"n" to luckDrawBean.i.n,"t" to luckDrawBean.i.t)
            }
        },{toast("网络异常")})
    }
}
