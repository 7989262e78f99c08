/*
 * Shows the English evaluation result together with a membership offer. onCreate fires two
 * independent requests: getMcinfo stores mcInfoBean and writes the yearly and per-day price, while
 * getEngEvaFinish writes the result texts and a score image. Both replies set iv_ty, so whichever
 * arrives last decides what it shows. The join button needs mcInfoBean and routes to
 * VipInfoActivity or PayActivity. The decline button confirms through a dialog before calling
 * ActivityManager.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.os.Bundle
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAnswernew
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.view.ExcetionImageView
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_eng_eva_finish.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ActivityEngEvaluationFinish : BaseActivity() {
    lateinit var mcInfoBean : McInfoBean
    /**
     * Indexed by my - 1 alongside the price list, so my values of 1 to 4 pick a title; entry 3
     * matches the yearly price shown from price[3].
     */
    val payTitle = arrayOf("1个月","3个月","6个月","12个月")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.setWindowStatusBar(this)
        setContentView(R.layout.activity_eng_eva_finish)
        getMcinfo()
        getEngEvaFinish()
        var result_meitian = ImageUtil.readBitMap(this@ActivityEngEvaluationFinish,R.mipmap.result_meitian)
        (iv_result_meitian as ExcetionImageView).setImageBitmap(result_meitian)
        var result_finish_laibu = ImageUtil.readBitMap(this@ActivityEngEvaluationFinish,R.mipmap.eva_finish_laibu)
        (iv_result_laibu as ExcetionImageView).setImageBitmap(result_finish_laibu)
        tv_shaohou.setOnClickListener {
            alert("确定不加入么？",""){
                // The positive button only dismisses the dialog; the negative one passes
                // HomeActivity to saveActivityExceptOne.
                positiveButton("再想想"){}
                negativeButton("残忍拒绝"){
                    ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
                }
            }.show()
        }
        tv_to_vip_1.setOnClickListener {
            if (!::mcInfoBean.isInitialized) {
                getMcinfo()
                return@setOnClickListener
            }
            // The flag is written as true before anything else, and only the PayActivity branch
            // sets it back to false. finish() does not end this listener, so the lines below still
            // start the next screen.
            SPUtil.put(this,Constant.EVALUATION_TO_VIP,true)
            finish()
            // mcInfoBean is lateinit and is set only by a getMcinfo reply with code 100; before
            // that, a click requests it again instead.
            if (mcInfoBean.i.mc == 1) {
                startActivity<VipInfoActivity>()
            } else {
                // A my of 0 starts nothing and leaves the flag true; otherwise my = 2, for
                // example, sends price[1].p and "3个月".
                if (mcInfoBean.i.my != 0){
                    SPUtil.put(applicationContext,Constant.EVALUATION_TO_VIP,false)
                    startActivity<PayActivity>("type" to 1, "price" to mcInfoBean.i.price.get(mcInfoBean.i.my -1).p, "name" to payTitle.get(mcInfoBean.i.my - 1), "payCode" to 4)
                }
            }
        }
    }
    fun getMcinfo(){
        ApiLogin.mcInfo(applicationContext)
                .subscribe({ result ->
                    if (result.m != 100) {
                        // Any reply code other than 100 only shows a reminder and leaves
                        // mcInfoBean unset.
                        ResCodeUtil.showRemind(result.m, applicationContext)
                    } else {
                        mcInfoBean = result
                        ontovip_above.text = "${mcInfoBean.i.price.get(3).p}元/年"
                        // price[3].p is divided by 365 days; for example, 199 gives 0.545...,
                        // shown as "0.5".
                        ontovip_mid.text = "每天${doubleToString(mcInfoBean.i.price.get(3).p.toDouble()/365)}块钱"
                        // tp!! throws if the reply has no tp.
                        ImageUtil.loadImage(this, result.i.tp!!, iv_ty)
                    }
                },{toast("网络异常")})
    }

    fun getEngEvaFinish(){
        ApiAnswernew.getEnglishResultByMid(applicationContext)
                .subscribe({ result ->
                    if (result.m != 100) {
                        ResCodeUtil.showRemind(result.m, applicationContext)
                    } else {
                        tv_eng_eva_txt.text = result.l.tj
                        tv_result_cg.text = result.l.e
                        eva_result_num.text = result.l.n
                        tv_eng_cpjg.text = result.l.db
                        tv_eng_eva_jy.text = result.l.jy
                        // Only "1" to "6" change iv_ty; any other n leaves whatever image it
                        // already had, possibly the one from getMcinfo.
                        when(result.l.n){
                            "1" -> {
                                iv_ty.setImageResource(R.mipmap.fen1)
                            }
                            "2" -> {
                                iv_ty.setImageResource(R.mipmap.fen2)
                            }
                            "3" -> {
                                iv_ty.setImageResource(R.mipmap.fen3)
                            }
                            "4" -> {
                                iv_ty.setImageResource(R.mipmap.fen4)
                            }
                            "5" -> {
                                iv_ty.setImageResource(R.mipmap.fen5)
                            }
                            "6" -> {
                                iv_ty.setImageResource(R.mipmap.fen6)
                            }
                        }
                    }
                },{toast("网络异常")})
    }
    fun doubleToString(num : Double) : String{
        // Formats to one decimal place with DecimalFormat's default half-even rounding, so 2.96
        // gives "3.0" and 0.25 gives "0.2".
        var s:String  = DecimalFormat("0.0").format(num)
        return s
    }
}
