/*
 * Robolectric tests for the reading-guide screens: the guide list, the child guide with its
 * voices, the parent guide with its translation, and buying guide quota with its purchase records.
 * Tests register Backend answers for the endpoints a screen calls, launch the screen, and then
 * read the recorded requests back to check their parameters. Taps on views are then checked
 * through the next started intent. The @Before hook saves a login, collects the MediaPlayers
 * Robolectric creates into players, and stops the shared AudioPlayer. Audio urls come from
 * playable and are compared with each player's recorded data source through asked.
 */
package com.brinetor.tiantianhuiben

import android.media.MediaPlayer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.bedtime.AudioPlayer
import com.brinetor.tiantianhuiben.module.bedtime.Music
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.module.clock.ActivityQusetionClock
import com.brinetor.tiantianhuiben.module.home.PreviewActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.read_guide.ActivityGuideTranslate
import com.brinetor.tiantianhuiben.module.read_guide.BuyGuideActivity
import com.brinetor.tiantianhuiben.module.read_guide.GuideChildActivity
import com.brinetor.tiantianhuiben.module.read_guide.GuideDetailActivity
import com.brinetor.tiantianhuiben.module.read_guide.ReadGuideActivity
import com.brinetor.tiantianhuiben.module.read_guide.ReadGuideBuyRecordActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * JUnit makes a new instance for each test, so players starts empty every time and only ever holds
 * players created during that test.
 */
class GuideTest : AppTest() {
    /** The media players the screens create, newest last. */
    private val players = ArrayList<MediaPlayer>()

    @Before
    fun login() {
        saveLogin()
        // Each MediaPlayer created after this point is appended, so players.last() is the one the
        // latest tap brought into being.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        // AudioPlayer.get() is reached as one shared player, so it is stopped here to keep
        // playback from one test out of the next.
        AudioPlayer.get().stopPlayer()
    }

    /**
     * Builds one row of the borrowed-book list, with voice stored under the vocie key. In
     * E1_guideList, book 7 with 1 leads to GuideChildActivity, while book 8 with 0 leads to
     * GuideDetailActivity with hasChild 0.
     */
    private fun book(id: String, name: String, voice: String) = Json.obj("buId" to "1", "bId" to id, "n" to name,
            "p" to "", "ab" to "绘本", "tj" to "推荐", "bb" to 2, "vocie" to voice, "lnum" to "3")

    /**
     * Returns the data source Robolectric recorded for the player, which tests compare with
     * DataSource.toDataSource(url).
     */
    private fun asked(player: MediaPlayer) = shadowOf(player).dataSource

    @Test
    fun E1_guideList() {
        // m holds book 7 and n holds book 8, so the rows come out as heading, book, heading, book.
        Backend.answer("ApiGuide", "borrowBookSt", Json.ok("l" to Json.obj("m" to listOf(book("7", "好饿的毛毛虫", "1")),
                "n" to listOf(book("8", "猜猜我有多爱你", "0")))))
        val a = launch<ReadGuideActivity>().get()
        val rv = a.findViewById<RecyclerView>(R.id.readguide_recycler)
        // Rows also show other text from book, so only headings and titles are kept before the
        // order is compared.
        val shown = setOf("正在读的书", "好饿的毛毛虫", "最近看过", "猜猜我有多爱你")
        assertEquals(listOf("正在读的书", "好饿的毛毛虫", "最近看过", "猜猜我有多爱你"), texts(rv).filter { it in shown })
        // Scrolling to position 4 makes the list ask for another page, seen as p[pg] 1 then 2.
        rv.scrollToPosition(4)
        settle()
        assertEquals(listOf("1", "2"), Backend.calls("ApiGuide", "borrowBookSt").map { it.param("p[pg]") })
        assertEquals(6, rv.adapter.itemCount)
        rv.scrollToPosition(0)
        settle()
        // A tap on the row opens the book page, while the guide button inside the same row opens
        // the guide, so both targets are checked on row 1.
        tap(row(rv, 1))
        assertEquals("7", started<BookDetailActivity>().getStringExtra("bId"))
        tap(row(rv, 1).findViewById(R.id.readguide_item_readguide))
        assertEquals("7", started<GuideChildActivity>().getStringExtra("bId"))
        // Row 3 is book 8, whose vocie 0 sends it to GuideDetailActivity with hasChild 0 instead
        // of the child guide.
        tap(row(rv, 3).findViewById(R.id.readguide_item_readguide))
        val detail = started<GuideDetailActivity>()
        assertEquals(listOf("8", 0), listOf(detail.getStringExtra("bId"), detail.getIntExtra("hasChild", -1)))
        // The right nav button leads to PreviewActivity, whose image must end up holding a
        // drawable.
        tap(a.findViewById(R.id.rl_nav_right))
        assertNotNull(follow<PreviewActivity>().findViewById<ImageView>(R.id.image).drawable)
    }

