/*
 * Process-wide startup. attachBaseContext runs first and installs MultiDex and DBManager. onCreate
 * then initializes JPush, the logger tag, AppCache, the Glide view tag id and the social platform
 * keys. It also starts PlayService as a started service.
 */
package com.brinetor.tiantianhuiben.common

import android.content.Context
import android.content.Intent
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

import cn.jpush.android.api.JPushInterface

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.module.bedtime.AppCache
import com.brinetor.tiantianhuiben.module.bedtime.PlayService
import com.brinetor.tiantianhuiben.module.bedtime.db.DBManager
import com.bumptech.glide.request.target.ViewTarget
import com.orhanobut.logger.Logger
import com.umeng.socialize.PlatformConfig

class BlwlApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        val intent = Intent(this, PlayService::class.java)
        JPushInterface.init(this)
        Logger.init("yc")
        AppCache.get().init(this)
        // As a started service, PlayService keeps running when every activity unbinds in
        // BaseActivity.onDestroy, until it is stopped.
        startService(intent)
        // Glide stores its request under this id on target views, which leaves each view's plain
        // tag free for other use.
        ViewTarget.setTagId(R.id.glide_tag)
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com")
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex has to be installed before classes from secondary dex files load, which is why
        // this runs here rather than in onCreate.
        MultiDex.install(this)
        DBManager.get().init(base)
    }
}
