/*
 * Routes a tap on the home screen's evaluation entry to one of several evaluation screens. The
 * route depends on the switch state and on the string flags lang, nccp and ncp read from the
 * fragment. A closed switch only shows its tips. Otherwise lang picks the branch, and the nccp/ncp
 * pair either opens an activity directly or shows a two-button dialog whose buttons each start an
 * activity and close the dialog.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.Gravity
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Evaluation_Finish_New
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

/**
 * Implements the (View?) -> Unit function type, so an instance can be passed as a click lambda.
 * The view argument is unused, and the fragment's fields are read at click time rather than at
 * construction.
 */
class IndexEvaluationClick(val fragment: Fragment_Index_New) : (View?) -> Unit {
    override fun invoke(view: View?) {
        // Switch closed: only show its tips
        if (fragment.switchBean!!.l.get(2).status == 0) {
            fragment.toast(fragment.switchBean!!.l.get(2).tips)
            return
        }

        // The branches compare exact strings. A null mcInfoBean or i, or a lang other than "1" or
        // "0", matches nothing, so nothing happens after the switch check.
        if (fragment.mcInfoBean?.i?.lang == "1") {
            // Under lang "1" the four nccp/ncp checks each cover a different "1"/"2" pair. Here
            // both are "2", so the user picks, and Chinese opens Activity_Pre_Evaluation.
            if (fragment.mcInfoBean?.i?.nccp == "2" && fragment.mcInfoBean?.i?.ncp == "2") {
                //弹出选择框
                CommonDialog(fragment.activity, R.layout.dialog_select_eva).let { dialog ->
                    //显示
                    dialog.show()
                    dialog.setGravity(Gravity.CENTER)
                    // The dialog width is 4/5 of the screen width, multiplied before dividing so
                    // integer division keeps precision. For example, 1080 * 4 / 5 = 864.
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
            }
            // When exactly one of the pair is "2", its screen opens directly with no dialog; nccp
            // pairs with the English screen here.
            if (fragment.mcInfoBean?.i?.nccp == "2" && fragment.mcInfoBean?.i?.ncp == "1") {
                fragment.startActivity<Activity_Pre_Eng_Evaluation>()
            }
            if (fragment.mcInfoBean?.i?.nccp == "1" && fragment.mcInfoBean?.i?.ncp == "2") {
                fragment.startActivity<Activity_Pre_Evaluation>()
            }
            // When both are "1", the dialog's Chinese button leads to
            // Activity_Evaluation_Finish_New instead, and English still opens
            // Activity_Pre_Eng_Evaluation.
            if (fragment.mcInfoBean?.i?.ncp == "1" && fragment.mcInfoBean?.i?.nccp == "1") {
                //弹出选择框
                CommonDialog(fragment.activity, R.layout.dialog_select_eva).let { dialog ->
                    //显示
                    dialog.show()
                    dialog.setGravity(Gravity.CENTER)
                    dialog.setWidth(ScreenUtil.getScreenWidth(fragment.activity) * 4 / 5)
                    //弹框里的内容
                    dialog.findViewById<View>(R.id.iv_eva_cn).setOnClickListener {
                        fragment.startActivity<Activity_Evaluation_Finish_New>()
                        dialog.dismiss()
                    }
                    dialog.findViewById<View>(R.id.iv_eva_eng).setOnClickListener {
                        //英文测评
                        fragment.startActivity<Activity_Pre_Eng_Evaluation>()
                        dialog.dismiss()
                    }
                }
            }
        }
        // Under lang "0", nccp is ignored: ncp "2" opens Activity_Pre_Evaluation, ncp "1" opens
        // Activity_Evaluation_Finish_New, and any other value does nothing.
        if (fragment.mcInfoBean?.i?.lang == "0") {
            if (fragment.mcInfoBean?.i?.ncp == "2") {
                fragment.startActivity<Activity_Pre_Evaluation>()
            } else if (fragment.mcInfoBean?.i?.ncp == "1") {
                fragment.startActivity<Activity_Evaluation_Finish_New>()
            }
        }
    }
}
