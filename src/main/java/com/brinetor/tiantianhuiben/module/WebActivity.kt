package com.brinetor.tiantianhuiben.module

/**
 * The web page of banners, ads and pushes ("type" "1", "title", "url") is the same screen as
 * WebClickActivity, which reads msgId and isRead only for type "2".
 */
typealias WebActivity = WebClickActivity
