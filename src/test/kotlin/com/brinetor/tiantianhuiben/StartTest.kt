/*
 * Drives the app's start through Robolectric. It covers the splash screen's auto-login, its
 * permission request and first-start routing, the intro pager, and the home screen's dock tabs,
 * back-to-exit and startup sync. Top-level helpers, also used by other test classes, build the
 * activity an intent names, wait out plain threads, grant permissions and set up a logged-in home
 * screen. Each test registers its Backend answers and preferences before launching a screen,
 * because the screens request them while starting. It then settles and checks the recorded calls,
 * the next started intent, toasts and saved preferences.
 */
package com.brinetor.tiantianhuiben

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.module.LoginGuideActivity
import com.brinetor.tiantianhuiben.module.account.BabyInfoActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.module.bedtime.PlayService
import com.brinetor.tiantianhuiben.module.home.DiscoverFragment
import com.brinetor.tiantianhuiben.module.home.Fragment_Index_New
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.home.MeFragment
import com.brinetor.tiantianhuiben.module.home.ReadPlanFragment
import com.brinetor.tiantianhuiben.module.splash.SplashActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import cn.jpush.android.api.JPushInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** Builds the activity [intent] starts (by default the one the app started last) and lets it settle. */
internal inline fun <reified T : Activity> AppTest.follow(intent: Intent? = nextStarted()): T {
    // A null intent or one naming another class fails here as a class-name mismatch, before any
    // activity is built.
    assertEquals(T::class.java.name, intent?.component?.className)
    // setup() runs create, start, postCreate, resume and visible in order. settle() then lets the
    // work those steps posted run, so callers see the screen's first requests already recorded.
    val activity = Robolectric.buildActivity(T::class.java, intent).setup().get()
    settle()
    return activity
}

/** Settles until [done], for work on plain threads (downloads, the version checker); fails after 10 s. */
internal fun AppTest.settleUntil(done: () -> Boolean) {
    // The wait is bounded by wall-clock time, not looper time, because the awaited work runs on
    // real threads that settle() does not drive. The final assert turns a timeout into a plain
    // failure.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) settle()
    assertTrue(done())
}

/**
 * Tests that call this before starting SplashActivity get past its permission request;
 * A1_permissionDenied leaves it out to reach the request itself.
 */
internal fun AppTest.grant() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

internal fun <T : View> Activity.v(id: Int): T = findViewById(id)

/** Types into an EditText as a keyboard does: the field's own text changes. */
internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).text.run { clear(); append(text) }

/** A date [days] and 12 hours from now, as the backend writes it. */
internal fun daysAhead(days: Int): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        .format(System.currentTimeMillis() + (days * 24L + 12) * 3600_000)

/** The home screen after a login, with the startup answers; dock icons are served by the stand-in. */
internal fun AppTest.home(login: Array<Pair<String, String>> = emptyArray(), switches: String = Json.switches(),
                          mc: String = Json.mcInfo()): HomeActivity {
    // The pairs go straight to saveLogin. C5_planTabGatesAndSlowBack passes "reg" to "0" this way
    // to get a login without an invite binding.
    saveLogin(*login)
    // One PNG from the app's own resources supplies the bytes for every dock icon file.
    val png = File("src/main/res/mipmap-xhdpi/bed_rank1.png").readBytes()
    // Each pair maps its first key to the value Backend.file returns for /dock/<key>.png and its
    // second key to an empty string.
    fun pair(a: String, b: String) = Json.obj(a to Backend.file("/dock/$a.png", png), b to "")
    // Four dock groups with two pairs each register eight /dock/ files, and C5_tabs expects
    // exactly eight requests for them.
    Backend.answer("ApiDock", "getDockpic", Json.ok("l" to Json.obj("color" to "",
            "borrow" to Json.obj("bor" to pair("b2", "b3"), "cbor" to pair("cb2", "cb3")),
            "jpw" to Json.obj("jpw" to pair("jp2", "jp3"), "cjpw" to pair("cjp2", "cjp3")),
            "cart" to Json.obj("cart" to pair("c2", "c3"), "ccart" to pair("cc2", "cc3")),
            "me" to Json.obj("me" to pair("me2", "me3"), "cme" to pair("cme2", "cme3")))))
    // switches and mc default to Json.switches() and Json.mcInfo(). Tests pass their own values to
    // change the plan-tab gate or the membership expiry.
    Backend.answer("ApiSwitch", "getSwitch", switches)
    Backend.answer("ApiLogin", "getMCInfo", mc)
    Backend.answer("ApiLuckyDraw", "getDrawOn", Json.ok("i" to Json.obj("n" to "1", "t" to "2")))
    // Its dock icons are fetched on a thread of their own; waiting for them keeps their requests
    // out of the next test.
    return launch<HomeActivity>().get().also { home -> settleUntil { home.v<ImageView>(R.id.iv_dock_4).drawable is BitmapDrawable } }
}

