/*
 * Plays one bedtime story on the shared AudioPlayer. onCreate reads the "type" extra to pick a
 * data source: types 1 and 3 parse JSON saved in SPUtil under DETAIL_BEDTIME into different bean
 * classes, and type 2 takes a parcelable extra. Each source fills the same Music object and a
 * one-item list, and records where the player was opened from under WHERE2PLAYER. Unless "status"
 * is "2", that list replaces the player's queue and playback starts through PlayOnlineMusic.
 * PlayFragment is then shown in R.id.fl.
 */
package com.brinetor.tiantianhuiben.module.bedtime

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Log
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.bean.GuideVoiceBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.orhanobut.logger.Logger

class PlayerActivity : BaseActivity(), IExecutor<Music> {
    lateinit var music: Music
    lateinit var bean: BookDetailBean.BtsBean
    lateinit var bean2: GuideVoiceBean.LBean.XBean.BtsBean
    lateinit var musicList: ArrayList<Music>
    val mPlayFragment = PlayFragment()

    /**
     * checkCounter raises this and calls onExecuteSuccess when it equals mTotalStep.
     */
    protected var mCounter: Int = 0 //步骤计数器
    private var mTotalStep: Int = 0 //总的操作量

    lateinit var serviceConnection: PlayServiceConnection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        AppUtil.setWindowStatusBar(this)
        music = Music()
        if (intent.getStringExtra("type") == "1") {
            bean = GsonUtil.json2Bean(SPUtil.get(this@PlayerActivity, Constant.DETAIL_BEDTIME, "").toString(), BookDetailBean.BtsBean::class.java)
            // parseLong throws NumberFormatException if bsid is not a whole number, which aborts
            // onCreate.
            music.id = java.lang.Long.parseLong(bean.bsid)
            music.albumId = java.lang.Long.parseLong(bean.bsid)
            music.coverPath = bean.pic
            music.path = bean.url
            music.title = bean.title
            // Minutes in bean.i plus seconds in bean.s, in milliseconds: i = "3" and s = "20" give
            // 3*60*1000 + 20*1000 = 200000.
            music.duration = java.lang.Long.parseLong(bean.i) * 60 * 1000 + java.lang.Long.parseLong(bean.s) * 1000
            music.type = 1
            music.songId = java.lang.Long.parseLong(bean.bsid)
            music.artist = "示例作者"
            music.album = "睡前故事"
            music.fileName = bean.url
            musicList = ArrayList()
            musicList.clear()
            musicList.add(music)
            SPUtil.put(this@PlayerActivity, Constant.WHERE2PLAYER, "booklist")
        }

        if (intent.getStringExtra("type") == "3") {
            bean2 = GsonUtil.json2Bean(SPUtil.get(this@PlayerActivity, Constant.DETAIL_BEDTIME, "").toString(), GuideVoiceBean.LBean.XBean.BtsBean::class.java)
            Logger.d(bean2)
            music.id = java.lang.Long.parseLong(bean2.bsid)
            music.albumId = java.lang.Long.parseLong(bean2.bsid)
            music.coverPath = bean2.pic
            music.path = bean2.url
            music.title = bean2.title
            music.type = 1
            music.songId = java.lang.Long.parseLong(bean2.bsid)
            music.artist = "示例作者"
            music.album = "睡前故事"
            music.fileName = bean2.url
            musicList = ArrayList()
            musicList.clear()
            musicList.add(music)
            SPUtil.put(this@PlayerActivity, Constant.WHERE2PLAYER, "youyue")
        }

        if (intent.getStringExtra("type") == "2") {
            // The cast throws ClassCastException if the "bsid" extra is a different Parcelable
            // type.
            val parcelable = intent.extras.getParcelable<Parcelable>("bsid") as BookDetailBean.BtsBean
            bean=parcelable
            music.id = java.lang.Long.parseLong(bean.bsid)
            music.albumId = java.lang.Long.parseLong(bean.bsid)
            music.coverPath = bean.pic
            music.path = bean.url
            music.title = bean.title
            music.type = 1
            music.songId = java.lang.Long.parseLong(bean.bsid)
            music.artist = "示例作者"
            music.album = "睡前故事"
            music.fileName = bean.url
            musicList = ArrayList()
            musicList.clear()
            musicList.add(music)
            SPUtil.put(this@PlayerActivity, Constant.WHERE2PLAYER, "details")
        }


        // With status "2" the current queue and playback are left alone and only the fragment is
        // shown.
        if (intent.getStringExtra("status") != "2") {
            // Clearing first makes index 0 of the player's list the new story, matching the saved
            // play position of 0.
            AudioPlayer.get().getMusicList().clear()
            val musicList = AudioPlayer.get().getMusicList()
            musicList.addAll(this.musicList)
            Preferences.savePlayPosition(0)
            play(music)
            checkCounter()
        }
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved.
        supportFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.fl, mPlayFragment).commitAllowingStateLoss()
    }

    protected fun onServiceBound() {
        parseIntent()
    }

    override fun onDestroy() {
        // Clears the QuitTimer listener before destruction so the timer keeps no callback set by
        // this activity.
        QuitTimer.get().setOnTimerListener(null)
        super.onDestroy()
    }


    private fun parseIntent() {
        // Swaps in an empty Intent, so later reads of the intent no longer see the notification
        // extra.
        if (intent.hasExtra("me.wcy.music.notification")) {
            intent = Intent()
        }
    }

    private fun checkNetwork() {
        getPlayInfoWrapper()
    }

    private fun getPlayInfoWrapper() {
        onPrepare()
    }

    /**
     * Calls finish() without super, so one back press closes the activity instead of first popping
     * the PlayFragment transaction from the back stack.
     */
    override fun onBackPressed() {
        finish()
    }

    protected fun checkCounter() {
        mCounter++
        if (mCounter == mTotalStep) {
            onExecuteSuccess(music)
        }
    }

    /**
     * Playback goes through an anonymous PlayOnlineMusic. Only its success path does anything: it
     * hands the prepared Music to AudioPlayer.addAndPlay.
     */
    private fun play(onlineMusic: Music) {
        object : PlayOnlineMusic(applicationContext, onlineMusic) {
            override fun onPrepare() {}

            override fun onExecuteSuccess(music: Music) {
                AudioPlayer.get().addAndPlay(music)
            }

            override fun onExecuteFail(e: Exception) {
            }
        }.execute()
    }

    /**
     * Follows the chain execute, checkNetwork, getPlayInfoWrapper, onPrepare, which ends in
     * showProgress.
     */
    override fun execute() {
        checkNetwork()
    }

    override fun onPrepare() {
        showProgress()
    }

    /**
     * Plays the activity's own music field and ignores the t argument.
     */
    override fun onExecuteSuccess(t: Music?) {
        cancelProgress()
        val player = AudioPlayer.get()
        player.addAndPlay(music)
    }

    override fun onExecuteFail(e: Exception?) {
        cancelProgress()
    }

    inner class PlayServiceConnection : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder must be a PlayService.PlayBinder or the cast throws. Once the service is
            // stored, onServiceBound runs parseIntent.
            playService = (service as PlayService.PlayBinder).getService()
            onServiceBound()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.e(javaClass.simpleName, "service disconnected")
        }
    }

}
