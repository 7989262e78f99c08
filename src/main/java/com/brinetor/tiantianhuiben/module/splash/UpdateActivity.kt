/*
 * Replaces the version-check library's update prompt with a non-cancelable AlertDialog showing the
 * title and message given to this activity. The button labelled "取消" only closes the activity. The
 * other button makes two ActivityManager calls and then hands over to the inherited dealAPK.
 */
package com.brinetor.tiantianhuiben.module.splash

import android.app.AlertDialog
import android.os.Bundle
import com.allenliu.versionchecklib.core.VersionDialogActivity
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager

class UpdateActivity : VersionDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun showVersionDialog() {
        val builder= AlertDialog.Builder(this)
        builder.setTitle(versionTitle)
        builder.setMessage(versionUpdateMsg)
        builder.setCancelable(false)
        builder.setPositiveButton("取消"){_,_-> finish() }
        builder.setNegativeButton("确定"){_,_->
            ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
            ActivityManager.saveActivityExceptOne(LoginActivity::class.java)
            dealAPK()
        }
        val dialog=builder.create()
        dialog.show()
    }
}
