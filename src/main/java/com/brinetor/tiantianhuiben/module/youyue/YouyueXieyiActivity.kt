/*
 * Shows the agreement text by reading the asset regxieyi.html into one string and rendering it as
 * HTML in a WebView. Only the back control is shown in the navigation bar. The file is read again
 * on every access to registerPro.
 */
package com.brinetor.tiantianhuiben.module.youyue

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import kotlinx.android.synthetic.main.acitivity_yy_xieyi.*
import org.jetbrains.anko.onClick
import java.io.BufferedReader
import java.io.InputStreamReader

class YouyueXieyiActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acitivity_yy_xieyi)
        AppUtil.setWindowStatusBar(this)

        nav_return.visibility= View.VISIBLE
        nav_title.visibility = View.GONE
        rl_nav_left.onClick { finish() }


        val pro = registerPro
        // An empty file loads nothing, so the WebView stays blank.
        if (pro.length > 0) {
            // With the about:blank base URL, relative links or images in the HTML have no real
            // location to resolve against.
            youyuexieyi_webview.loadDataWithBaseURL("about:blank", pro, "text/html", "utf-8", null)
        }
    }

    /**
     * 读取html内容  文件名regxieyi.html
     */
    val registerPro: String
        get() {
            var result = ""
            val inputReader = InputStreamReader(resources.assets.open("regxieyi.html"))
            val bufReader = BufferedReader(inputReader)
            var line: String? = ""
            while (line != null) {
                line = bufReader.readLine()
                // readLine drops line endings, so lines are joined with no separator, and text
                // split across lines runs together.
                if (line != null) result += line
            }
            inputReader.close()
            bufReader.close()

            return result
        }
}
