package com.brinetor.tiantianhuiben.zxing

import com.brinetor.tiantianhuiben.module.WebClickActivity

/**
 * Web page opened with only a "url"; WebClickActivity shows it with an empty title.
 */
typealias WebViewActivity = WebClickActivity
