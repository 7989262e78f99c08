/*
 * Shows one prize record. onCreate sets up the navigation bar, reads the "rrid" extra that
 * PrizeActivity puts in the intent, and passes it to prizeDetail. prizeDetail requests the record
 * through ApiLuckyDraw.prizeDetail. When m is 100 it fills the recipient, address, image, prize
 * and courier views from the reply's i object. Any other code goes to ResCodeUtil.showRemind, and
 * a failed request only shows a toast.
 */
package com.brinetor.tiantianhuiben.module.prize

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLuckyDraw
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import org.jetbrains.anko.toast

class PrizeDetailActivity:BaseActivity(){

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_prizedetail)
    AppUtil.setWindowStatusBar(this)

    val navReturn = findViewById<ImageView>(R.id.nav_return)
    navReturn.visibility = android.view.View.VISIBLE
    val navTitle = findViewById<TextView>(R.id.nav_title)
    navTitle.text = "奖品详情"
    findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }

    // The key must match the one PrizeActivity uses when it starts this screen.
    val rrId = intent.extras.getString("rrid")
    prizeDetail(rrId)
  }

  //我的奖品详情
  fun prizeDetail(rrId:String) {
    ApiLuckyDraw.prizeDetail(rrId, applicationContext)
        .subscribe({
          // On a non-100 code no view is written, so the layout keeps whatever text it was
          // inflated with.
          if (it.m != 100) {
            ResCodeUtil.showRemind(it.m ,applicationContext)
          } else {
            // Only the recipient, phone and address get a label prefix, and the fields below are
            // shown exactly as received.
            findViewById<TextView>(R.id.prizedetail_address_name).text = "收货人:${it.i.area_people}"
            findViewById<TextView>(R.id.prizedetail_address_phone).text = "电话:${it.i.area_phone}"
            findViewById<TextView>(R.id.prizedetail_address_info).text = "地址:${it.i.address_info}"
            findViewById<TextView>(R.id.prizedetail_address_info).text = "地址:${it.i.address_info}"
            val view = findViewById<ImageView>(R.id.prizedetail_pic)
            ImageUtil.loadImage(applicationContext, it.i.u, view)
            findViewById<TextView>(R.id.prizedetail_name).text = it.i.nm
            findViewById<TextView>(R.id.prizedetail_info).text = it.i.n
            findViewById<TextView>(R.id.prizedetail_pn).text = it.i.pn
            findViewById<TextView>(R.id.prizedetail_pm).text = it.i.pm
            findViewById<TextView>(R.id.prizedetail_sn).text = it.i.sn
            findViewById<TextView>(R.id.prizedetail_courierid).text = it.i.rr_courierid
            findViewById<TextView>(R.id.prizedetail_couriename).text = it.i.rr_couriename
          }
        }, {
          toast("网络异常")
        })
  }

}
