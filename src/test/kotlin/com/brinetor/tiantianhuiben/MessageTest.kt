/*
 * Robolectric tests for the message centre, system messages and the screens opened from a push
 * notification. news() registers one getNews answer holding the borrow notice jy and a list of
 * system messages. The tests then open MsgActivity or SysMsgActivity and follow taps from there.
 * push() sends the notification-opened broadcast and lets it settle. The N2 tests check which
 * screen it starts, depending on the extra and the saved login.
 */
package com.brinetor.tiantianhuiben

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.WebClickActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.clock.ActivityClockRank
import com.brinetor.tiantianhuiben.module.msg.BorrowMsgActivity
import com.brinetor.tiantianhuiben.module.msg.MsgActivity
import com.brinetor.tiantianhuiben.module.msg.SysMsgActivity
import com.brinetor.tiantianhuiben.module.store.GoodsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Jobs N1–N2: the message centre and push notifications. */
class MessageTest : AppTest() {
    /**
     * Each pair is a message id and r, where r 0 marks an unread message; every message links to
     * goods 42.
     */
    private fun news(jy: String, vararg sy: Pair<String, Int>) = Backend.answer("ApiNews", "getNews", Json.ok("i" to Json.obj("jy" to jy,
            "sy" to sy.map { (id, r) -> Json.obj("pId" to id, "c" to "内容$id", "r" to r, "d" to "2018-05-01", "t" to "标题$id", "u" to "http://h5/goods/42") })))

    @Test
    fun N1_messageCentre() {
        saveLogin()
        news("您借的书该还了", "p1" to 0, "p2" to 1)
        val msg = launch<MsgActivity>().get()
        assertEquals("2", Backend.calls("ApiNews", "getNews").single().param("p[pf]"))
        // Only p1 has r 0, so the badge shows 1.
        assertEquals(1, msg.qBadgeView.badgeNumber)
        tap(msg.findViewById(R.id.msg_vip_ll))
        assertEquals("暂无会员通知", toast())
        tap(msg.findViewById(R.id.msg_borrow_ll))
        val borrow = started<BorrowMsgActivity>()
        assertEquals("您借的书该还了", borrow.getStringExtra("borrow_msg"))
        tap(msg.findViewById(R.id.msg_sys_ll))
        // The started intent is built into a real SysMsgActivity so its list can be read.
        val sys = Robolectric.buildActivity(SysMsgActivity::class.java, nextStarted()).setup().get()
        settle()
        val list = sys.findViewById<RecyclerView>(R.id.sysmsg_recycler)
        // ● marks are dropped, so only the title, date and content of each row are compared, in
        // order.
        assertEquals(listOf("标题p1", "2018-05-01", "内容p1", "标题p2", "2018-05-01", "内容p2"), texts(list).filter { it != "●" })
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.sysmsg_unread_tag).visibility)
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById<View>(R.id.sysmsg_unread_tag).visibility)
        // Opening an unread message sends readAll with its pId.
        tap(list.getChildAt(0))
        val web = Robolectric.buildActivity(WebClickActivity::class.java, nextStarted()).setup().get()
        settle()
        assertEquals("标题p1", web.findViewById<TextView>(R.id.nav_title).text.toString())
        assertEquals("p1", Backend.calls("ApiNews", "readAll").single().param("p[pId][]"))
        // A link to goods in the page opens the goods.
        val page = web.findViewById<WebView>(R.id.web_webview)
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://h5/goods/42")
        val goods = started<GoodsDetailActivity>()
        // The id 42 is taken from the end of the link, and the web screen finishes.
        assertEquals("42", goods.getStringExtra("gId"))
        assertTrue(web.isFinishing)
    }

    @Test
    fun N1_emptyAndReadMessages() {
        saveLogin()
        news("")
        val msg = launch<MsgActivity>().get()
        // With no unread system message the badge is 0. An empty jy and an empty list give the
        // toasts below instead of new screens.
        assertEquals(0, msg.qBadgeView.badgeNumber)
        tap(msg.findViewById(R.id.msg_sys_ll))
        assertEquals("暂无消息", toast())
        tap(msg.findViewById(R.id.msg_borrow_ll))
        assertEquals("暂无借阅通知", toast())
        assertNull(nextStarted())
        // A message already marked isRead must not be sent to readAll again.
        launch<WebClickActivity>("title" to "t", "type" to "2", "url" to "http://h5/a", "msgId" to "p2", "isRead" to true)
        assertTrue(Backend.calls("ApiNews", "readAll").isEmpty())
    }

    private fun push(extra: String) {
        // setPackage keeps the broadcast to this app's receivers. The title and extra carry what
        // the receiver uses to pick a screen.
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "活动").putExtra(JPushInterface.EXTRA_EXTRA, extra))
        settle()
    }

    @Test
    fun N2_openPush() {
        saveLogin()
        push("""{"k":"book","v":"42"}""")
        val goods = started<GoodsDetailActivity>()
        assertEquals("42", goods.getStringExtra("gId"))
        // Started from a broadcast rather than an activity, the goods screen carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(goods.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        push("""{"k":"url","v":"http://h5/a"}""")
        val web = started<WebClickActivity>()
        assertEquals("http://h5/a", web.getStringExtra("url"))
        // The notification title becomes the web page title.
        assertEquals("活动", web.getStringExtra("title"))
        push("""{"k":"clock"}""")
        assertEquals(ActivityClockRank::class.java.name, nextStartedClass())
        // An empty extra starts nothing.
        push("")
        assertNull(nextStarted())
    }

    @Test
    fun N2_pushGates() {
        // With no saved login the push starts nothing. With reg 0 it goes to BindInviteActivity,
        // and only there.
        push("""{"k":"book","v":"42"}""")
        assertNull(nextStarted())
        saveLogin("reg" to "0")
        push("""{"k":"book","v":"42"}""")
        assertEquals(BindInviteActivity::class.java.name, nextStartedClass())
        assertNull(nextStarted())
    }

    @Test
    fun N1_refreshToNoMessages() {
        saveLogin()
        news("", "p1" to 0)
        val sys = launch<SysMsgActivity>().get()
        // The next answer has no messages, so a refresh must swap the old row for the single 暂无数据
        // placeholder.
        news("")
        sys.onRefresh()
        settle()
        assertEquals(listOf("暂无数据"), texts(sys.findViewById(R.id.sysmsg_recycler)))
    }
}
