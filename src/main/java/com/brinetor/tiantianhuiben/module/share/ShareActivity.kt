/*
 * Runs a referral sharing screen: on each resume, shareInfo loads share data, shows its QR image
 * and builds the UMWeb link, and the six icons then share that link through the Umeng social SDK
 * or copy its URL. The web field acts as the gate, because until a load succeeds it is null and
 * every icon does nothing. The shareClick flag blocks a second share while one is running, and
 * only umShareListener's callbacks set it back. QQ and QZone shares first need storage
 * permissions, which are requested through EasyPermissions; the results come back through
 * onRequestPermissionsResult.
 */
package com.brinetor.tiantianhuiben.module.share

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMyPromote
import com.brinetor.tiantianhuiben.bean.ShareInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import pub.devrel.easypermissions.EasyPermissions

class ShareActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Holds the last successful load, so the copy icon can read its weburl; it is null until then.
     */
    var shareInfoBean: ShareInfoBean? = null
    var web: UMWeb? = null
    /**
     * The same request code is used for both the QQ and the QZone permission requests; the
     * permission callbacks below never check it.
     */
    val RC_QQ_SAHRE = 100
    /**
     * True when no share is running. Each share icon sets it to false before it starts a share,
     * and only onResult, onError or onCancel set it back, so it stays false until the SDK calls
     * one of them.
     */
    var shareClick: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.nav_title).setText("推荐有奖")
        setClickListener()
    }

    override fun onResume() {
        super.onResume()
        shareInfo()
    }

    fun setClickListener() {
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.share_earnings_rule).setOnClickListener {
            startActivity<EarningsRuleActivity>()
        }
        findViewById<ImageView>(R.id.iv_share_1).setOnClickListener {
            if (web != null && shareClick) {
                shareClick = false
                ShareAction(this@ShareActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
            }
        }
        findViewById<ImageView>(R.id.iv_share_2).setOnClickListener {
            if (web != null && shareClick) {
                shareClick = false
                ShareAction(this@ShareActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
            }
        }
        // QZone and QQ shares need both storage permissions. Without them a tap only asks for the
        // permissions, and the user must tap again after granting them, because
        // onPermissionsGranted starts no share.
        findViewById<ImageView>(R.id.iv_share_3).setOnClickListener {
            if (web != null) {
                if (EasyPermissions.hasPermissions(this@ShareActivity.applicationContext ,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (shareClick) {
                        shareClick = false
                        ShareAction(this@ShareActivity).setPlatform(SHARE_MEDIA.QZONE)
                                .withMedia(web)
                                .setCallback(umShareListener).share()
                    }
                } else {
                    EasyPermissions.requestPermissions(this,
                            "qq空间分享需要以下权限",
                            RC_QQ_SAHRE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
        }
        findViewById<ImageView>(R.id.iv_share_4).setOnClickListener {
            if (web != null) {
                if (EasyPermissions.hasPermissions(this@ShareActivity.applicationContext ,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (shareClick) {
                        shareClick = false
                        ShareAction(this@ShareActivity).setPlatform(SHARE_MEDIA.QQ)
                                .withMedia(web)
                                .setCallback(umShareListener).share()
                    }
                } else {
                    EasyPermissions.requestPermissions(this, "qq分享需要以下权限", RC_QQ_SAHRE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
        }
        findViewById<ImageView>(R.id.iv_share_5).setOnClickListener {
            if (web != null && shareClick) {
                shareClick = false
                ShareAction(this@ShareActivity).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
            }
        }
        // Copying ignores shareClick, so it still works while a share is pending. It also needs
        // shareInfoBean, which shareInfo sets just before web.
        findViewById<ImageView>(R.id.iv_share_6).setOnClickListener {
            if (web != null && shareInfoBean != null) {
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.primaryClip = ClipData.newPlainText("weburl", shareInfoBean!!.i.weburl)
                Snackbar.make(findViewById<LinearLayout>(R.id.share_root),
                        "复制成功", Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The listener is created as a property initializer, so it already exists when the click
     * listeners set up in onCreate pass it to setCallback.
     */
    val umShareListener: UMShareListener = object : UMShareListener {
        // onStart leaves shareClick false, so the guard holds until the share finishes one way or
        // another.
        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {
            shareClick = true
            Snackbar.make(this@ShareActivity.findViewById<LinearLayout>(R.id.share_root),
                    "分享成功", Snackbar.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            shareClick = true
            Snackbar.make(this@ShareActivity.findViewById<LinearLayout>(R.id.share_root),
                    "分享失败", Snackbar.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            shareClick = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands each activity result to UMShareAPI, so the social SDK can finish the share it
        // started and report back to umShareListener.
        UMShareAPI.get(this@ShareActivity).onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity, which is passed as the last argument.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    /**
     * Only shows a message; the share the user tapped is not retried.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        Snackbar.make(this@ShareActivity.findViewById<LinearLayout>(R.id.share_root),
                "权限获取失败,功能无法正常使用", Snackbar.LENGTH_SHORT).show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        Snackbar.make(this@ShareActivity.findViewById<LinearLayout>(R.id.share_root),
                "权限请求成功,继续分享吧", Snackbar.LENGTH_SHORT).show()
    }

    fun shareInfo() {
        // Runs on every resume, so shareInfoBean and web are rebuilt each time the screen comes
        // back. A failed load keeps the earlier values.
        ApiMyPromote.shareInfo(applicationContext).subscribe ({
            // Any m other than 100 only shows a reminder and leaves web and shareInfoBean
            // unchanged.
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, this@ShareActivity.applicationContext)
            } else {
                shareInfoBean = it
                ImageUtil.loadImage(this@ShareActivity.applicationContext,
                        it.i.pic,
                        findViewById<ImageView>(R.id.share_qr))
                // Only the link URL comes from the server; the title, the description and the
                // launcher-icon thumbnail are fixed in the app.
                web = UMWeb(it.i.weburl)
                val umImage = UMImage(this, R.mipmap.ic_launcher_square)
                web?.setTitle("巴拉乌拉")//标题
                web?.setThumb(umImage)  //缩略图
                web?.setDescription("儿童私人阅读管家,让阅读成为生活方式")
            }
        }, {
            this.toast("网络异常")
        })
    }
}
