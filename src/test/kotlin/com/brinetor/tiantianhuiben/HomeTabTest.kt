/*
 * Robolectric tests for the home screen's first tab: the dashboard and its tiles, the pop-ups
 * shown on start, and scanning codes. index() is the shared entry point. It saves a login and a
 * switch list, answers the endpoints the start calls, launches HomeActivity into home, drains the
 * intents started on the way, and returns the fragment tagged 0. Later taps are checked through
 * toast and nextStarted, and scan results are fed back with receiveResult on the home activity.
 * tearDownHome lets one test start the screen several times with different answers.
 * C1_leavingBeforeTheAnswersArrive holds back RxJava work to check that answers arriving after
 * destroy do not crash.
 */
package com.brinetor.tiantianhuiben

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.WebActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.module.book.BorrowActivity
import com.brinetor.tiantianhuiben.module.coupon.CouponActivity
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.module.fouryear.FourYearActivity
import com.brinetor.tiantianhuiben.module.WebClickActivity
import com.brinetor.tiantianhuiben.module.home.Fragment_Index_New
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.store.GoodsDetailActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.zxing.CaptureActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import rx.functions.Action0
import rx.plugins.RxJavaHooks

/** Tab 0 of the home screen (Fragment_Index_New): jobs C1–C3. */
class HomeTabTest : AppTest() {
    /**
     * Controller of the home screen most recently started by index(). Tests use it to drive the
     * lifecycle and to feed activity results back.
     */
    lateinit var home: ActivityController<HomeActivity>

