/*
 * Shows the registration agreement. The bundled HTML asset is read into one string and rendered in
 * a WebView. The nav bar shows only the back button.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import kotlinx.android.synthetic.main.activity_register_protocol.*
import java.io.BufferedReader
import java.io.InputStreamReader

class RegisterProtocolActivity:BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_protocol)

        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.visibility = View.GONE

        rl_nav_left.setOnClickListener({
            finish()
        })
        val content = getRegisterPro()
        // If the asset reads as empty, nothing is loaded and the WebView stays blank.
        if(content.isNotEmpty()) {
            // about:blank is used as the base URL for the loaded HTML.
            registerpro_webview.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null)
        }
    }

    /**
     * 获取注册协议
     */
    fun getRegisterPro():String{
        // Lines are appended with no separator, so the line breaks in the file are dropped from
        // the result.
        var result = ""
        // Opening the asset throws if regxieyi.html is missing.
        val inputReader = InputStreamReader( resources.assets.open("regxieyi.html") )
        val bufReader = BufferedReader(inputReader)
        var line: String? = ""
        while (line != null){
            line = bufReader.readLine()
            if (line != null) result += line
        }
        inputReader.close()
        bufReader.close()
        return result
    }
}