    @Test
    fun E2_childGuide() {
        // A bedtime track is started on the shared AudioPlayer before the screen opens, so the
        // first voice tap can be seen to pause it.
        val bedtime = playable("http://audio.test/bear.mp3")
        val (one, two) = listOf(playable("http://audio.test/g1.mp3", 5_000), playable("http://audio.test/g2.mp3", 5_000))
        // Two voices with od 1 and 2; the screen title asserted below is the n of the od 1 voice.
        Backend.answer("ApiReadPlan", "getBookVoice", Json.ok("l" to listOf(
                Json.obj("n" to "毛毛虫导读", "p" to "", "od" to "1", "ou" to one), Json.obj("n" to "毛毛虫二", "p" to "", "od" to "2", "ou" to two))))
        Backend.answer("ApiGuide", "addGuide", Json.ok())
        AudioPlayer.get().addAndPlay(Music().apply { path = bedtime })
        settle()
        val a = launch<GuideChildActivity>("bId" to "7").get()
        assertEquals("7", Backend.calls("ApiReadPlan", "getBookVoice").single().param("p[bId]"))
        assertEquals("7", Backend.calls("ApiGuide", "addGuide").single().param("p[bId]"))
        assertEquals("毛毛虫导读", a.findViewById<TextView>(R.id.tv_head_title).text)
        val (play1, play2) = listOf(a.findViewById<View>(R.id.iv_play_1), a.findViewById<View>(R.id.iv_play_2))
        // Playing a voice pauses the shared bedtime player and starts a new MediaPlayer on that
        // voice's url, and the voice's button stays unselected while it plays.
        tap(play1)
        assertTrue(AudioPlayer.get().isPausing)
        assertEquals(DataSource.toDataSource(one), asked(players.last()))
        assertTrue(players.last().isPlaying)
        assertFalse(play1.isSelected)
        // Switching to the second voice moves selection onto the first: a button becomes selected
        // once its voice has been left, not while it plays.
        tap(play2)
        assertEquals(DataSource.toDataSource(two), asked(players.last()))
        assertEquals(listOf(true, false), listOf(play1.isSelected, play2.isSelected))
        // A second tap on the playing voice pauses it, and the third tap resumes it.
        tap(play2)
        assertFalse(players.last().isPlaying)
        tap(play2)
        // 6_000 is more than the 5_000 given to playable for the voice, and after it both buttons
        // are selected.
        settle(6_000)
        assertEquals(listOf(true, true), listOf(play1.isSelected, play2.isSelected))
        // The right nav button goes up to the parent guide for the same book, this time with
        // hasChild 1.
        tap(a.findViewById(R.id.rl_nav_right))
        val parent = started<GuideDetailActivity>()
        assertEquals(listOf("7", 1), listOf(parent.getStringExtra("bId"), parent.getIntExtra("hasChild", -1)))
        tap(a.findViewById(R.id.ll_to_clock))
        started<ActivityQusetionClock>()
    }

    /**
     * kp's first group gives the header title, and each later group becomes one section row whose
     * entries carry the pcn texts. ys and url decide whether the play and translation controls
     * show, as the two E3 tests check.
     */
    private fun guide(ys: String, url: String) = Json.ok("i" to Json.obj("znid" to 1, "ys" to ys, "url" to url, "kp" to listOf(
            listOf(Json.obj("bn" to "毛毛虫", "pic" to "", "pcn" to "")),
            listOf(Json.obj("bn" to "读前", "pic" to "", "pcn" to "看封面\\n猜一猜"), Json.obj("bn" to "读前", "pic" to "", "pcn" to "数一数&nbsp;果子")),
            listOf(Json.obj("bn" to "读后", "pic" to "", "pcn" to "说一说")))))

