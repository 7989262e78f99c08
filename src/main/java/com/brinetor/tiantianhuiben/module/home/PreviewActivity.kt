/*
 * Shows a full-screen static preview image with a back button, choosing one of three title and
 * mipmap pairs from the string extra "type" in the launching intent.
 */
package com.brinetor.tiantianhuiben.module.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.view.ExcetionImageView

class PreviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        // The whole left navigation area closes the screen, not just the arrow icon.
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }

        //选择什么页面的预览图
        when (intent.getStringExtra("type")) {
            "zjdd" -> {
                // Only "zjdd", "zssd" and "zxts" are handled; any other or missing type matches no
                // branch, so the title and image keep whatever the layout defines.
                findViewById<TextView>(R.id.nav_title).text = "专家导读"
                // The mipmap is decoded to a Bitmap through ImageUtil.readBitMap and then handed
                // to the image view.
                val preview_zjdd = ImageUtil.readBitMap(this,R.mipmap.preview_zjdd)
                findViewById<ExcetionImageView>(R.id.image).setImageBitmap(preview_zjdd)
            }

            "zssd" -> {
                findViewById<TextView>(R.id.nav_title).text = "专属书单"
                val preview_zssd = ImageUtil.readBitMap(this,R.mipmap.preview_zssd)
                findViewById<ExcetionImageView>(R.id.image).setImageBitmap(preview_zssd)
            }

            "zxts" -> {
                findViewById<TextView>(R.id.nav_title).text = "专项提升"
                val preview_zxts = ImageUtil.readBitMap(this,R.mipmap.preview_zxts)
                findViewById<ExcetionImageView>(R.id.image).setImageBitmap(preview_zxts)
            }
        }
    }
}
