/*
 * Click handler that closes the given dialog and then opens an evaluation screen chosen from the
 * index fragment's mcInfoBean flags. Under lang "1", nccp and ncp decide between
 * Activity_Pre_Eng_Evaluation and Activity_Pre_Evaluation. Under lang "0", only ncp is checked.
 */
package com.brinetor.tiantianhuiben.module.home

import android.view.Gravity
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import org.jetbrains.anko.support.v4.startActivity

class OpenDialogAction(val index: Fragment_Index, val dialog: CommonDialog) :
    Function1<View?, Unit> {

    override fun invoke(it: View?) {
        dialog.dismiss()
        // A null mcInfoBean or info fails both lang checks, so the click then only closes the
        // dialog.
        if (index.mcInfoBean?.i?.lang == "1")      //选择评测
        {
            // When both flags are "2", a second dialog offers both screens. With one flag set,
            // that screen opens directly, and with neither, nothing opens.
            if ((index.mcInfoBean?.i?.nccp == "2") and (index.mcInfoBean?.i?.ncp == "2"))
            {
                // This local dialog shadows the handler's dialog, which has already been
                // dismissed.
                val dialog = CommonDialog(index.activity, R.layout.dialog_select_eva)
                dialog.show()
                dialog.setGravity(Gravity.CENTER)
                dialog.setWidth(ScreenUtil.getScreenWidth(index.activity) * 4 / 5)
                dialog.findViewById<View>(R.id.iv_eva_cn).setOnClickListener {
                    index.startActivity<Activity_Pre_Evaluation>()
                    dialog.dismiss()
                }
                dialog.findViewById<View>(R.id.iv_eva_eng).setOnClickListener {
                    index.startActivity<Activity_Pre_Eng_Evaluation>()
                    dialog.dismiss()
                }
            }
            else if (index.mcInfoBean?.i?.nccp == "2")
            {
                index.startActivity<Activity_Pre_Eng_Evaluation>()
            }
            else if (index.mcInfoBean?.i?.ncp == "2")
            {
                index.startActivity<Activity_Pre_Evaluation>()
            }
        }
        if (index.mcInfoBean?.i?.lang == "0")             //中文评测
        {
            // nccp is ignored here, so Activity_Pre_Eng_Evaluation can't be reached under lang
            // "0".
            if (index.mcInfoBean?.i?.ncp == "2")
            {
                index.startActivity<Activity_Pre_Evaluation>()
            }
        }
    }
}