    /** Starts the home screen as after a login, the switch list saved by an earlier start unless not [saved] (a fresh install). */
    private fun index(vararg mc: Pair<String, Any?>, off: Pair<Int, String>? = null, ad: String = Json.code(101),
                      banner: String = "http://x/read", saved: Boolean = true): Fragment_Index_New {
        saveLogin()
        // off names one switch id to turn off along with its tip; without it, every switch is on.
        val switches = if (off == null) Json.switches() else Json.switches(off)
        // Unless saved is false, the same list is also stored under Constant.SWITCH_ALL, as a
        // previous start would have left it. C1_firstStartAfterInstall turns this off.
        if (saved) SPUtil.put(app, Constant.SWITCH_ALL, switches)
        Backend.answer("ApiSwitch", "getSwitch", switches)
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo(*mc))
        Backend.answer("ApiGrowthRecord", "getGrowthRecord", Json.ok("i" to Json.obj("nm" to "小明", "p" to "", "age" to 5)))
        // The single banner's url is the banner parameter, which lets C1_tileGates pass vip.
        Backend.answer("ApiAd", "getBooksAds", Json.ok("l" to listOf(Json.obj("adId" to "1", "n" to "读书月", "p" to "", "url" to banner))))
        // getBooksAd defaults to an s 0, m 101 answer; the C2 tests pass booksAd to get the ad
        // dialog.
        Backend.answer("ApiAd", "getBooksAd", ad)
        Backend.answer("ApiDock", "getDockpic", Json.code(101))
        Backend.answer("ApiLuckyDraw", "getDrawOn", Json.code(101))
        home = launch()
        // Drains every intent started during launch, so later nextStarted checks only see what a
        // tap started.
        while (nextStarted() != null) Unit
        // The index tab is found by its fragment tag 0.
        return home.get().supportFragmentManager.findFragmentByTag("0") as Fragment_Index_New
    }

    /**
     * type picks the screen the ad image opens: C2_booksAdByType maps types 1, 2 and 3, and
     * C2_booksAdType4OpensCoupons maps type 4.
     */
    private fun booksAd(type: String) = Json.ok("i" to Json.obj("n" to "活动", "p" to "", "url" to "http://x/ad", "type" to type, "pid" to "9"))

    /**
     * Looks the id up in the newest dialog shown, which is where the start-up pop-ups live.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun C1_dashboard() {
        val v = index().view!!
        // The growth record is requested with h set to token1, the h value of the default
        // Json.loginI.
        assertEquals("token1", Backend.calls("ApiGrowthRecord", "getGrowthRecord").last().param("h"))
        assertEquals("小明", v.findViewById<TextView>(R.id.tv_index_name).text.toString())
        // age 5 is shown with the 岁 suffix, and the plan title is built from nm.
        assertEquals("5 岁", v.findViewById<TextView>(R.id.tv_index_age).text.toString())
        assertEquals("小明的优阅计划", v.findViewById<TextView>(R.id.tv_yy_name).text.toString())
        // Banner keeps its ViewPager as child 0, and page 0 is the one banner from getBooksAds.
        val pager = v.findViewById<Banner>(R.id.banner_index).getChildAt(0) as ViewPager
        tap(pager.getChildAt(0))
        val web = started<WebActivity>()
        assertEquals("http://x/read", web.getStringExtra("url"))
        assertEquals("读书月", web.getStringExtra("title"))
        tap(v.findViewById(R.id.iv_index_jieshu))
        assertEquals(BorrowActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun C1_leavingBeforeTheAnswersArrive() {
        val gate = java.util.concurrent.CountDownLatch(1)
        val counted = RxJavaHooks.getOnScheduleAction()
        // Every action RxJava schedules is wrapped to wait on the gate before it runs, and the
        // earlier hook still applies around it. No answer can reach the screen until the gate
        // opens.
        RxJavaHooks.setOnScheduleAction { action -> counted.call(Action0 { gate.await(); action.call() }) }
        saveLogin()
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches())
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiGrowthRecord", "getGrowthRecord", Json.ok("i" to Json.obj("nm" to "小明", "p" to "", "age" to 5)))
        Backend.answer("ApiAd", "getBooksAds", Json.ok("l" to listOf(Json.obj("adId" to "1", "n" to "读书月", "p" to "", "url" to ""))))
        // The screen is created and torn down in one go while all its requests are still held
        // back.
        Robolectric.buildActivity(HomeActivity::class.java).setup().pause().stop().destroy()
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        // Uncaught errors on this thread are collected instead of ending the run. The old handler
        // is put back in finally so later tests keep it.
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Opening the gate lets the held work run against the destroyed screen, and settle gives
        // that work its chance to throw.
        gate.countDown()
        try { settle() } finally { thread.uncaughtExceptionHandler = handler }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun C1_firstStartAfterInstall() {
        // With no saved switch list, the borrow tile must still open BorrowActivity.
        tap(index(saved = false).view!!.findViewById(R.id.iv_index_jieshu))
        assertEquals(BorrowActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun C1_tileGates() {
        // mc 0 and switch 4 off. The banner url vip makes the banner open OneToVipActivity rather
        // than a web page.
        val v = index("mc" to 0, off = 4 to "借阅暂未开放", banner = "vip").view!!
        tap((v.findViewById<Banner>(R.id.banner_index).getChildAt(0) as ViewPager).getChildAt(0))
        assertEquals(OneToVipActivity::class.java.name, nextStartedClass())
        // With switch 4 off, the borrow tile shows its tip as a toast and starts nothing.
        tap(v.findViewById(R.id.iv_index_jieshu))
        assertEquals("借阅暂未开放", toast())
        assertNull(nextStarted())
        tap(v.findViewById(R.id.ll_index_qxyy))
        assertEquals(OneToVipActivity::class.java.name, nextStartedClass())
        tap(v.findViewById(R.id.iv_index_ceping))
        assertEquals("请先进行阅读测评", toast())
        // A login with reg 0 is saved, and the screen is paused and resumed so it picks that up.
        // The scan icon then goes to BindInviteActivity instead of scanning.
        SPUtil.put(app, Constant.LOGIN_DATA, Json.login("reg" to "0"))
        home.pause().resume()
        settle()
        tap(v.findViewById(R.id.iv_erweima))
        assertEquals(BindInviteActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun C2_booksAdType4OpensCoupons() {
        index(ad = booksAd("4"))
        Backend.answer("ApiLogin", "setSwitch", Json.ok())
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        // The type 4 ad sends setSwitch exactly once, opens CouponActivity and dismisses the
        // dialog.
        tap(dialogView(R.id.iv_books_ad))
        assertEquals(1, Backend.calls("ApiLogin", "setSwitch").size)
        assertEquals(CouponActivity::class.java.name, nextStartedClass())
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun C2_booksAdByType() {
        val index = index(ad = booksAd("1"))
        // Type 1 uses the dialog index() already showed. For types 2 and 3, the answer is replaced
        // and OpenAd is called again to show a new dialog built from it.
        for ((type, screen) in listOf("1" to VipInfoActivity::class.java, "2" to WebClickActivity::class.java, "3" to FourYearActivity::class.java)) {
            Backend.answer("ApiAd", "getBooksAd", booksAd(type))
            if (type != "1") { index.OpenAd(); settle() }
            tap(dialogView(R.id.iv_books_ad))
            assertEquals(screen.name, nextStartedClass())
        }
        assertEquals(1, index.AdTag)
    }

    @Test
    fun C2_evaluationPopups() {
        // lang 1 with ncp and nccp both 2. tv_readfund_finish is tapped first, then iv_eva_cn in
        // whatever dialog is newest after that.
        index("lang" to "1", "ncp" to "2", "nccp" to "2")
        tap(dialogView(R.id.tv_readfund_finish))
        tap(dialogView(R.id.iv_eva_cn))
        assertEquals(Activity_Pre_Evaluation::class.java.name, nextStartedClass())
        // Destroys this screen and resets Backend so the next index() starts again.
        tearDownHome()
        // With ncp 1, the pop-up names the English evaluation not yet done and leads to
        // Activity_Pre_Eng_Evaluation. No getBooksAd request is made in this start.
        index("lang" to "1", "ncp" to "1", "nccp" to "2")
        assertTrue((dialogView(R.id.tv_dialog_eva_sub1) as TextView).text.contains("英文测评没做"))
        tap(dialogView(R.id.tv_dialog_eva_sub))
        assertEquals(Activity_Pre_Eng_Evaluation::class.java.name, nextStartedClass())
        assertEquals(0, Backend.calls("ApiAd", "getBooksAd").size)
        tearDownHome()
        // Switch 5 off shows its tip as a toast during start.
        index("lang" to "1", "ncp" to "2", "nccp" to "2", off = 5 to "导读暂未开放")
        assertEquals("导读暂未开放", toast())
    }

    /**
     * Takes the current home screen through pause, stop and destroy before Backend.reset, so a
     * following index() in the same test does not run alongside the old screen.
     */
    private fun tearDownHome() {
        home.pause().stop().destroy()
        Backend.reset()
    }

    @Test
    fun C3_scanCode() {
        // Camera permission is granted up front, so the scan icon goes straight to
        // CaptureActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val v = index().view!!
        tap(v.findViewById(R.id.iv_erweima))
        val capture = started<CaptureActivity>()
        Backend.answer("ApiBook", "getBookId", Json.ok("i" to Json.obj("cId" to "88")))
        // A numeric code is looked up through getBookId, and its cId becomes the bId of the book
        // page.
        shadowOf(home.get()).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("result", "9787530000001"))
        settle()
        assertEquals("9787530000001", Backend.calls("ApiBook", "getBookId").single().param("p[code]"))
        val book = started<BookDetailActivity>()
        assertEquals("88", book.getStringExtra("bId"))
        // An x_ code needs no backend call: x_15 opens goods 15 directly.
        shadowOf(home.get()).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("result", "x_15"))
        val goods = started<GoodsDetailActivity>()
        assertEquals("15", goods.getStringExtra("gId"))
    }

    @Test
    fun C3_scanRejectsAndDeniedCamera() {
        val v = index().view!!
        tap(v.findViewById(R.id.iv_erweima))
        // Without the permission, the tap starts Android's permission request, which Robolectric
        // records as this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted()!!.action)
        val request = shadowOf(home.get()).lastRequestedPermission
        // Denying the request is fed straight into onRequestPermissionsResult and ends in the
        // failure toast.
        home.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("权限获取失败,功能无法正常使用", toast())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap(v.findViewById(R.id.iv_erweima))
        val scan = nextStarted()!!
        // x_ab, unlike x_15, is refused with the goods toast.
        shadowOf(home.get()).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("result", "x_ab"))
        assertEquals("没有查到该商品哦", toast())
        // This 12-digit code, unlike the 13-digit one in C3_scanCode, is refused with the book
        // toast and never reaches getBookId.
        shadowOf(home.get()).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("result", "123456789012"))
        assertEquals("没有查到该绘本哦", toast())
        assertNull(nextStarted())
        assertEquals(0, Backend.calls("ApiBook", "getBookId").size)
    }

    @Test
    fun C3_captureDecodesFrame() {
        // Drives CaptureActivity's decoder directly with a made-up preview frame instead of going
        // through the home screen.
        val capture = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        val camera = Camera.open()
        val params = camera.parameters
        // The preview size is set to the frame's 240 by 200, so the decoder reads the bytes with
        // those dimensions.
        params.setPreviewSize(240, 200)
        camera.parameters = params
        val matrix = QRCodeWriter().encode("x_15", BarcodeFormat.QR_CODE, 240, 200)
        // One luminance byte per pixel, in row order: byte i is pixel x = i % 240, y = i / 240.
        // Dark modules are 0 and light ones -1, that is 0xFF. For example, i = 481 is pixel (1,
        // 2).
        val frame = ByteArray(240 * 200) { i -> if (matrix.get(i % 240, i / 240)) 0 else -1 }
        capture.onPreviewFrame(frame, camera)
        // A decoded frame returns its text under result with RESULT_OK and finishes the capture
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).resultCode)
        assertEquals("x_15", shadowOf(capture).resultIntent.getStringExtra("result"))
        assertTrue(capture.isFinishing)
    }

    @Test
    fun C3_scanWithoutGoodsNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap(index().view!!.findViewById(R.id.iv_erweima))
        // x_ with nothing after it is refused with the goods toast and starts nothing.
        shadowOf(home.get()).receiveResult(nextStarted()!!, Activity.RESULT_OK, Intent().putExtra("result", "x_"))
        assertEquals("没有查到该商品哦", toast())
        assertNull(nextStarted())
    }

    @Test
    fun C5_planTabAfterFailedSwitchAsksAgain() {
        val h = home(switches = Json.code(500))
        val asked = Backend.calls("ApiSwitch", "getSwitch").size
        // After the getSwitch answer with m 500, the second dock tab sends exactly one more
        // getSwitch, and the index tab stays current.
        tap(h.v(R.id.ll_dock_2))
        assertEquals(asked + 1, Backend.calls("ApiSwitch", "getSwitch").size)
        assertTrue(h.currentFragment is Fragment_Index_New)
    }
}
