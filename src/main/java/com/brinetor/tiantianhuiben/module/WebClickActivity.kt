/*
 * Shows the page named by the intent's "url" extra in a WebView, with the "title" extra in the nav
 * bar. When "type" is "2" and "isRead" is false, it first reports message "msgId" as read through
 * ApiNews. Links whose URL contains "goods" are sent to the native goods detail screen instead,
 * and this screen closes. WebView timers are paused and resumed in step with the activity
 * lifecycle.
 */
package com.brinetor.tiantianhuiben.module

import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiNews
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.module.store.GoodsDetailActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1

class WebClickActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = intent.extras.getString("title")
        rl_nav_left.setOnClickListener {
            finish()
        }
        // getBoolean returns false when "isRead" is absent, so a missing flag is treated as
        // unread.
        if (intent.extras.getString("type") == "2" && !intent.extras.getBoolean("isRead")) {
            var msgId: String = intent.extras.getString("msgId")
            readMsg(arrayOf(msgId))
        }
        initWebView()
    }

    override fun onResume() {
        super.onResume()
        web_webview.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers acts on every WebView in the process, which is why onResume must undo it.
        web_webview.pauseTimers()
    }

    //初始化网页
    fun initWebView() {
        val ws = web_webview.settings
        ws.defaultTextEncodingName = "utf-8"
        ws.cacheMode = WebSettings.LOAD_DEFAULT
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        ws.allowFileAccess = true
        ws.setSupportMultipleWindows(true)
        ws.domStorageEnabled = true
        // The client is installed before loadUrl so the first page and all later navigations pass
        // through it.
        web_webview.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling the handler stops any page with a certificate error from loading.
                handler.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // For "…/goods/42", gid becomes "42". If "goods" appears without "goods/",
                // substringAfter returns the whole URL.
                if (url.contains("goods")) {
                    var gid = url.substringAfter("goods/")
                    startActivity<GoodsDetailActivity>("gId" to gid.toString())
                    finish()
                }
                // false is returned even after redirecting, so the WebView still attempts the URL
                // while this activity finishes.
                return false
            }
        }
        ws.javaScriptEnabled = true
        //加载需要显示的网页
        Logger.d(intent.extras.getString("url"))
        web_webview.loadUrl(intent.extras.getString("url"))
    }

    fun readMsg(pIds: Array<String>) {
        ApiNews.readMsg(pIds, applicationContext).subscribe(Action1<BaseResBean> {
            // A code of 100 is treated as success; any other code is handed to
            // ResCodeUtil.showRemind. Request failures reach the second action, which shows a
            // toast.
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, Action1 {
            toast("网络异常")
        })
    }
}
