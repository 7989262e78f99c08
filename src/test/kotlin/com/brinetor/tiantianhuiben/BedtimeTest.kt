package com.brinetor.tiantianhuiben

import android.app.Activity
import android.content.Intent
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.bedtime.Activity_BedTimeList
import com.brinetor.tiantianhuiben.module.bedtime.Activity_Bedtime
import com.brinetor.tiantianhuiben.module.bedtime.AudioPlayer
import com.brinetor.tiantianhuiben.module.bedtime.PlayerActivity
import com.brinetor.tiantianhuiben.module.bedtime.SearchBedtimeActivity
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.parent_class.ParentClassActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The intent of the screen that the last tap started, checked to be a [T]. */
internal inline fun <reified T : Activity> AppTest.started(): Intent =
        nextStarted()!!.also { assertEquals(T::class.java.name, it.component!!.className) }

/** Lets Robolectric's media player open [url], as if it held a clip of [ms] milliseconds. */
internal fun playable(url: String, ms: Int = 200_000) = url.also {
    // MediaInfo(ms, 0) gives the clip's duration and no preparation delay; the duration is what
    // audioDuration reports, 200000 with the default.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(ms, 0))
}

class BedtimeTest : AppTest() {
    /**
     * Property initializers run for every new test instance, so both clips are registered before
     * each test.
     */
    private val url1 = playable("http://audio.test/bear.mp3")
    private val url2 = playable("http://audio.test/moon.mp3")
    /**
     * A getter, so each use asks AudioPlayer.get() again rather than keeping one reference.
     */
    private val player get() = AudioPlayer.get()

    /**
     * bt is the title shown on the album screen and saved as BEDTIME_BT, bst the name shown in the
     * list, num the track count ("共2篇"), bc the like count ("3人点赞") and mc the value checked as
     * BEDTIME_MC after a like.
     */
    private fun album(id: String, name: String) = Json.obj("bid" to id, "bt" to "专辑$name", "bst" to name,
            "bp" to "", "bc" to 3, "num" to "2", "bd" to "说明$name", "mc" to 0)

    /**
     * url is the clip the player opens, so it must be one that playable registered.
     */
    private fun track(id: String, title: String, url: String) = Json.obj("bsid" to id, "title" to title,
            "pic" to "", "url" to url, "h" to "0", "i" to "3", "s" to "20", "play" to "9")

