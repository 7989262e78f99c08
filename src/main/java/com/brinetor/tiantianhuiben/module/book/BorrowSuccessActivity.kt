/*
 * Shows the result screen after an order, picking the image from the "type" extra: 1 shows the
 * borrow image and any other value the imprest image. Both buttons post a HomeActivity tab
 * selection and close every activity except HomeActivity. The order button then opens the detail
 * screen that matches the type. On creation a sticky event asks the cart to refresh its list.
 */
package com.brinetor.tiantianhuiben.module.book

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.cart.CartFragment
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.imprest.ImprestActivity
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.AppUtil

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class BorrowSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_borrow_success)
        AppUtil.setWindowStatusBar(this)
        findViewById<TextView>(R.id.nav_title).text = "订单"

        // The !! throws if the intent has no extras. A missing "type" key reads as 0, which shows
        // the imprest image and opens no detail screen.
        val type = intent.extras!!.getInt("type")

        findViewById<ImageView>(R.id.borrowsuccess_bg).setImageResource(if (type == 1) R.mipmap.borrow_success_icon else R.mipmap.imprest_success_icon)

        findViewById<Button>(R.id.borrowsuccess_tohome).setOnClickListener {
            EventBus.getDefault().post(HomeActivity.SelectTabEvent(0))
            ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
        }

        findViewById<Button>(R.id.borrowsuccess_toorder).setOnClickListener {
            EventBus.getDefault().post(HomeActivity.SelectTabEvent(3))
            ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
            // The detail screen starts after the stack is cleared, so it opens above HomeActivity.
            // A type other than 1 or 2 only switches to tab 3.
            if (type == 1) {
                startActivity<OrderActivity>("type" to type)
            }
            if (type == 2) {
                //备用金
                startActivity<ImprestActivity>()
            }
        }

        //通知购物车刷新列表
        EventBus.getDefault().postSticky(CartFragment.RefreshCartListEvent())
    }

    /**
     * super is not called, so default back handling does not run, and back works the same as the
     * home button.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(HomeActivity.SelectTabEvent(0))
        ActivityManager.saveActivityExceptOne(HomeActivity::class.java)

    }
}
