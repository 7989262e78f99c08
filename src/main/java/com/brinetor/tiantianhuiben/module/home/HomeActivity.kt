/*
 * Runs the app's main screen: a four-tab bottom dock whose buttons swap fragments inside home_fl,
 * plus startup work launched from onCreate. onCreate starts a version check, binds PlayService,
 * sizes the dock, and fires requests for switches, dock icons, member info and the lottery switch
 * before selecting the first tab. Those replies fill shared fields (switchBean, mcInfoBean) that
 * later clicks and push setup read. onActivityResult chains photo picking into a crop and an
 * upload handed to the Me tab, and also handles scanned codes. Other screens can change tabs by
 * posting a SelectTabEvent on EventBus.
 */
package com.brinetor.tiantianhuiben.module.home

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.view.KeyEvent
import android.widget.ImageView

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import cn.jpush.android.data.JPushLocalNotification

import com.allenliu.versionchecklib.core.AllenChecker
import com.allenliu.versionchecklib.core.VersionParams
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBook
import com.brinetor.tiantianhuiben.api.ApiDock
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiLuckyDraw
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.bedtime.AudioPlayer
import com.brinetor.tiantianhuiben.module.bedtime.PlayService
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.module.splash.UpdateActivity
import com.brinetor.tiantianhuiben.module.splash.UpdateService
import com.brinetor.tiantianhuiben.module.store.GoodsDetailActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.utils.TimeUtil

import java.io.File
import java.io.FileOutputStream
import java.net.URL