/**
 * Test names carry the job code they cover. Each test starts with no saved account unless it
 * writes one to SPUtil or calls saveLogin first.
 */
class StartTest : AppTest() {
    private fun splash(): SplashActivity {
        val splash = launch<SplashActivity>().get()
        // One second of scheduled work is run so that the route the splash screen starts is
        // recorded before the caller reads nextStarted.
        settle(1000)
        return splash
    }

    @Test
    fun A1_splash() {
        // This is checked before any launch, so the PlayService start recorded here comes from the
        // application starting, not from a screen.
        assertEquals(PlayService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        grant()
        SPUtil.put(app, Constant.IS_FIRST_START, false)
        // AUTO_ACCOUNT joins account and password with %%. The login call must receive them split
        // into p[p] and p[m], with "86" in p[ss].
        SPUtil.put(app, Constant.AUTO_ACCOUNT, "13800000000%%pwd123")
        Backend.answer("ApiLogin", "login", Json.login())
        splash()
        val call = Backend.calls("ApiLogin", "login").single()
        assertEquals(listOf("13800000000", "pwd123", "86"), listOf("p[p]", "p[m]", "p[ss]").map { call.param(it) })
        assertEquals(HomeActivity::class.java.name, nextStartedClass())
        // The login answer is kept as JSON under LOGIN_DATA. "token1" is the h field of its i
        // object as Json.login() builds it, and later requests send it as h.
        val saved = GsonUtil.json2Bean(SPUtil.get(app, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        assertEquals("token1", saved.i.h)
    }

    @Test
    fun A1_firstStartNoAccountFailedLoginAndFirstLogin() {
        grant()
        splash()
        // On a first run with no account, the guide opens and IS_FIRST_START is written false.
        // That is why the second splash below goes to LoginActivity with an empty username
        // instead.
        assertEquals(LoginGuideActivity::class.java.name, nextStartedClass())
        assertEquals(false, SPUtil.get(app, Constant.IS_FIRST_START, true))
        splash()
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals("", login.getStringExtra("username"))
        // Without a saved account the splash screen sends no request at all.
        assertTrue(Backend.calls.isEmpty())

        SPUtil.put(app, Constant.AUTO_ACCOUNT, "13800000000%%bad")
        // Code 110 on login sends the user back to LoginActivity with the wrong-password toast.
        Backend.answer("ApiLogin", "login", Json.code(110))
        splash()
        assertEquals(LoginActivity::class.java.name, nextStartedClass())
        assertEquals("帐号或密码错误,请重新输入", toast())
        // first = "0" in the login answer routes to BabyInfoActivity instead of HomeActivity.
        Backend.answer("ApiLogin", "login", Json.login("first" to "0"))
        splash()
        assertEquals(BabyInfoActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun A1_permissionDenied() {
        // There is no grant() here, so the splash screen asks for permissions on launch with
        // request code 100.
        val splash = launch<SplashActivity>().get()
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(100, asked.requestCode)
        // A refusal shows a toast, and after a second the start still routes to the guide.
        splash.onRequestPermissionsResult(100, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("权限获取失败,应用无法正常使用", toast())
        settle(1000)
        assertEquals("the start goes on without the permissions",
                LoginGuideActivity::class.java.name, nextStartedClass())
        // After a later grant, the only further recorded start is the permission-request intent.
        // No second route to the guide follows.
        splash.onRequestPermissionsResult(100, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        settle(1000)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted()?.action)
        assertNull("a later grant starts nothing more", nextStarted())
    }

    @Test
    fun A2_intro() {
        val guide = launch<LoginGuideActivity>().get()
        val go = guide.v<View>(R.id.loginguide_tohome)
        // The enter button stays hidden on the first page, and back does not close the guide.
        assertEquals(View.GONE, go.visibility)
        guide.onBackPressed()
        assertFalse(guide.isFinishing)
        // Moving to page 1 shows the enter button and selects the second dot. The button then
        // leads to LoginActivity with an empty username.
        guide.v<ViewPager>(R.id.loginguide_viewpager).currentItem = 1
        settle()
        assertEquals(View.VISIBLE, go.visibility)
        assertTrue(guide.v<View>(R.id.loginguide_dot2).isSelected)
        tap(go)
        val login = follow<LoginActivity>()
        assertEquals("", login.v<TextView>(R.id.login_username).text.toString())
    }

    @Test
    fun C5_tabs() {
        val home = home()
        // One request per registered dock file, as built by home().
        assertEquals(8, Backend.calls.count { it.path.startsWith("/dock/") })
        assertTrue(home.currentFragment is Fragment_Index_New)
        val index = home.currentFragment!!
        // Each dock tab makes its own fragment current while the index fragment is hidden, not
        // removed. This lets dock 1 bring back the same instance.
        for ((dock, type) in listOf(R.id.ll_dock_2 to ReadPlanFragment::class.java,
                R.id.ll_dock_3 to DiscoverFragment::class.java, R.id.ll_dock_4 to MeFragment::class.java)) {
            tap(home.v(dock))
            assertEquals(type, home.currentFragment!!.javaClass)
            assertTrue(home.currentFragment!!.isVisible)
            assertTrue(index.isHidden)
        }
        tap(home.v(R.id.ll_dock_1))
        assertTrue(home.currentFragment === index && index.isVisible)
        // The first back press keeps the activity and shows the 再按一次退出 hint. A second press right
        // after finishes it.
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        home.dispatchKeyEvent(back)
        settle()
        assertFalse(home.isFinishing)
        assertTrue("再按一次退出" in texts(home.window.decorView))
        home.dispatchKeyEvent(back)
        assertTrue(home.isFinishing)
    }

    @Test
    fun C5_planTabGatesAndSlowBack() {
        // Json.switches(10 to message) gates the plan tab. Tapping dock 2 then toasts that message
        // and leaves the index fragment current.
        val off = home(switches = Json.switches(10 to "计划即将开放"))
        tap(off.v(R.id.ll_dock_2))
        assertEquals("计划即将开放", toast())
        assertTrue(off.currentFragment is Fragment_Index_New)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        off.dispatchKeyEvent(back)
        // With two seconds between the presses, the second press does not finish the activity, so
        // the exit window is shorter than 2000 ms.
        settle(2000)
        off.dispatchKeyEvent(back)
        assertFalse(off.isFinishing)

        // With reg = "0" in the saved login, the plan tab opens BindInviteActivity instead of
        // switching fragments.
        val unbound = home(arrayOf("reg" to "0"))
        tap(unbound.v(R.id.ll_dock_2))
        assertEquals(BindInviteActivity::class.java.name, nextStartedClass())
        assertTrue(unbound.currentFragment is Fragment_Index_New)
    }

    @Test
    fun C6_startupSync() {
        // The mcet date, 7.5 days ahead, drives the VIP reminder. m_id, s_id and s_type feed the
        // push alias and tags checked below.
        home(mc = Json.mcInfo("mcet" to daysAhead(7), "m_id" to "42", "s_id" to "3", "s_type" to "1"))
        val switches = GsonUtil.json2Bean(SPUtil.get(app, Constant.SWITCH_ALL, "") as String, SwitchBean::class.java)
        // The getSwitch answer is saved whole under SWITCH_ALL. The default answer has 11 entries.
        assertEquals(11, switches.l.size)
        val rid = Backend.calls("ApiLogin", "setRegistid").single()
        // The registration id sent is the one JPush reports for the app, with p[t] = "2".
        assertEquals(JPushInterface.getRegistrationID(app), rid.param("p[rid]"))
        assertEquals("2", rid.param("p[t]"))
        // In the "jpush" preferences, m_id ends up as the alias and s_id and s_type as the tag
        // set.
        val push = app.getSharedPreferences("jpush", Context.MODE_PRIVATE)
        assertEquals("42", push.getString("alias", null))
        assertEquals(setOf("3", "1"), push.getStringSet("tags", null))
        // The n and t fields of the getDrawOn answer are saved as LOTTERY_ON and LOTTERY_TYPE.
        assertEquals("1", SPUtil.get(app, Constant.LOTTERY_ON, ""))
        assertEquals("2", SPUtil.get(app, Constant.LOTTERY_TYPE, ""))
        // 7 days left is saved in VIP_NUM and posts exactly one notification quoting that count.
        assertEquals(7, SPUtil.get(app, Constant.VIP_NUM, 0))
        val notes = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("会员还剩 7 天,请尽快充值哦", notes.single().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun C6_vipReminderOncePerThreshold() {
        // After the first 7-day reminder, these relaunches show the rules. A relaunch at 7 days
        // writes nothing even with VIP_NUM cleared. A relaunch at 3 days writes 3. A relaunch at 5
        // days writes nothing.
        home(mc = Json.mcInfo("mcet" to daysAhead(7)))
        SPUtil.put(app, Constant.VIP_NUM, 0)
        launch<HomeActivity>()
        assertEquals(0, SPUtil.get(app, Constant.VIP_NUM, 0))
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mcet" to daysAhead(3)))
        launch<HomeActivity>()
        assertEquals(3, SPUtil.get(app, Constant.VIP_NUM, 0))
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mcet" to daysAhead(5)))
        SPUtil.put(app, Constant.VIP_NUM, 0)
        launch<HomeActivity>()
        assertEquals(0, SPUtil.get(app, Constant.VIP_NUM, 0))
    }
}
