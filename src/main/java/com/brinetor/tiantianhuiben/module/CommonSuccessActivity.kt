/*
 * Shows a success screen after a deposit refund or a withdrawal. The launching intent decides
 * which one through the integer extra "type" and supplies the amount as "money_num". Both the back
 * area and the confirm button just finish the screen.
 */
package com.brinetor.tiantianhuiben.module

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import org.jetbrains.anko.find

//退押金/提现成功
class CommonSuccessActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_success)
        AppUtil.setWindowStatusBar(this)
        // The extras!! call throws if the activity is started without any extras. A missing "type"
        // key reads as 0.
        val type=intent.extras!!.getInt("type")//type=1退押金 type=2提现
        val money_num=intent.extras!!.getString("money_num")//提现或退押金金额
        find<ImageView>(R.id.nav_return).visibility=View.VISIBLE
        // Any type other than 1 or 2 matches neither branch. The title, background image and
        // message then stay as the layout defines them, and the amount is still shown.
        if (type==1){
            find<TextView>(R.id.nav_title).text="退押金"
            find<ImageView>(R.id.success_bg).setImageResource(R.mipmap.return_deposit_success_bg)
            find<TextView>(R.id.success_type).text="押金已经退回到您支付押金时\n使用的微信/支付宝内,请查收"
        }
        if (type==2){
            find<TextView>(R.id.nav_title).text="提现"
            find<ImageView>(R.id.success_bg).setImageResource(R.mipmap.withdraw_success_bg)
            find<TextView>(R.id.success_type).text="已经体现到您支付宝账户\n请注意查收"
        }
        find<TextView>(R.id.success_money).text="¥ "+money_num
        find<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
        // The confirm button does nothing beyond closing the screen.
        find<TextView>(R.id.success_enter).setOnClickListener {
            finish()
        }
    }
}
