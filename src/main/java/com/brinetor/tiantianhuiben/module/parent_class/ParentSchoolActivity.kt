/*
 * Shows the parent-school screen: three image buttons open the article, class and question
 * screens, and a fourth button (school_bind) leads either to invite binding or to an evaluation.
 * Cached login and switch JSON are read from SPUtil into mLoginBean and switchBean. getMcinfo runs
 * an asynchronous request whose callback stores mcInfoBean and uses the login reg flag with the
 * lang/ncp/nccp flags to choose school_bind's image and visibility. mLoginBean is assigned only
 * after that request starts, and the callback reads it when the response arrives. The school_bind
 * click handler reads all three beans.
 */
package com.brinetor.tiantianhuiben.module.parent_class

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.article.ArticleActivity
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.module.question.HundredQuetionActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import kotlinx.android.synthetic.main.activity_parentschool.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ParentSchoolActivity:BaseActivity() {
    /**
     * Set only by a successful mcInfo response; while it is null, none of the evaluation branches
     * in the click handler start anything.
     */
    var mcInfoBean:McInfoBean? = null
    /**
     * Parsed from cached login JSON; reg "1" is treated as bound, any other value as not bound.
     */
    var mLoginBean:LoginBean ?= null
    /**
     * Parsed from cached switch JSON; entry l[2] gates the evaluation entry.
     */
    var switchBean:SwitchBean?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parentschool)
        AppUtil.setWindowStatusBar(this)
        //导航栏
        nav_return.visibility= View.VISIBLE
        nav_title.text = "家长学校"
        rl_nav_left.setOnClickListener {
            finish()
        }
        getMcinfo()
        var LOGIN_DATA = SPUtil.get(applicationContext, Constant.LOGIN_DATA, "") as String
        mLoginBean = GsonUtil.json2Bean<LoginBean>(LOGIN_DATA, LoginBean::class.java)

        var SWITCH_ALL = SPUtil.get(applicationContext, Constant.SWITCH_ALL, "") as String
        switchBean = GsonUtil.json2Bean<SwitchBean>(SWITCH_ALL, SwitchBean::class.java)
        iv_school_yuer.setOnClickListener {
            startActivity<ArticleActivity>()
        }

        iv_school_weike.setOnClickListener {
            startActivity<ParentClassActivity>()
        }

        iv_school_dayi.setOnClickListener {
          startActivity<HundredQuetionActivity>()
        }

        school_bind.setOnClickListener {
            if (mLoginBean?.i?.reg=="1") {
                // The !! throws if the cached switch JSON produced no bean; status 0 shows that
                // entry's tips instead of opening anything.
                if (switchBean!!.l[2].status == 0) { //关
                    toast(switchBean!!.l[2].tips)
                } else {//开
                    // nccp "2" opens the English evaluation and ncp "2" opens the Chinese one;
                    // when both are "2" a dialog lets the user choose.
                    if (mcInfoBean?.i?.lang == "1") {//双语
                        if ((mcInfoBean?.i?.nccp == "2") and (mcInfoBean?.i?.ncp == "2")) {
                            val dialog = CommonDialog(this, R.layout.dialog_select_eva)
                            dialog.show()
                            // 0x11 is Gravity.CENTER; width is four fifths of the screen, e.g.
                            // 1080 px gives 864 px.
                            dialog.setGravity(0x11)
                            dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                            val iv_eva_cn = dialog.findViewById<View>(R.id.iv_eva_cn)
                            iv_eva_cn.setOnClickListener {
                                startActivity<Activity_Pre_Evaluation>()
                                dialog.dismiss()
                            }
                            val iv_eva_eng = dialog.findViewById<View>(R.id.iv_eva_eng)
                            iv_eva_eng.setOnClickListener {
                                startActivity<Activity_Pre_Eng_Evaluation>()
                                dialog.dismiss()
                            }
                        }else {
                            // At most one of the flags is "2" here, so at most one screen starts;
                            // e.g. nccp "2" with ncp "1" opens only the English evaluation.
                            if (mcInfoBean?.i?.nccp == "2") {
                                startActivity<Activity_Pre_Eng_Evaluation>()
                            }
                            if (mcInfoBean?.i?.ncp == "2") {
                                startActivity<Activity_Pre_Evaluation>()
                            }
                        }
                    }
                    // Chinese-only accounts check ncp alone.
                    if (mcInfoBean?.i?.lang == "0") {//中文
                        if (mcInfoBean?.i?.ncp == "2") {
                            startActivity<Activity_Pre_Evaluation>()
                        }
                    }
                }
            }else {
                // Reached for any reg other than "1", including a null login bean.
                startActivity<BindInviteActivity>()
            }
        }
    }

    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext).subscribe({
            // 100 is the success code; other codes go to ResCodeUtil for a message.
            if (it.m == 100) {
                mcInfoBean= it

                // Any reg other than "0" or "1" leaves school_bind as the layout defines it.
                when(mLoginBean?.i?.reg) {
                    "0" -> {
                        school_bind.setImageResource(R.mipmap.bind_left)
                        school_bind.visibility = View.VISIBLE
                    }

                    "1" -> {
                        if (mcInfoBean?.i?.lang == "1") {
                            // Bilingual: the button is hidden only when both flags are "1"; ncp
                            // "1" with nccp "2" keeps it visible with the evaluation image.
                            if ((mcInfoBean?.i?.ncp == "1") and (mcInfoBean?.i?.nccp == "1")) {
                                school_bind.visibility =View.INVISIBLE
                            } else {
                                school_bind.visibility = View.VISIBLE
                                school_bind.setImageResource(R.mipmap.ceping_bedtime)
                            }
                        }
                        if (mcInfoBean?.i?.lang == "0") {
                            if (mcInfoBean?.i?.ncp == "1") {
                                school_bind.visibility =View.INVISIBLE
                            } else {
                                school_bind.visibility = View.VISIBLE
                                school_bind.setImageResource(R.mipmap.ceping_bedtime)
                            }
                        }


                    }
                }

            } else {
                ResCodeUtil.showRemind(it.m, applicationContext)
            }

        }, {
            // Error callback of the request, shown on network failure.
            toast("网络异常")
        })
    }
}