import jp.wasabeef.glide.transformations.CropCircleTransformation

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_main.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class HomeActivity : BaseActivity() {
    /**
     * Fragment now shown in home_fl; switchFragment hides it before showing another, and the crop
     * flow casts it to MeFragment to pass the new head picture.
     */
    var currentFragment: Fragment? = null
    /**
     * Set by the first back press and cleared 1.5 seconds later by a posted callback; a second
     * press while it is true finishes the activity.
     */
    var isExit: Boolean = false
    /**
     * Filled only when getSwitch gets code 100; the second dock button reads its entry at index 10
     * and refetches while this is null.
     */
    var switchBean: SwitchBean? = null
    /**
     * Assigned by getMcinfo on success; localVipPush and setAliasAndTags dereference it with !!,
     * so they are only called after that assignment.
     */
    var mcInfoBean: McInfoBean? = null
    /**
     * Kept so onDestroy can unbind the same connection that onCreate bound.
     */
    var serviceConnection: ServiceConnection? = null

    val RC_SELECT_PHOTO = 100//选择图片后返回的requestCode
    /**
     * Request codes compared in onActivityResult: the picker result starts a crop under
     * CROP_PHOTO_RESULT, and that result is then recompressed and uploaded.
     */
    val SELECT_PHOTO_RESULT = 101
    val CROP_PHOTO_RESULT = 102

    /**
     * newFile receives the re-encoded cropped image and cropFile is the crop activity's output
     * target; both must be assigned before the crop flow reads them.
     */
    lateinit var newFile: File
    lateinit var cropFile: File
    /**
     * Id of the notification cancelled in onDestroy.
     */
    val NOTIFICATION_ID = 0x111

    /**
     * onEvent passes index straight to switchFragment, which only builds fragments for 0 to 3.
     */
    class SelectTabEvent(var index: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        AppUtil.setWindowStatusBar(this)

        /**
         * The request URL carries this app's version code; any APK found is downloaded silently
         * under the brinetor folder of external storage, with UpdateActivity and UpdateService
         * handling the download screen and work.
         */
        var params = VersionParams.Builder()
            .setRequestUrl("http://${Constant.IP}/tpdd/Home/Api/Index?mod=ApiSystem&do=getVersion&p[v]=${AppUtil.getVersionCode(applicationContext)}")
            .setDownloadAPKPath(Environment.getExternalStorageDirectory().toString() + "/brinetor/")
            .setSilentDownload(true)
            .setCustomDownloadActivityClass(UpdateActivity::class.java)
            .setService(UpdateService::class.java)
            .build()
        AllenChecker.startVersionCheck(this.application, params)

        /**
         * BIND_AUTO_CREATE creates PlayService if it is not running; the binder arrives later in
         * PlayServiceConnection.
         */
        var intent = Intent()
        intent.setClass(this, PlayService::class.java)
        serviceConnection = PlayServiceConnection()
        bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)

        ll_all.setBackgroundResource(R.mipmap.home_dock_bg)
        val width = ScreenUtil.getScreenWidth(applicationContext)
        /**
         * Multiplying before dividing keeps integer precision: a 1080 px width gives 1080 * 255 /
         * 1125 = 244 px.
         */
        ll_all.layoutParams.height = width * 255 / 1125
        /**
         * Every icon starts at a twelfth of the width; initBottomBar widens the selected tab's
         * icon to a tenth, e.g. 108 px against 90 px on a 1080 px screen.
         */
        ll_dock_11.layoutParams.width = width / 12
        ll_dock_22.layoutParams.width = width / 12
        ll_dock_33.layoutParams.width = width / 12
        ll_dock_44.layoutParams.width = width / 12

        getSwitch()//获取配置项
        initBottomBar()//底部导航栏
        /**
         * If any icon download fails, the layout's own icons stay in place.
         */
        doctIcon()

        /**
         * Member info drives the VIP expiry reminder and the push alias and tags once it arrives.
         */
        getMcinfo()
        drawSwitch()//抽奖活动是否开启

        msgList()

        /**
         * This runs after initBottomBar has set the listeners, so it shows Fragment_Index_New and
         * widens its icon.
         */
        ll_dock_1.performClick()
        setRegistId()
        SPUtil.put(this, Constant.WHERE2PLAYER, "0")
    }

    /**
     * Sends this device's push registration id to the server; success and error are both ignored.
     */
    fun setRegistId() {
        val registrationID = JPushInterface.getRegistrationID(this)
        ApiLogin.setRegistid(applicationContext, registrationID)
            .subscribe({
            }, {})
    }

    var mLoginBean: LoginBean? = null

    override fun onResume() {
        super.onResume()

        // Reloaded on each resume so the second dock button sees the current reg value after a
        // login or binding done on another screen.
        val loginStr = SPUtil.get(applicationContext, Constant.LOGIN_DATA, "") as String
        mLoginBean = GsonUtil.json2Bean(loginStr, LoginBean::class.java)

        msgList()
    }


    /**
     * A progress dialog covers the request and is cancelled on both success and error. On code 100
     * the switches are kept in memory, cached as JSON under SWITCH_ALL, and pushed into the index
     * fragment if one is already added with tag "0"; other codes go to ResCodeUtil.
     */
    fun getSwitch() {
        showProgress()
        ApiLogin.getAllSwitch(applicationContext).subscribe({
            cancelProgress()
            when (it.m) {
                100 -> {
                    switchBean = it
                    SPUtil.put(applicationContext, Constant.SWITCH_ALL, GsonUtil.bean2Json(it))
                    (supportFragmentManager.findFragmentByTag("0") as? Fragment_Index_New)?.switchBean = it
                }
                else -> ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            cancelProgress()
            toast("网络异常")
        })
    }

    /**
     * True when every character is a digit, e.g. "123" gives 3 == 3 and "12a" gives 2 != 3; an
     * empty string also passes, which is why the caller checks isEmpty first.
     */
    fun isNumeric(str: String): Boolean {
        return str.filter { it.isDigit() }.length == str.length
    }

    /**
     * One pass handles three results: picker output starts a crop, crop output is recompressed,
     * shown and uploaded, and any result carrying a "result" string is treated as a scanned code.
     * Nothing runs when data is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data) {
            if (requestCode == SELECT_PHOTO_RESULT && resultCode == Activity.RESULT_OK) {
                // The picker returns file paths; only the first one is cropped.
                val selectList = data?.getStringArrayListExtra("select_result")
                if (null == selectList) return

                val intent = Intent("com.android.camera.action.CROP")//打开系统自带的裁剪图片的intent
                // 注意：设置Type和Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)//7.0以上写法
                    val contentUri = FileProvider.getUriForFile(this, "com.brinetor.tiantianhuiben.fileprovider", File(selectList!![0]))
                    intent.setDataAndType(contentUri, "image/*")// 设置要剪裁的图片
                } else {
                    intent.setDataAndType(Uri.fromFile(File(selectList!![0])), "image/*")// 设置要剪裁的图片
                }


                intent.putExtra("crop", "true")//设置是否可裁剪
                intent.putExtra("aspectX", 1).putExtra("aspectY", 1)//设置宽高比例
                intent.putExtra("outputX", 500).putExtra("outputY", 500)//设置输出宽高(单位px)
                intent.putExtra("return-data", false)//设置不以Data数据形式返回图片
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile))//MediaStore.EXTRA_OUTPUT:output只是用于指定输出的URL，不是决定是否输出，切记！
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                startActivityForResult(intent, CROP_PHOTO_RESULT)
            }



            // The crop was written to cropFile; it is decoded and re-encoded at JPEG quality 50
            // into newFile.
            if (requestCode == CROP_PHOTO_RESULT && resultCode == Activity.RESULT_OK) {
                FileOutputStream(newFile).use { fos ->
                    val bitmap = BitmapFactory.decodeFile(cropFile.absolutePath)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                }

                // newFile is decoded and compressed again at quality 50 into a new timestamped
                // file in the external cache, so each upload gets its own name.
                val newBitmap = BitmapFactory.decodeFile(newFile.absolutePath)

                val savefile = File(externalCacheDir.path + "/brinetor_" + System.currentTimeMillis() + "comment_image.jpg")
                savefile.createNewFile()
                FileOutputStream(savefile).use { fos1 ->
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos1)
                    fos1.flush()
                }
                val imgUrl = savefile.path
                // Shows the saved file, cropped to a circle, in the me_head_pic view.
                ImageUtil.loadImage(applicationContext, imgUrl, findViewById(R.id.me_head_pic) as ImageView, CropCircleTransformation(applicationContext))
                // The file is wrapped as an image/jpg request body for MeFragment.addHead;
                // currentFragment must be the Me tab here, or the cast throws.
                val headBody = RequestBody.create(MediaType.parse("image/jpg"), savefile)
                (currentFragment as MeFragment).addHead(headBody)
            }

            // A result containing an underscore is read as a goods code whose part after the first
            // underscore must be all digits, e.g. "x_123" opens goods 123 while "x_" or "x_12a"
            // shows a not-found toast. Without an underscore, codes shorter than 13 characters are
            // rejected and longer ones are looked up as book codes.
            val scanResult = data.getStringExtra("result")
            if (!scanResult.isNullOrEmpty()) {
                if (scanResult!!.contains("_")) {
                    val getCodes = scanResult.split("_")
                    if (getCodes[1].isEmpty() || !isNumeric(getCodes[1])) {
                        toast("没有查到该商品哦")
                    } else {
                        startActivity<GoodsDetailActivity>("gId" to getCodes[1])
                    }
                } else if (scanResult.length < 13) {
                    toast("没有查到该绘本哦")
                } else {
                    getBidFromCode(scanResult)
                }
            }

        }
    }

    /**
     * Casts the binder to PlayService.PlayBinder and stores its service in playService; nothing is
     * cleared on disconnect.
     */
    private inner class PlayServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            playService = (service as PlayService.PlayBinder).getService()
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * Undoes onCreate's setup: the EventBus registration, audio playback, the notification with
     * NOTIFICATION_ID, and the service binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AudioPlayer.get().stopPlayer()
        var mNotificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel(NOTIFICATION_ID)
        serviceConnection?.let { unbindService(it) }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            when {
                isExit -> this@HomeActivity.finish()
                else -> {
                    isExit = true
                    Snackbar.make(home_content, "再按一次退出", 500).show()
                    // 1.5 * 1000 gives 1500 ms; after that isExit resets, so a later single press
                    // only shows the hint again.
                    Handler().postDelayed({ isExit = false }, (1.5 * 1000).toLong())
                }
            }
        }
        return false
    }

    /**
     * Each dock button selects its tab and widens that tab's icon to a tenth of the screen width
     * while the others return to a twelfth; width is read once, when the listeners are set.
     */
    fun initBottomBar() {
        val width = ScreenUtil.getScreenWidth(applicationContext)
        ll_dock_1.setOnClickListener {
            switchFragment(0)
            ll_dock_11.layoutParams.width = width / 10
            ll_dock_22.layoutParams.width = width / 12
            ll_dock_33.layoutParams.width = width / 12
            ll_dock_44.layoutParams.width = width / 12
        }
        ll_dock_2.setOnClickListener {

            // Without switches the click only starts another fetch; the user must tap again after
            // it returns.
            if (switchBean == null) {
                getSwitch()
                return@setOnClickListener
            }
            // Entry 10 of the switch list gates the plan tab: status 0 shows its tips instead of
            // opening it.
            if (switchBean!!.l[10].status == 0) {
                toast(switchBean!!.l[10].tips)
            } else {
                // reg "0" opens the invite binding screen and "1" opens the plan tab; any other
                // value, including a missing login, does nothing.
                when (mLoginBean?.i?.reg) {
                    "0" -> {
                        startActivity<BindInviteActivity>()
                    }
                    "1" -> {
                        switchFragment(1)
                        ll_dock_11.layoutParams.width = width / 12
                        ll_dock_22.layoutParams.width = width / 10
                        ll_dock_33.layoutParams.width = width / 12
                        ll_dock_44.layoutParams.width = width / 12
                    }
                }

            }


        }
        ll_dock_3.setOnClickListener {
            switchFragment(2)
            ll_dock_11.layoutParams.width = width / 12
            ll_dock_22.layoutParams.width = width / 12
            ll_dock_33.layoutParams.width = width / 10
            ll_dock_44.layoutParams.width = width / 12
        }
        ll_dock_4.setOnClickListener {
            switchFragment(3)
            ll_dock_11.layoutParams.width = width / 12
            ll_dock_22.layoutParams.width = width / 12
            ll_dock_33.layoutParams.width = width / 12
            ll_dock_44.layoutParams.width = width / 10
        }
    }


    /**
     * Reuses the fragment found under its tag (the index as a string) or creates one for 0 to 3.
     * An added fragment is shown after hiding the current one; a new one is added to home_fl under
     * that tag so later lookups find it, and gets a typeFinish argument of 0. Every transaction
     * goes on the back stack and is committed with commitAllowingStateLoss, so it does not throw
     * after state has been saved.
     */
    fun switchFragment(index: Int) {
        var to = supportFragmentManager.findFragmentByTag(index.toString())
        if (to == null) {
            when (index) {
                0 -> to = Fragment_Index_New()
                1 -> to = ReadPlanFragment()
                2 -> to = DiscoverFragment()
                3 -> to = MeFragment()
            }
        }

        // The plan tab reloads its data on every selection, even when it is already the current
        // tab.
        if (index == 1) {
            (to as ReadPlanFragment).refreshData(this)
        }

        // Selecting the tab already shown makes no transaction.
        if (to != currentFragment) {
            if (to!!.isAdded) {
                supportFragmentManager.beginTransaction()
                    .hide(currentFragment)
                    .addToBackStack(null)
                    .show(to)
                    .commitAllowingStateLoss()
                currentFragment = to
            } else {
                to.userVisibleHint = true
                // On the first call nothing is shown yet, so there is nothing to hide.
                if (currentFragment == null) {
                    supportFragmentManager.beginTransaction().addToBackStack(null)
                        .add(R.id.home_fl, to, index.toString()).commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction()
                        .hide(currentFragment)
                        .addToBackStack(null)
                        .add(R.id.home_fl, to, index.toString())
                        .commitAllowingStateLoss()
                }
                val bundle = Bundle()
                bundle.putInt("typeFinish", 0)
                to.arguments = bundle
                currentFragment = to
            }
        }
    }

    fun msgList() {
    }

    //本地推送
    fun localVipPush() {

        // When mcet is not "0" it is parsed as a date-time and whole days left are found by
        // truncating division, e.g. 7 days 23 hours left gives 7.
        if (mcInfoBean!!.i.mcet != "0") {

            val time = TimeUtil.string2Millis(mcInfoBean!!.i.mcet, "yyyy-MM-dd HH:mm:ss")
            var daynum = ((time - System.currentTimeMillis()) / 1000 / 60 / 60 / 24).toInt()

            // Each of the 7, 3 and 1 day reminders fires at most once: its B7, B3 or B1 preference
            // defaults to true and is set false right after the push.
            if (daynum == 7) {
                if (SPUtil.get(this, Constant.B7, true) as Boolean) {
                    toPush(daynum)
                    SPUtil.put(this, Constant.B7, false)
                }
            }

            if (daynum == 3) {
                if (SPUtil.get(this, Constant.B3, true) as Boolean) {
                    toPush(daynum)
                    SPUtil.put(this, Constant.B3, false)
                }
            }

            if (daynum == 1) {
                if (SPUtil.get(this, Constant.B1, true) as Boolean) {
                    toPush(daynum)
                    SPUtil.put(this, Constant.B1, false)
                }
            }
        }

    }

    /**
     * Stores the day count under VIP_NUM and schedules a JPush local notification 2 seconds from
     * now; every reminder reuses notification id 100.
     */
    fun toPush(daynum: Int) {
        SPUtil.put(this, Constant.VIP_NUM, daynum)
        var ln = JPushLocalNotification()
        ln.content = "会员还剩 $daynum 天,请尽快充值哦"
        ln.title = "温馨提示"
        ln.broadcastTime = System.currentTimeMillis() + (2 * 1000)// 设置本地推送的时间
        ln.notificationId = 100 //设置通知的id
        JPushInterface.addLocalNotification(this, ln)
    }


    //抽奖活动是否开启
    fun drawSwitch() {
        // On success only preferences are written, so other screens read the lottery on/off value
        // and type from there.
        ApiLuckyDraw.drawSwitch(applicationContext).subscribe({
            when (it.m) {
                100 -> {
                    SPUtil.put(applicationContext, Constant.LOTTERY_ON, it.i.n)
                    SPUtil.put(applicationContext, Constant.LOTTERY_TYPE, it.i.t)
                }
                else -> ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            toast("网络异常")
        })
    }

    /**
     * Counts retries after a 6002 result; the callback stops once this reaches 1, so only one
     * retry is made.
     */
    var register_num = 0

    /**
     * Uses m_id as the push alias; s_id and s_type become tags only when both are non-empty,
     * otherwise tags stay null.
     */
    fun setAliasAndTags() {
        var tags: MutableSet<String>? = null
        if (mcInfoBean!!.i.s_id.length > 0) {
            if (mcInfoBean!!.i.s_type.length > 0) {
                tags = HashSet()
                tags!!.add(mcInfoBean!!.i.s_id)
                tags!!.add(mcInfoBean!!.i.s_type)
            }
        }

        JPushInterface.setAliasAndTags(this,
            mcInfoBean!!.i.m_id,
            tags,
            tagAliasCallback)
    }

    /**
     * Codes other than 6002 fall through the when and are ignored.
     */
    var tagAliasCallback = object : TagAliasCallback {
        override fun gotResult(code: Int, alias: String?, tags: MutableSet<String>?) {
            when (code) {
                // 6002: setting timed out, retry once
                6002 -> {
                    if (register_num == 1) return

                    register_num++
                    setAliasAndTags()
                }
            }
        }

    }

    /**
     * Resolves a scanned book code to a book id and opens its detail page only when the returned
     * cId is non-empty.
     */
    fun getBidFromCode(code: String) {
        ApiBook.getBidFromCode(code, applicationContext).subscribe({
            when (it.m) {
                100 -> {
                    if (it.i.cId.length > 0)
                        startActivity<BookDetailActivity>("bId" to it.i.cId)
                }
                else -> ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            toast("网络异常")
        })
    }

    /**
     * The eight icon images are fetched on a background thread, since network access is not
     * allowed on Android's main thread, and applied back on the UI thread.
     */
    fun doctIcon() {
        ApiDock.doctIcon().subscribe({
            when (it.m) {
                100 -> {

                    thread(start = true) {
                        var drawableList: ArrayList<Drawable> = ArrayList()

                        // Order matters: two images are listed per tab, and only positions 0, 2, 4
                        // and 6 are applied to the four icons.
                        var iconList = ArrayList<String>()
                        iconList.add(it.l.borrow.cbor.cb2)
                        iconList.add(it.l.borrow.bor.b2)
                        iconList.add(it.l.jpw.cjpw.cjp2)
                        iconList.add(it.l.jpw.jpw.jp2)
                        iconList.add(it.l.cart.ccart.cc2)
                        iconList.add(it.l.cart.cart.c2)
                        iconList.add(it.l.me.cme.cme2)
                        iconList.add(it.l.me.me.me2)


                        // A failure on any URL ends the loop, leaving fewer than eight drawables.
                        try {
                            for (url in iconList) {
                                val oldNet = URL(url)
                                val conn = oldNet.openConnection()
                                conn.connect()
                                conn.getInputStream().use { inputStream ->
                                    var fileName = "image_" + System.currentTimeMillis() + ".jpg"
                                    val drawableFromStream = Drawable.createFromStream(inputStream, fileName)
                                    drawableList.add(drawableFromStream)
                                }
                            }
                        } catch (e: Exception) {
                        }

                        runOnUiThread {

                            // Icons change only when all eight downloaded, so a partial failure
                            // keeps the layout's defaults.
                            if (drawableList.size != 8) return@runOnUiThread

                            iv_dock_1.setImageDrawable(drawableList[0])
                            iv_dock_2.setImageDrawable(drawableList[2])
                            iv_dock_3.setImageDrawable(drawableList[4])
                            iv_dock_4.setImageDrawable(drawableList[6])

                            // Labels are set together with the new icons.
                            tv_dock_1.setText("读书")
                            tv_dock_2.setText("计划")
                            tv_dock_3.setText("发现")
                            tv_dock_4.setText("我的")
                        }
                    }

                }
                else -> ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            toast("网络异常")

        })
    }


    /**
     * Stores the member info first, because localVipPush and setAliasAndTags both read mcInfoBean.
     */
    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext).subscribe({
            when (it.m) {
                100 -> {
                    mcInfoBean = it
                    localVipPush()
                    setAliasAndTags()//设置极光标签
                }
                else -> ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, {
            toast("网络异常")
        })
    }


    /**
     * Runs on the main thread because switchFragment makes fragment transactions; events arrive
     * only between the register in onCreate and the unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectTabEvent) {
        switchFragment(event.index)
    }
}
