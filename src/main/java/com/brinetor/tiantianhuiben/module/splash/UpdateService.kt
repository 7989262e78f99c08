/*
 * Parses the update-check response into AppUpdateBean and asks the service to show the version
 * dialog only when i.s is 0.
 */
package com.brinetor.tiantianhuiben.module.splash

import com.allenliu.versionchecklib.core.AVersionService
import com.brinetor.tiantianhuiben.bean.AppUpdateBean
import com.brinetor.tiantianhuiben.utils.GsonUtil

class UpdateService : AVersionService() {

    override fun onResponses(service: AVersionService, response: String) {
        val bean = GsonUtil.json2Bean(response, AppUpdateBean::class.java)
        if ( bean.i.s == 0) {
            // Literal backslash-n sequences in i.c become real line breaks in the dialog text.
            service.showVersionDialog(bean.i.url, "发现新版本", bean.i.c.replace("\\n", "\n"))
        }
    }
}
