/*
 * Receives WeChat callbacks by inheriting all of its behaviour from the Umeng WXCallbackActivity.
 */
package com.brinetor.tiantianhuiben.wxapi

import com.umeng.weixin.callback.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
