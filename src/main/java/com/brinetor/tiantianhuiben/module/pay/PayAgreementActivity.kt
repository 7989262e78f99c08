/*
 * Shows the payment agreement page by setting the shared navigation bar's title, showing its back
 * icon, making its left area finish the activity, and loading a fixed web page into the layout's
 * WebView.
 */
package com.brinetor.tiantianhuiben.module.pay

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import android.webkit.WebView
import android.widget.ImageView

class PayAgreementActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pay_agreement)
    
    val navTitle = findViewById<TextView>(R.id.nav_title)
    navTitle.text = "用户支付协议"
    val navReturn = findViewById<ImageView>(R.id.nav_return)
    navReturn.visibility = android.view.View.VISIBLE
    // The listener is on the surrounding layout, not the icon, so a tap anywhere in the left slot
    // closes the page.
    findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener{finish()}
    
    val webview = findViewById<WebView>(R.id.wb_agreement)
    webview.loadUrl("http://www.vendor.example/h5/nva/protocol.html")

  }
}
