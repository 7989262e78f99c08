/*
 * Base screen for the app's activities: onCreate registers the activity with ActivityManager,
 * binds PlayService and sets the status bar, and onDestroy undoes the registration and binding.
 * The service reference arrives asynchronously through PlayServiceConnection, so playService is
 * filled in only after onCreate has returned. One progress dialog per activity is created on first
 * use and then reused until the activity is destroyed. Umeng MobclickAgent is told of each resume
 * and pause.
 */
package com.brinetor.tiantianhuiben.common

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.brinetor.tiantianhuiben.module.bedtime.PlayService
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null
    private var serviceConnection: ServiceConnection? = null
    /**
     * Assigned only in PlayServiceConnection.onServiceConnected, which runs after onCreate;
     * reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var playService: PlayService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.pushActivity(this)
        bindService()
        AppUtil.setWindowStatusBar(this)
    }

    private fun bindService() {
        val intent = Intent()
        intent.setClass(this, PlayService::class.java)
        this.serviceConnection = PlayServiceConnection()
        // BIND_AUTO_CREATE creates the service if it is not already running; the connection is
        // kept in the field because onDestroy needs the same object to unbind.
        this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.removeActivity(this)
        progressDialog?.dismiss()
        // Unbinds only when bindService stored a connection.
        this.serviceConnection?.run { unbindService(this) }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    fun showProgress() {
        showProgress("努力加载中...")
    }

    /**
     * Creates a single non-cancelable dialog lazily; later calls only replace the message and call
     * show only when it is hidden.
     */
    fun showProgress(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.setMessage(message)
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    fun cancelProgress() {
        // Does nothing if the dialog was never created or is already hidden; the instance is kept
        // for the next showProgress.
        progressDialog?.apply {
            if (this.isShowing) {
                this.cancel()
            }
        }
    }


    private inner class PlayServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast requires that PlayService returns a PlayBinder from onBind.
            playService = (service as PlayService.PlayBinder).service
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // playService keeps its last value after a disconnect.
            Log.e(javaClass.simpleName, "service disconnected")
        }
    }

}
