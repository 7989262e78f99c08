/*
 * Handles the evaluation tap for users, gated first on the login flag reg. If reg is not "1", it
 * opens BindInviteActivity. Otherwise lang chooses the branch: under lang "1", znccp "0" shows a
 * Chinese/English choice dialog, and any other znccp opens screens from nccp and ncp. Under lang
 * "0", only ncp is checked.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.Gravity
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.support.v4.startActivity

/**
 * Used as a (View?) -> Unit click lambda; it reads the fragment's mLoginBean and mcInfoBean at
 * click time.
 */
class IndexRegisteredEvaluationClick(private val fragment: Fragment_Index_New) : (View?) -> Unit {
    override fun invoke(view: View?) {
        if (fragment.mLoginBean?.i?.reg == "1") {
            //判断当前语言平台
            if (fragment.mcInfoBean?.i?.lang == "1") {
                // Only znccp "0" shows the dialog; any other value, including null, falls through
                // to the nccp/ncp checks.
                if (fragment.mcInfoBean?.i?.znccp == "0") {
                    //弹出选择框
                    CommonDialog(fragment.activity, R.layout.dialog_select_eva).let { dialog ->
                        //显示
                        dialog.show()
                        dialog.setGravity(Gravity.CENTER)
                        // The width is 4/5 of the screen width, so a 720-pixel screen gives 576.
                        dialog.setWidth(ScreenUtil.getScreenWidth(fragment.activity) * 4 / 5)
                        //弹框里的内容
                        dialog.findViewById<View>(R.id.iv_eva_cn).setOnClickListener {
                            //跳转中文测评
                            fragment.startActivity<Activity_Pre_Evaluation>()
                            dialog.dismiss()
                        }
                        dialog.findViewById<View>(R.id.iv_eva_eng).setOnClickListener {
                            //英文测评
                            fragment.startActivity<Activity_Pre_Eng_Evaluation>()
                            dialog.dismiss()
                        }
                    }
                } else {
                    // The checks are separate ifs, not else-ifs, and open a screen only for a
                    // value of "2".
                    if (fragment.mcInfoBean?.i?.nccp == "2") {
                        fragment.startActivity<Activity_Pre_Eng_Evaluation>()
                    }
                    if (fragment.mcInfoBean?.i?.ncp == "2") {
                        fragment.startActivity<Activity_Pre_Evaluation>()
                    }
                }
            }
            if (fragment.mcInfoBean?.i?.lang == "0") {
                // Under lang "0", any ncp other than "2" does nothing.
                if (fragment.mcInfoBean?.i?.ncp == "2") {
                    fragment.startActivity<Activity_Pre_Evaluation>()
                }
            }
        } else {
            // Any reg other than "1", including a null mLoginBean or i, lands here instead of in
            // an evaluation.
            fragment.startActivity<BindInviteActivity>()
        }
    }
}
