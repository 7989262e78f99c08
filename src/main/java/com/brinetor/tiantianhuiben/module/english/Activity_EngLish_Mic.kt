/*
 * Runs a paged English read-aloud screen. It loads a book's pages from ApiEnglishpresence, appends
 * one empty page as a closing page, and shows each page's image in a ViewPager with its text and
 * recording time below. The user can play a page's original audio, record their own reading and
 * play it back; each finished recording is stored on the page where it started and is uploaded to
 * Qiniu with a token fetched for that upload. A Handler colours one word of the page text at a
 * time from the audioinfo timings, and an EventBus event stops it from scheduling more.
 */
package com.brinetor.tiantianhuiben.module.english

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiEnglishpresence
import com.brinetor.tiantianhuiben.api.ApiQiniu
import com.brinetor.tiantianhuiben.bean.EnglishViewPagerBean
import com.brinetor.tiantianhuiben.bean.QiniuTokenBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.AudioRecoderUtils
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.PlayerUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.utils.TimeUtil
import com.orhanobut.logger.Logger
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import kotlinx.android.synthetic.main.activity_english_mic.*
import kotlinx.android.synthetic.main.item_english_viewpager_other.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast
import pub.devrel.easypermissions.EasyPermissions
import rx.functions.Action1
import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements the EasyPermissions callbacks, so the result of a microphone permission request comes
 * back to onPermissionsDenied.
 */
class Activity_EngLish_Mic : BaseActivity(), EasyPermissions.PermissionCallbacks{
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {

    }
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // A denial asks for the microphone permission again straight away, unless it was denied permanently.
        if (perms == null || !EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            EasyPermissions.requestPermissions(this, "应用需要以下权限", RC_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
    }
    /**
     * Request code sent with every microphone permission request in this class, from both the
     * record button and onPermissionsDenied.
     */
    val RC_EXTERNAL_STORAGE = 100
    /**
     * Page data from the last successful load, including the appended closing page. It is set only
     * when the response code is 100, and the pager, click handlers, recorder callbacks and the
     * Handler all read it.
     */
    lateinit var mBean: EnglishViewPagerBean
    val player = PlayerUtil()
    val mAudioRecoderUtils = AudioRecoderUtils()
    /**
     * Index of the audioinfo entry coloured last; every page change resets it to 0.
     */
    var mIndex: Int = 0
    /**
     * Path of the most recent finished recording.
     */
    lateinit var mFilePath: String
    /**
     * Handler message codes: TIMER_TASK schedules one SLEEP message per word of the current page,
     * and each SLEEP message colours a word.
     */
    val TIMER_TASK = 1001
    val SLEEP = 1002
    /**
     * Character offset in the page text where the next coloured word begins; onPageSelected resets
     * it to 0.
     */
    var start: Int = 0
    var end: Int = 0
    var startTime: Long = 0
    /**
     * While this is true, TIMER_TASK messages schedule word colouring; StopEnglishTimerEvent sets
     * it to false.
     */
    var exist = true
    lateinit var uploadManager: UploadManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_english_mic)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = intent.getStringExtra("name")
        // Registered here and unregistered in onDestroy, so the Subscribe methods only receive
        // events while the activity exists.
        EventBus.getDefault().register(this)
        rl_nav_left.setOnClickListener { finish() }
        val epkid = intent.getStringExtra("epkid")
        // t and epalid are declared further down as property initializers, which run during
        // construction, so they already hold their initial values here.
        getEnglishpreinfolist(t,epkid.toInt(),epalid)

