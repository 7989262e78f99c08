/*
 * Hosts a CartFragment in cart_fl and forwards the "type" and "typeFinish" int extras to it as
 * fragment arguments.
 */
package com.brinetor.tiantianhuiben.module.cart

import android.os.Bundle

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil

class CartActivity : BaseActivity() {

    val cartFragment = CartFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        AppUtil.setWindowStatusBar(this)

        // The arguments are set before the transaction commits, so the fragment has them by the
        // time it is attached.
        val bundle = Bundle()
        bundle.putInt("type", intent.extras.getInt("type"))
        bundle.putInt("typeFinish", intent.extras.getInt("typeFinish"))
        cartFragment.arguments = bundle

        supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.cart_fl, cartFragment)
                .commitAllowingStateLoss()
    }

    /**
     * super pops the fragment transaction that was added to the back stack, and finish then closes
     * the activity so the empty container is never left on screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