    @Before
    fun setUp() {
        // Stops playback and empties the music list, so a test finds no track queued from earlier
        // work.
        player.stopPlayer()
        player.musicList.clear()
        saveLogin()
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches())
        // The same answer serves every page, so a screen that loads two pages shows each album
        // twice.
        Backend.answer("ApiBedtime", "getBedtime", Json.ok("l" to listOf(album("5", "小熊"), album("6", "月亮"))))
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("ncp" to "2"))
        Backend.answer("ApiBedtime", "getBedtimes", Json.ok("l" to listOf(track("11", "小熊睡觉", url1), track("12", "月亮船", url2))))
    }

    /**
     * Row 0 is the list's header, so row 1 is the first album (id 5).
     */
    private fun openAlbum(): Activity_BedTimeList {
        val albums = launch<Activity_Bedtime>().get()
        tap(row(albums.findViewById(R.id.rv_bedtime), 1))
        return follow()
    }

    @Test
    fun I1_browseAlbums() {
        val a = launch<Activity_Bedtime>().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_bedtime)
        // Launching asks for pages 1 and 2, and the repeated answer yields the four names below.
        assertEquals(listOf("1", "2"), Backend.calls("ApiBedtime", "getBedtime").map { it.param("p[pg]") })
        assertEquals(listOf("小熊", "月亮", "小熊", "月亮"), texts(rv))
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.rl_nav_right).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.bedtime_bind).visibility)
        // With the default login and switches the bind header opens the pre-evaluation screen.
        tap(a.findViewById(R.id.ll_bedtime_bind))
        assertEquals(Activity_Pre_Evaluation::class.java.name, nextStartedClass())
        tap(a.findViewById(R.id.nav_center_search))
        assertEquals(SearchBedtimeActivity::class.java.name, nextStartedClass())
        // Row 2 is the second album, so its id 6 and its title are saved before the track list
        // opens.
        tap(row(rv, 2))
        assertEquals(6, SPUtil.get(app, Constant.BEDTIME_BID, 0))
        assertEquals("专辑月亮", SPUtil.get(app, Constant.BEDTIME_BT, ""))
        assertEquals(Activity_BedTimeList::class.java.name, nextStartedClass())
    }

    @Test
    fun I1_headerGates() {
        // With reg "0" the same header leads to BindInviteActivity instead.
        saveLogin("reg" to "0")
        tap(launch<Activity_Bedtime>().get().findViewById(R.id.ll_bedtime_bind))
        assertEquals(BindInviteActivity::class.java.name, nextStartedClass())
        saveLogin()
        // Switch 2 carries a message; the header toasts it and starts no screen, as the null below
        // shows.
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches(2 to "测评未开放"))
        tap(launch<Activity_Bedtime>().get().findViewById(R.id.ll_bedtime_bind))
        assertEquals("测评未开放", toast())
        assertEquals(null, nextStarted())
    }

    @Test
    fun I1_albumsFailToLoad() {
        // Reset drops every answer from setUp, so getMCInfo is answered again and only getBedtime
        // fails.
        Backend.reset()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        val a = launch<Activity_Bedtime>().get()
        assertEquals("网络异常", toast())
        val rv = a.findViewById<RecyclerView>(R.id.rv_bedtime)
        // A failed load leaves the list with its empty-data row only.
        assertEquals(listOf("暂无数据"), texts(rv))
        Backend.answer("ApiBedtime", "getBedtime", Json.ok("l" to listOf(album("5", "小熊"))))
        // Calling onRefresh directly reloads the list once an answer exists.
        a.onRefresh()
        settle()
        assertEquals("小熊", texts(rv).first())
    }

    @Test
    fun I2_playAlbumTrack() {
        val list = openAlbum()
        val call = Backend.calls("ApiBedtime", "getBedtimes")[0]
        // The first track request names album 5, page 1 and sort order 0.
        assertEquals(listOf("5", "1", "0"), listOf(call.param("p[id]"), call.param("p[pg]"), call.param("p[py]")))
        assertEquals("专辑小熊", list.findViewById<TextView>(R.id.nav_title).text)
        assertEquals("共2篇", list.findViewById<TextView>(R.id.bedtime_list_size).text)
        // Row 0 is a header, so row 2 is the second track (bsid 12); tapping it reports the play
        // and starts its clip.
        tap(row(list.findViewById(R.id.rc_bedlist), 2))
        assertEquals("12", Backend.calls("ApiBedtime", "getBedtimesScore").single().param("p[bsid]"))
        assertEquals(url2, player.playMusic!!.path)
        assertTrue(player.isPlaying)
        assertEquals(200_000, player.audioDuration)
        // While a track plays, ll_all is hidden and the play bar shows the title.
        assertEquals(View.GONE, list.findViewById<View>(R.id.ll_all).visibility)
        assertEquals("月亮船", list.findViewById<TextView>(R.id.tv_play_title).text)
        assertEquals("bedlist", SPUtil.get(app, Constant.WHERE2PLAYER, ""))
        tap(list.findViewById(R.id.btn_play_pause))
        assertTrue(player.isPausing)
        // The played track is written into the music table of music.db.
        SQLiteDatabase.openDatabase(app.getDatabasePath("music.db").path, null, SQLiteDatabase.OPEN_READONLY).use {
            assertTrue(DatabaseUtils.queryNumEntries(it, "music", "path=? AND title=?", arrayOf(url2, "月亮船")) > 0)
        }
        // The first back press brings ll_all back and keeps the screen; only the second finishes
        // it.
        list.onBackPressed()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_all).visibility)
        assertFalse(list.isFinishing)
        list.onBackPressed()
        assertTrue(list.isFinishing)
    }

    @Test
    fun I2_sortCyclesAndLikeToggles() {
        Backend.answer("ApiBedtime", "addCollect", Json.ok())
        Backend.answer("ApiBedtime", "delCollect", Json.ok())
        val list = openAlbum()
        // Each tap on the sort icon asks for page 1 again with the next order, 0 then 1, 2 and
        // back to 0; filtering on page 1 leaves out requests for later pages.
        repeat(3) { tap(list.findViewById(R.id.iv_bedrank)) }
        assertEquals(listOf("0", "1", "2", "0"), Backend.calls("ApiBedtime", "getBedtimes")
                .filter { it.param("p[pg]") == "1" }.map { it.param("p[py]") })
        val likes = list.findViewById<TextView>(R.id.tv_bed_dc)
        assertEquals("3人点赞", likes.text)
        // A like sends the album id 5 as bId, raises the count from 3 to 4 and sets BEDTIME_MC to
        // 1; a second tap undoes it with delCollect.
        tap(list.findViewById(R.id.bedtime_collect))
        assertEquals("5", Backend.calls("ApiBedtime", "addCollect").single().param("p[bId]"))
        assertEquals("点赞成功！", toast())
        assertEquals("4人点赞", likes.text)
        assertEquals(1, SPUtil.get(app, Constant.BEDTIME_MC, 0))
        tap(list.findViewById(R.id.bedtime_collect))
        assertEquals("5", Backend.calls("ApiBedtime", "delCollect").single().param("p[bId]"))
        assertEquals("取消点赞！", toast())
        assertEquals("3人点赞", likes.text)
    }

    @Test
    fun I3_searchStories() {
        Backend.answer("ApiBedtime", "search", Json.ok("l" to listOf(Json.obj("bsid" to "12", "tn" to "月亮专辑",
                "title" to "月亮船", "pic" to "", "url" to url2, "h" to "0", "i" to "3", "s" to "20", "play" to 9))))
        val a = launch<SearchBedtimeActivity>().get()
        // The surrounding spaces are trimmed, so " 月亮 " is both sent and saved as 月亮.
        a.findViewById<EditText>(R.id.searchbook_search_et).setText(" 月亮 ")
        tap(a.findViewById(R.id.searchbook_search_right_rl))
        assertEquals("月亮", Backend.calls("ApiBedtime", "search").single().param("p[k]"))
        assertEquals("月亮", SPUtil.get(app, Constant.SEARCH_RECORD, ""))
        val results = a.findViewById<RecyclerView>(R.id.searchbook_book_recycler)
        assertEquals(View.VISIBLE, results.visibility)
        assertTrue(texts(results).contains("月亮船"))
        // The result list has no header, so row 0 is the first result.
        tap(row(results, 0))
        assertEquals(url2, player.playMusic!!.path)
        assertTrue(player.isPlaying)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.fl_conent).visibility)
    }

    @Test
    fun I3_keywordChecksAndSharedHistory() {
        Backend.answer("ApiBedtime", "search", Json.ok("l" to listOf<Any>()))
        SPUtil.put(app, Constant.SEARCH_RECORD, "小熊")
        val a = launch<SearchBedtimeActivity>().get()
        val et = a.findViewById<EditText>(R.id.searchbook_search_et)
        // A blank keyword is refused with a toast before any request.
        et.setText("  ")
        tap(a.findViewById(R.id.searchbook_search_right_rl))
        assertEquals("请输入关键字", toast())
        // A keyword holding %%, the same separator the stored history uses, is refused as
        // containing illegal characters.
        et.setText("a%%b")
        tap(a.findViewById(R.id.searchbook_search_right_rl))
        assertEquals("包含非法字符", toast())
        assertEquals(0, Backend.calls("ApiBedtime", "search").size)
        val records = a.findViewById<RecyclerView>(R.id.searchbook_record_recycler)
        // The history list shows each saved keyword, then a row that clears the history.
        assertEquals(listOf("小熊", "清空搜索记录"), texts(records))
        // Searching a saved keyword again leaves the history unchanged rather than adding it
        // twice.
        tap(row(records, 0))
        assertEquals("小熊", Backend.calls("ApiBedtime", "search").single().param("p[k]"))
        assertEquals("小熊", SPUtil.get(app, Constant.SEARCH_RECORD, ""))
        et.setText("星星")
        tap(a.findViewById(R.id.searchbook_search_right_rl))
        // A new keyword goes in front, joined to the older ones with %%.
        assertEquals("星星%%小熊", SPUtil.get(app, Constant.SEARCH_RECORD, ""))
    }

    @Test
    fun I4_microClassAudio() {
        Backend.answer("ApiMicroclass", "getMicroclass", Json.ok("l" to listOf(
                Json.obj("micid" to "21", "title" to "睡前安抚", "pic" to "", "url" to url1, "time" to "3"),
                Json.obj("micid" to "22", "title" to "亲子共读", "pic" to "", "url" to url2, "time" to "4"))))
        Backend.answer("ApiMicroclass", "getMicroScore", Json.ok())
        val a = launch<ParentClassActivity>().get()
        assertEquals("1", Backend.calls("ApiMicroclass", "getMicroclass")[0].param("p[pg]"))
        val rv = a.findViewById<RecyclerView>(R.id.parentclass_recycler)
        // Row 1 is the second lesson (micid 22), since this list has no header.
        tap(row(rv, 1))
        assertEquals("22", Backend.calls("ApiMicroclass", "getMicroScore").single().param("p[micid]"))
        assertEquals(url2, player.playMusic!!.path)
        assertTrue(player.isPlaying)
        assertEquals("亲子共读", a.findViewById<TextView>(R.id.tv_play_title).text)
        assertEquals("parentclass", SPUtil.get(app, Constant.WHERE2PLAYER, ""))
        // As on the album screen, back with the play bar showing restores ll_all instead of
        // leaving.
        a.onBackPressed()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_all).visibility)
        assertFalse(a.isFinishing)
    }

    @Test
    fun I4_noLessons() {
        // A null lesson list shows the empty-data row and no error toast.
        Backend.answer("ApiMicroclass", "getMicroclass", Json.ok("l" to null))
        val a = launch<ParentClassActivity>().get()
        assertEquals(listOf("暂无数据"), texts(a.findViewById(R.id.parentclass_recycler)))
        assertEquals(null, toast())
    }

    @Test
    fun I5_bookStory() = playBookStory()

    /** A book's story icon: BookDetailHomeFragment stores the story and passes it with type "1". */
    private fun playBookStory() {
        // The story is stored as JSON under DETAIL_BEDTIME and also passed as the bsid extra with
        // type "1"; the player queues just this one track and records booklist as where it came
        // from.
        val story = BookDetailBean.BtsBean("31", "小熊的故事", "", url1, "0", "3", "20")
        SPUtil.put(app, Constant.DETAIL_BEDTIME, GsonUtil.bean2Json(story))
        val a = launch<PlayerActivity>("bsid" to story, "type" to "1").get()
        assertEquals(url1, player.playMusic!!.path)
        assertEquals(1, player.musicList.size)
        assertTrue(player.isPlaying)
        assertEquals(200_000, player.audioDuration)
        assertEquals("小熊的故事", a.findViewById<TextView>(R.id.tv_play_title).text)
        assertEquals("booklist", SPUtil.get(app, Constant.WHERE2PLAYER, ""))
    }

    @Test
    fun C4_resumeLastAudio() {
        Backend.answer("ApiSwitch", "getSwitch", Json.switches())
        // Launching HomeActivity resets WHERE2PLAYER from bedlist to "0" and keeps the shortcut
        // hidden.
        SPUtil.put(app, Constant.WHERE2PLAYER, "bedlist")
        val home = launch<HomeActivity>()
        val shortcut = home.get().findViewById<View>(R.id.iv_tobedtime)
        assertEquals("0", SPUtil.get(app, Constant.WHERE2PLAYER, ""))
        assertEquals(View.GONE, shortcut.visibility)
        playBookStory()
        player.pausePlayer()
        // Pausing and resuming home lets it notice the paused story and show the shortcut.
        home.pause().resume()
        settle()
        assertEquals(View.VISIBLE, shortcut.visibility)
        // With WHERE2PLAYER set to booklist, the shortcut reopens PlayerActivity with status "2"
        // and the player still paused on the same track.
        tap(shortcut)
        val again = follow<PlayerActivity>()
        assertEquals("2", again.intent.getStringExtra("status"))
        assertEquals(url1, player.playMusic!!.path)
        assertTrue(player.isPausing)
        assertEquals("小熊的故事", again.findViewById<TextView>(R.id.tv_play_title).text)
        // Each stored origin maps to the screen to reopen and its type extra: bedlist to 1,
        // parentclass to 2, youyue to 3.
        for ((from, to, type) in listOf(Triple("bedlist", Activity_BedTimeList::class, "1"),
                Triple("parentclass", ParentClassActivity::class, "2"), Triple("youyue", PlayerActivity::class, "3"))) {
            SPUtil.put(app, Constant.WHERE2PLAYER, from)
            tap(shortcut)
            val intent = nextStarted()!!
            assertEquals(listOf(to.java.name, type), listOf(intent.component!!.className, intent.getStringExtra("type")))
        }
        // details leads nowhere, so no screen is started.
        SPUtil.put(app, Constant.WHERE2PLAYER, "details")
        tap(shortcut)
        assertEquals(null, nextStarted())
    }

    @Test
    fun I2_failedRefreshStopsSpinner() {
        val list = openAlbum()
        val refresh = list.findViewById<SwipeRefreshLayout>(R.id.bedlist_refresh)
        Backend.answer("ApiBedtime", "getBedtimes", Json.code(500))
        // The spinner is set by hand, as a pull would do, so the test can see whether the failed
        // load turns it off.
        refresh.isRefreshing = true
        list.onRefresh()
        settle()
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun I3_searchAnswerWithEmptyEntry() {
        // The null entry does not take a playable row: row 0 still plays the second entry's track.
        Backend.answer("ApiBedtime", "search", Json.ok("l" to listOf(null, Json.obj("bsid" to "12", "tn" to "月亮专辑",
                "title" to "月亮船", "pic" to "", "url" to url2, "h" to "0", "i" to "3", "s" to "20", "play" to 9))))
        val a = launch<SearchBedtimeActivity>().get()
        a.findViewById<EditText>(R.id.searchbook_search_et).setText("月亮")
        tap(a.findViewById(R.id.searchbook_search_right_rl))
        tap(row(a.findViewById(R.id.searchbook_book_recycler), 0))
        assertEquals(url2, player.playMusic!!.path)
    }
}