        // Files larger than the 1 MB put threshold are uploaded in 512 KB chunks, so a 3 MB
        // recording goes up in 6 chunks.
        val config = Configuration.Builder()
                .chunkSize(512 * 1024)        //分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(false)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .zone(FixedZone.zone0)        // 设置区域
                .build()
        uploadManager = UploadManager(config)



    }

    /**
     * On success, one empty LBean is added after the last real page, giving the pager a closing
     * page that is found by position size-1. With 5 real pages the pager shows 6, and index 5 is
     * the closing page. Any response code other than 100 goes to ResCodeUtil and the pager stays
     * unset.
     */
    private fun getEnglishpreinfolist(type: Int, epkid: Int, epalid: String) {
        ApiEnglishpresence.getEnglishpreinfolist(applicationContext,epkid,type,epalid) .subscribe(Action1<EnglishViewPagerBean> { bean ->
            Logger.d(GsonUtil.bean2Json(bean))
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)

            } else {
                mBean = bean
                val audioinfo = ArrayList<EnglishViewPagerBean.audioinfoBean>()
                val lBean = EnglishViewPagerBean.LBean("","","","","","","",""
                        ,"",audioinfo)
                mBean.l.add(bean.l.size,lBean)
                //对中间界面进行初始化
                initViewPager(mBean)
            }
        }, Action1<Throwable> { throwable -> this@Activity_EngLish_Mic.toast("网络异常") })
    }

    /**
     * isRecord and recordIndex are locals captured by both the record button and the recorder
     * listener, so the two share one recording state.
     */
    private fun initViewPager(bean: EnglishViewPagerBean) {
            //viewpage的缓存数
            english_mic_viewpager.offscreenPageLimit=2
            var isRecord=false
            var recordIndex = 0
            english_mic_viewpager.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, o: Any): Boolean {
                    // instantiateItem returns the page view itself as the key object, so an
                    // identity comparison is enough.
                    return view == o
                }

                override fun getCount(): Int {
                    return bean.l.size
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

                    container.removeView(`object` as View)
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {

                    val view: View

                    // Every position except the last shows a page image; the last is the appended
                    // closing page with a finish button.
                    if(position!=bean.l.size-1){

                        view = layoutInflater.inflate(R.layout.item_english_viewpager, container, false)
                        val iv_item_english_pager=view.findViewById<ImageView>(R.id.iv_item_english_pager)
                        val layoutParams = iv_item_english_pager.getLayoutParams()
                        // Integer division runs first: a screen 1080 px wide gives 1080/5*4 = 864
                        // px.
                        layoutParams.width= ScreenUtil.getScreenWidth(applicationContext)/5*4
                        val path = bean.l[position].epip

                        ImageUtil.loadImage(applicationContext,path,iv_item_english_pager)
                        container.addView(view)

                    }else {
                        view = layoutInflater.inflate(R.layout.item_english_viewpager_other, container, false)
                        view.tv_finish.setOnClickListener { finish() }
                        container.addView(view)
                    }
                    return view
                }
            }


            val pagechangelistener= object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {

                }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }
                // Hides the bottom controls on the closing page and shows the time row only when
                // the page already has a recording path. It then resets the colouring offsets and
                // shows the page text and its stored time.
                override fun onPageSelected(position: Int) {
                    if (position == mBean.l.size-1){
                        ll_bottom.visibility = View.INVISIBLE

                    }else{
                        ll_bottom.visibility = View.VISIBLE
                    }
                    val path =mBean.l[position].path
                    if (path.isNullOrEmpty()){
                        pager_time.visibility = View.INVISIBLE
                    }else {
                        pager_time.visibility = View.VISIBLE
                    }

                    //切换页面时候初始化viewpager文字颜色状态
                    start = 0
                    end = 0
                    mIndex = 0
                    tv_item_english_pager.text=mBean.l[position].epit
                    english_pager_time_num.text =mBean.l[position].time
                }

            }
            english_mic_viewpager.addOnPageChangeListener(pagechangelistener)
            //调用初始化选择viewpage页面初始化显示界面
            pagechangelistener.onPageSelected(0)

            mAudioRecoderUtils.setOnAudioStatusUpdateListener(object : AudioRecoderUtils.OnAudioStatusUpdateListener {
                /**
                 * 录音中...
                 *
                 * @param db   当前声音分贝
                 * @param time 录音时长
                 */
                override fun onUpdate(db: Double, time: Long) {
                    pager_time.visibility = View.VISIBLE
                    val mTime = TimeUtil.millis2String(time, "mm:ss")
                    english_pager_time_num.text = mTime
                    // The time is written to the page where recording started, even if the user
                    // has swiped since, and it is shown again when that page is selected.
                    mBean.l[recordIndex].time=mTime

                }

                /**
                 * 录音结束，录音路径回调
                 *
                 * @param filePath 录音得路径
                 */
                override fun onStop(filePath: String) {

                    mFilePath=filePath
                    // The recording is attached to the page that was current when the recording
                    // started.
                    mBean.l[recordIndex].path=filePath
                    // Each finished recording starts its own token request and upload, using the
                    // epkid and epiid of that page.
                    getQiniuToken(mBean.l[recordIndex].epkid,filePath,mBean.l[recordIndex].epiid)

                }
            })

            //播放点击事件
            english_pager_time_num.setOnClickListener({ player.playUrl(mBean.l[english_mic_viewpager.currentItem].path)})
            //原音点击事件
            english_pager_yuanyin.setOnClickListener({
                // Plays the current page's original audio only when the page has one.
                val unitAudio = mBean.l[english_mic_viewpager.currentItem].ua
                if(!unitAudio.isNullOrEmpty()){
                    player.playUrl(mBean.l[english_mic_viewpager.currentItem].ua)
                }

            })

            //录音点击事件
            english_pager_luyin.setOnClickListener({
                //读写内存权限
                val perms = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                // Recording toggles only when the app has microphone permission; otherwise the
                // click only requests that permission.
                if (EasyPermissions.hasPermissions(this@Activity_EngLish_Mic.applicationContext, Manifest.permission.RECORD_AUDIO)) {
                    if(!isRecord){
                        // The page is fixed when recording starts, so the recorder callbacks write
                        // to it.
                        recordIndex = english_mic_viewpager.currentItem
                        // If the recorder fails to start, the icon and isRecord stay unchanged, so
                        // the next click tries to start again.
                        if (!mAudioRecoderUtils.startRecord()) return@setOnClickListener
                        english_pager_luyin.setImageResource(R.mipmap.english_luyin_pre)
                        isRecord=true
                    }else if(isRecord){
                        mAudioRecoderUtils.stopRecord()
                        english_pager_luyin.setImageResource(R.mipmap.english_luyin)
                        isRecord=false
                    }
                }else {
                    EasyPermissions.requestPermissions(this!!, "应用需要以下权限", RC_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
                }

            })
    }

    /**
     * Uploads the file under its own file name as the key and sends epiid as the Qiniu custom
     * variable x:epiid. Progress is ignored, and the cancellation check always returns false, so
     * the upload is never cancelled from here. A failed upload, or one with no response info,
     * shows an upload-failed toast.
     */
    fun getQiniuToken(epkid: String, filePath: String, epiid: String) {
        ApiQiniu.getQiniuToken(applicationContext,epkid).subscribe(Action1<QiniuTokenBean> { bean ->

            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                val params = HashMap<String,String>()
                params.put("x:epiid",epiid)
                val upoptions1 = UploadOptions(params, null, false,
                        { key, percent ->  },
                        { false })
                val file = File(filePath)
                Logger.d(file.name)
                uploadManager.put(file, file.name, bean.i.t, { key, info, response -> Logger.d(response?.toString())
                    if (info?.isOK != true) this@Activity_EngLish_Mic.toast("上传失败") }, upoptions1)
            }
        }, Action1<Throwable> { throwable -> this@Activity_EngLish_Mic.toast("网络异常") })


    }
    /**
     * Read by onCreate's page request; it is initialized at construction, before onCreate runs.
     */
    var epalid=""
    val t =1
    /**
     * Marker events received through EventBus on the main thread; only StopEnglishTimerEvent
     * changes any state.
     */
    class RefreshEnglishViewPagerEvent()
    class StopEnglishTimerEvent()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEnglishViewPagerEvent) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StopEnglishTimerEvent) {
        // Stops further TIMER_TASK scheduling, but SLEEP messages that are already queued still
        // run.
        exist=false
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == TIMER_TASK) {
                if(!exist){
                    return
                }
                val audioinfo = mBean.l[english_mic_viewpager.currentItem].audioinfo

                // Each word gets its own SLEEP message, delayed by its startime in milliseconds.
                // All delays count from the TIMER_TASK message, not from the previous word.
                for ((index, audioinfobean) in audioinfo.withIndex()) {
                    val msg = Message()
                    msg.what = SLEEP
                    msg.arg1 = index
                    this.sendMessageDelayed(msg, mBean.l[english_mic_viewpager.currentItem].audioinfo[index].startime)
                }
            }
            if (msg != null && msg.what == SLEEP) {
                mIndex = msg.arg1
                Logger.d(mIndex)
                val spanableText = SpannableString(mBean.l[english_mic_viewpager.currentItem].epit)
                spanableText.setSpan(ForegroundColorSpan(Color.parseColor("#0099EE")), start, start + mBean.l[english_mic_viewpager.currentItem].audioinfo[mIndex].n.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tv_item_english_pager.text = spanableText
                start+=mBean.l[english_mic_viewpager.currentItem].audioinfo[mIndex].n.length+1

            }

        }

    }

    /**
     * Releases what onCreate and the recorder set up: the EventBus subscription, playback and any
     * recording still in progress.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        player.stop()
        mAudioRecoderUtils.cancelRecord()

    }
}
