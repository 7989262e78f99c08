/*
 * Chooses which evaluation screen to open from the fragment's mLoginBean and mcInfoBean.
 * Unregistered users go to BindInviteActivity. Registered users either get a dialog whose two
 * views delegate to EvaCnClick and EvaEngClick, which read fragment back from this object, or are
 * sent straight to an activity according to the nccp and ncp flags.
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

class EvaSelectClick(val fragment: Fragment_Index) : (View?) -> Unit {
    override fun invoke(v: View?) {
        // Kotlin's equals on a nullable receiver returns false when the receiver is null, so a
        // missing mLoginBean, i or reg leads to BindInviteActivity.
        if(fragment.mLoginBean?.i?.reg.equals("1")){//已注册
            if(fragment.mcInfoBean?.i?.lang.equals("1")) {//中英双语
                if(fragment.mcInfoBean?.i?.znccp.equals("0")) {//中文和英文都有测评 弹框选择中英文
                    val dialog = CommonDialog(fragment.activity, R.layout.dialog_select_eva)
                    dialog.show()
                    dialog.setGravity(Gravity.CENTER)
                    dialog.setWidth(ScreenUtil.getScreenWidth(fragment.activity) * 4 / 5)
                    dialog.findViewById<View>(R.id.iv_eva_cn).setOnClickListener(EvaCnClick(this, dialog))
                    dialog.findViewById<View>(R.id.iv_eva_eng).setOnClickListener(EvaEngClick(this, dialog))
                } else {
                    //只有英文就直接跳转英文测评
                    if(fragment.mcInfoBean?.i?.nccp.equals("2"))
                    // These are two independent ifs, not an else-if, so each flag equal to "2"
                    // starts its own activity, and neither matching opens nothing.
                    fragment.startActivity<Activity_Pre_Eng_Evaluation>()
                    //只有中文
                    if(fragment.mcInfoBean?.i?.ncp.equals("2"))
                        fragment.startActivity<Activity_Pre_Evaluation>()
                }
            }

            // This test is checked separately, not as an else. A lang other than "0" or "1" opens
            // nothing.
            if(fragment.mcInfoBean?.i?.lang.equals("0")){//非双语就直接跳转中文测评
                if(fragment.mcInfoBean?.i?.ncp.equals("2"))
                    fragment.startActivity<Activity_Pre_Evaluation>()
            }
        }else{//未注册绑定 跳转  绑定界面
            fragment.startActivity<BindInviteActivity>()
        }

    }
}
