/*
 * Click listener that dismisses its dialog, then starts evaluations based on the fragment's
 * mcInfoBean. The lang, ncp and nccp fields, as described below, decide between the Chinese and
 * English pre-evaluation screens. When both tests are needed, it shows a second dialog to pick
 * one. If mcInfoBean or its info is null, nothing starts, since every comparison is then false.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.Gravity
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.startActivity

/**
 * 测试
 * lang 代表支持语言：0代表只支持中文，1代表支持中英，
 * ncp 代表中文测试：2代表需要测试，其他代表不需要
 * nccp  代表中英测试：2代表需要测试，其他代表不需要
 */
internal class OpenDialogHandler(private val outer:Fragment_Index_New,
                                 private val dialog: CommonDialog):(View?) -> Unit {
    override fun invoke(it: View?){
        dialog.dismiss()
        if (outer.mcInfoBean?.i?.lang == "1") {
            // When both tests are needed, each of the choice dialog's two icons starts one screen
            // and closes that dialog.
            if (outer.mcInfoBean?.i?.nccp == "2"&& outer.mcInfoBean?.i?.ncp == "2") {
                val selectDialog = CommonDialog(outer.activity, R.layout.dialog_select_eva)
                selectDialog.show()
                selectDialog.setGravity(Gravity.CENTER)
                selectDialog.setWidth(ScreenUtil.getScreenWidth(outer.activity) * 4 / 5)
                selectDialog.findViewById<View>(R.id.iv_eva_cn).onClick {
                    outer.startActivity<Activity_Pre_Evaluation>()
                    selectDialog.dismiss()
                }
                selectDialog.findViewById<View>(R.id.iv_eva_eng).onClick {
                    outer.startActivity<Activity_Pre_Eng_Evaluation>()
                    selectDialog.dismiss()
                }
            }else {
                // Both values cannot be "2" here, so at most one of these two checks starts a
                // screen.
                if (outer.mcInfoBean?.i?.nccp == "2") {
                    outer.startActivity<Activity_Pre_Eng_Evaluation>()
                }
                if (outer.mcInfoBean?.i?.ncp == "2") {
                    outer.startActivity<Activity_Pre_Evaluation>()
                }
            }
        }

        // lang "0" checks ncp alone and ignores nccp; any other lang value starts nothing.
        if (outer.mcInfoBean?.i?.lang == "0") {
            if (outer.mcInfoBean?.i?.ncp == "2") {
                outer.startActivity<Activity_Pre_Evaluation>()
            }
        }

    }

}
