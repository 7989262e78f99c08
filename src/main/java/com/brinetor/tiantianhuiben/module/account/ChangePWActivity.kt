/*
 * Only inflates the activity_change_pw layout on creation; it sets no listeners and sends no
 * requests.
 */
package com.brinetor.tiantianhuiben.module.account

import android.os.Bundle
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity

class ChangePWActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pw)
    }
}