    @Test
    fun E3_parentGuide() {
        val audio = playable("http://audio.test/guide.mp3")
        Backend.answer("ApiReadPlan", "getBookGuideInfo", guide("1", audio))
        Backend.answer("ApiGuide", "addGuide", Json.ok())
        val a = launch<GuideDetailActivity>("bId" to "7", "hasChild" to 0).get()
        val call = Backend.calls("ApiReadPlan", "getBookGuideInfo").single()
        // The guide info request uses lower-case p[bid], unlike p[bId] in addGuide, and also sends
        // p[show] 2.
        assertEquals(listOf("7", "2"), listOf(call.param("p[bid]"), call.param("p[show]")))
        assertEquals("7", Backend.calls("ApiGuide", "addGuide").single().param("p[bId]"))
        val rv = a.findViewById<RecyclerView>(R.id.rc_guide)
        assertEquals("毛毛虫", a.findViewById<TextView>(R.id.tv_head_txt).text)
        val section = row(rv, 1)
        assertEquals("读前", section.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("读后", row(rv, 2).findViewById<TextView>(R.id.tv_title).text)
        // Sections start collapsed, and tapping the title makes the nested rc_child list visible.
        tap(section.findViewById(R.id.tv_title))
        val child = section.findViewById<RecyclerView>(R.id.rc_child)
        assertEquals(View.VISIBLE, child.visibility)
        // The answer's literal backslash-n becomes a line break, and &nbsp; becomes the space in
        // 数一数 果子.
        assertEquals(listOf("看封面\n猜一猜", "数一数 果子"), texts(child))
        // The head play button plays the guide url on a new MediaPlayer.
        tap(a.findViewById(R.id.iv_head_play))
        assertEquals(DataSource.toDataSource(audio), asked(players.last()))
        assertTrue(players.last().isPlaying)
        assertEquals("中英译文", a.findViewById<TextView>(R.id.nav_right_text).text)
        // Opening the translation also finishes this screen.
        tap(a.findViewById(R.id.rl_nav_right))
        assertEquals("7", started<ActivityGuideTranslate>().getStringExtra("bId"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun E3_noAudioNoTranslation() {
        // ys 0 with a blank url hides both the play button and the translation link. No addGuide
        // answer is registered here, and the 网络异常 toast is expected.
        Backend.answer("ApiReadPlan", "getBookGuideInfo", guide("0", " "))
        val a = launch<GuideDetailActivity>("bId" to "7", "hasChild" to 0).get()
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_head_play).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.nav_right_text).visibility)
        assertEquals("网络异常", toast())
    }

    @Test
    fun E4_translation() {
        // bg carries a literal backslash-n, which the screen must show as a real line break.
        Backend.answer("ApiReadPlan", "getTranslation", Json.ok("i" to Json.obj("bg" to "Hello\\n你好", "ys" to "1")))
        val a = launch<ActivityGuideTranslate>("bId" to "7").get()
        assertEquals("7", Backend.calls("ApiReadPlan", "getTranslation").single().param("p[bid]"))
        assertEquals("Hello\n你好", a.findViewById<TextView>(R.id.tv_txt).text.toString())
    }

    @Test
    fun E5_buyGuideQuota() {
        // With mc 0, the enter button at the end of this test leads to OneToVipActivity.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mc" to 0))
        Backend.answer("ApiRecordCard", "getPay", Json.ok("l" to listOf(Json.obj("op" to 30.0, "p" to 20.0, "n" to 5),
                Json.obj("op" to 60.0, "p" to 35.5, "n" to 10))))
        Backend.answer("ApiRecordCard", "pay", Json.ok("i" to Json.obj("p" to "G1001")))
        val a = launch<BuyGuideActivity>().get()
        val options = a.findViewById<LinearLayout>(R.id.buyguide_ll)
        // Each option shows n, then p after ￥, then op after "￥: ". For example, op 60.0 reads ￥:
        // 60.0.
        assertEquals(listOf("5", "￥20.0", "￥: 30.0", "10", "￥35.5", "￥: 60.0"), texts(options))
        // Child 1 is the 10-book option. Buying it sends pay with p[t] 1 and opens PayActivity
        // with type 4, its p as the string 35.5, and the order id G1001 from the pay answer.
        tap(options.getChildAt(1))
        assertEquals("1", Backend.calls("ApiRecordCard", "pay").single().param("p[t]"))
        val pay = started<PayActivity>()
        assertEquals(listOf(4, "35.5", "G1001"), listOf(pay.getIntExtra("type", 0), pay.getStringExtra("price"), pay.getStringExtra("goodsOid")))
        tap(a.findViewById(R.id.buyguide_enter))
        started<OneToVipActivity>()
    }

    @Test
    fun E5_buyGuideTitleOpensPurchaseRecords() {
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiRecordCard", "getPay", Json.ok("l" to listOf<Any>()))
        Backend.answer("ApiRecordCard", "getPayLog", Json.ok("l" to listOf(Json.obj("p" to "+20.00", "s" to "1520000000", "n" to "5"))))
        tap(launch<BuyGuideActivity>().get().findViewById(R.id.rl_nav_right))
        val records = follow<ReadGuideBuyRecordActivity>()
        // The first text of the first record is built from n, so 5 gives 专家导读5本.
        assertEquals("专家导读5本", texts(row(records.findViewById(R.id.guidebuyrecord_recycler), 0))[0])
    }

    @Test
    fun E5_purchaseRecords() {
        Backend.answer("ApiRecordCard", "getPayLog", Json.ok("l" to listOf(Json.obj("p" to "+20.00", "s" to "1520000000", "n" to "5"))))
        val a = launch<ReadGuideBuyRecordActivity>().get()
        val rv = a.findViewById<RecyclerView>(R.id.guidebuyrecord_recycler)
        // Each record shows n in its title, s turned into the 购买日期 line, and p after 价格.
        assertEquals(listOf("专家导读5本", "购买日期:2018年03月02日", "价格+20.00"), texts(row(rv, 0)))
        // Two pages are requested, pg 1 then pg 2; only the first two calls are checked.
        assertEquals(listOf("1", "2"), Backend.calls("ApiRecordCard", "getPayLog").take(2).map { it.param("p[pg]") })
    }

    @Test
    fun E2_playBeforeVoicesLoad() {
        // getBookVoice fails with m 500, so no voice list exists when play is tapped.
        Backend.answer("ApiReadPlan", "getBookVoice", Json.code(500))
        val a = launch<GuideChildActivity>("bId" to "7").get()
        tap(a.findViewById(R.id.iv_play_1))
        // No created player may be playing, and this also holds when no player was made at all.
        assertTrue(players.none { it.isPlaying })
    }
}
