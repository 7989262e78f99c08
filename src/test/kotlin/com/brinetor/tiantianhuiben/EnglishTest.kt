/*
 * Tests the English reading screens: the level list, the lesson list, the lesson details, the
 * listening pager and the read-aloud pager with recording. A @Before step logs in, collects every
 * MediaPlayer that ShadowMediaPlayer creates into players, and sets up the two-page lesson answer
 * that both pagers load. lastAsked reads the data source of the newest player, which is how the
 * tests check what audio a screen asked to play. Pagers are moved by setting currentItem and then
 * calling settle. Index 2, one past the two lesson pages, is a final page with its own finish
 * view. The recording tests grant or withhold RECORD_AUDIO, and use Backend.calls to check whether
 * an upload token was ever requested.
 */
package com.brinetor.tiantianhuiben

import android.Manifest
import android.media.MediaPlayer
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.english.Activity_EngLish_Listen
import com.brinetor.tiantianhuiben.module.english.Activity_EngLish_Mic
import com.brinetor.tiantianhuiben.module.english.Activity_English
import com.brinetor.tiantianhuiben.module.english.Activity_English_Details_List
import com.brinetor.tiantianhuiben.module.english.Activity_English_Difficulty
import com.brinetor.tiantianhuiben.module.english.Activity_English_List
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class EnglishTest : AppTest() {
    /**
     * The ShadowMediaPlayer listener fills this list in creation order, so last() is the player
     * created most recently and size counts all players created so far.
     */
    private val players = ArrayList<MediaPlayer>()
    /**
     * The audio sources of the two lesson pages, compared against the data source each player is
     * given.
     */
    private val ua1 = playable("http://audio.test/p1.mp3")
    private val ua2 = playable("http://audio.test/p2.mp3")

    @Before
    fun login() {
        saveLogin()
        // Set again for every test, because JUnit gives each test a fresh instance and so a fresh
        // players list.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        // Every test's pagers load these two pages, both from lesson 31.
        Backend.answer("ApiEnglishpresence", "getEnglishpreinfolist", Json.ok("l" to listOf(page("101", "I see a cat.", ua1),
                page("102", "I see a dog.", ua2))))
    }

    /**
     * Only the page id, the text and the audio source vary; the lesson id is always "31" and the
     * other fields are fixed.
     */
    private fun page(id: String, text: String, ua: String) = Json.obj("epkid" to "31", "epiid" to id, "epit" to text,
            "epip" to "", "p" to "", "ua" to ua, "ub" to "", "time" to "00:00", "path" to "", "audioinfo" to listOf<Any>())

    /**
     * Returns the data source of the newest player; last() throws if no player has been created
     * yet.
     */
    private fun lastAsked() = shadowOf(players.last()).dataSource

    @Test
    fun H1_englishLessons() {
        Backend.answer("ApiEnglishpresence", "getEnglishlevel", Json.ok("l" to listOf(
                Json.obj("eid" to "1", "et" to "入门", "ed" to "", "ep" to "", "en" to "10", "emn" to "3"),
                Json.obj("eid" to "2", "et" to "进阶", "ed" to "", "ep" to "", "en" to "12", "emn" to "0"))))
        Backend.answer("ApiEnglishpresence", "getEnglishprebook", Json.ok("l" to listOf(
                Json.obj("epkid" to "31", "epkt" to "Hello", "epkp" to "", "epkl" to "1", "epkr" to "0"),
                Json.obj("epkid" to "32", "epkt" to "Colors", "epkp" to "", "epkl" to "0", "epkr" to "0"))))
        Backend.answer("ApiEnglishpresence", "getEnglishpreinfo", Json.ok("i" to Json.obj("epkid" to "31", "epkt" to "Hello",
                "epkp" to "", "epkln" to "120", "epkr" to "8", "epke" to "2", "epalid" to "", "epkisl" to 1)))
        Backend.answer("ApiEnglishpresence", "getEnglishpreaudiolist", Json.ok("l" to listOf(
                Json.obj("epalid" to "5", "epkid" to "31", "tm" to "01:10", "p" to "", "mn" to "小明妈妈"))))
        val levels = launch<Activity_English>().get()
        val rv = levels.findViewById<RecyclerView>(R.id.rc_english)
        // Each level shows its title and emn over en; for example emn "3" and en "10" give "3/10".
        assertEquals(listOf("入门", "3/10", "进阶", "0/12"), texts(rv))
        tap(levels.findViewById(R.id.iv_nandu))
        assertEquals("阅读难度", follow<Activity_English_Difficulty>().findViewById<TextView>(R.id.nav_title).text)
        // Tapping the second level sends its eid "2" as p[eid], with p[elr] and p[pg] both "1" for
        // the first page.
        tap(row(rv, 1))
        val lessons = follow<Activity_English_List>()
        val call = Backend.calls("ApiEnglishpresence", "getEnglishprebook")[0]
        assertEquals(listOf("2", "1", "1"), listOf(call.param("p[eid]"), call.param("p[elr]"), call.param("p[pg]")))
        val list = lessons.findViewById<RecyclerView>(R.id.rc_englist)
        assertEquals(listOf("Hello", "Colors"), texts(list).take(2))
        // Scrolling to the last row asks for the next page with p[pg] "2"; the same answer serves
        // both requests.
        list.scrollToPosition(list.adapter.itemCount - 1)
        settle()
        assertEquals("2", Backend.calls("ApiEnglishpresence", "getEnglishprebook")[1].param("p[pg]"))
        tap(row(list, 0).findViewById(R.id.ll_list_click))
        val details = follow<Activity_English_Details_List>()
        assertEquals("Hello", details.findViewById<TextView>(R.id.nav_title).text)
        // Opening lesson 31 fetches its info and the first page of its recordings, and epkln "120"
        // becomes the total play count shown.
        assertEquals("31", Backend.calls("ApiEnglishpresence", "getEnglishpreinfo").single().param("p[epkid]"))
        assertEquals("1", Backend.calls("ApiEnglishpresence", "getEnglishpreaudiolist")[0].param("p[pg]"))
        assertEquals("总播放：120", details.findViewById<TextView>(R.id.englist_play_num).text)
        val audios = details.findViewById<RecyclerView>(R.id.rc_engdetaillist)
        // The single recording appears at row 1, not at row 0.
        assertEquals("小明妈妈", row(audios, 1).findViewById<TextView>(R.id.tv_eng_detail_name).text)
        // The record and listen buttons start the read-aloud and listening screens with t 2 and t
        // 1. A recording's head picture opens listening with t 0 and that recording's epalid "5".
        tap(details.findViewById(R.id.iv_record))
        assertEquals(2, started<Activity_EngLish_Mic>().getIntExtra("t", 0))
        tap(details.findViewById(R.id.iv_listen))
        assertEquals(1, started<Activity_EngLish_Listen>().getIntExtra("t", 0))
        tap(row(audios, 1).findViewById(R.id.iv_eng_detail_head))
        val listen = started<Activity_EngLish_Listen>()
        assertEquals(listOf("31", "5", 0), listOf(listen.getStringExtra("epkid"), listen.getStringExtra("epalid"), listen.getIntExtra("t", -1)))
    }

    @Test
    fun H2_listenToLesson() {
        // The listening screen requests the page list with the lesson id, t "1" and an empty
        // epalid, and starts playing the first page at once.
        val a = launch<Activity_EngLish_Listen>("epkid" to "31", "t" to 1, "epalid" to "", "name" to "Hello").get()
        val call = Backend.calls("ApiEnglishpresence", "getEnglishpreinfolist").single()
        assertEquals(listOf("31", "1", ""), listOf(call.param("p[epkid]"), call.param("p[t]"), call.param("p[epalid]")))
        assertEquals("Hello", a.findViewById<TextView>(R.id.nav_title).text)
        val text = a.findViewById<TextView>(R.id.tv_english_listen)
        assertEquals("I see a cat.", text.text)
        assertEquals(DataSource.toDataSource(ua1), lastAsked())
        assertTrue(players.last().isPlaying)
        val pager = a.findViewById<ViewPager>(R.id.english_listen_viewpager)
        // Moving to page 1 replaces the text and gives the newest player the second page's audio.
        pager.currentItem = 1
        settle()
        assertEquals("I see a dog.", text.text)
        assertEquals(DataSource.toDataSource(ua2), lastAsked())
        // After the two page sources and this replay, three players must have been created in all.
        tap(a.findViewById(R.id.english_listen_yuanyin))
        assertEquals(3, players.size)
        // Index 2 lies past the two lesson pages: there the audio stops, the bottom bar is hidden
        // and the page's finish view closes the screen.
        pager.currentItem = 2
        settle()
        assertFalse(players.last().isPlaying)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.ll_listen_bottom).visibility)
        tap(pager.findViewById(R.id.tv_finish))
        assertTrue(a.isFinishing)
    }

    @Test
    fun H3_readAloud() {
        // The microphone is granted first so the record button records; the last test in the file
        // covers the case where it is not granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The upload token answer is present, yet the test still expects the upload to fail with
        // the 上传失败 toast.
        Backend.answer("Qiniu", "getUploadToken", Json.ok("i" to Json.obj("t" to "upload-token")))
        val a = launch<Activity_EngLish_Mic>("epkid" to "31", "t" to 2, "name" to "Hello").get()
        val call = Backend.calls("ApiEnglishpresence", "getEnglishpreinfolist").single()
        assertEquals(listOf("31", "1", ""), listOf(call.param("p[epkid]"), call.param("p[t]"), call.param("p[epalid]")))
        assertEquals("I see a cat.", a.findViewById<TextView>(R.id.tv_item_english_pager).text)
        val time = a.findViewById<View>(R.id.pager_time)
        // The timer view stays hidden until a recording starts.
        assertEquals(View.INVISIBLE, time.visibility)
        tap(a.findViewById(R.id.english_pager_yuanyin))
        assertEquals(DataSource.toDataSource(ua1), lastAsked())
        // The first tap, on page 0, starts recording and shows the timer.
        tap(a.findViewById(R.id.english_pager_luyin))
        assertEquals(View.VISIBLE, time.visibility)
        val pager = a.findViewById<ViewPager>(R.id.english_mic_viewpager)
        pager.currentItem = 1
        settle()
        // The second tap, now on page 1, ends the recording started on page 0. It asks for an
        // upload token with the lesson id, and the file path is stored on page 0 only.
        tap(a.findViewById(R.id.english_pager_luyin))
        assertEquals("31", Backend.calls("Qiniu", "getUploadToken").single().param("p[epkid]"))
        assertEquals("the cloud's refusal of the upload is told", "上传失败", toast())
        assertTrue("the recording stays with the page it was started on", a.mBean.l[1].path.isNullOrEmpty())
        pager.currentItem = 0
        settle()
        // Back on page 0 the stored path must end in .m4a, and tapping the timer count plays that
        // file.
        val recording = playable(a.mBean.l[0].path)
        assertTrue(recording.endsWith(".m4a"))
        tap(a.findViewById(R.id.english_pager_time_num))
        assertEquals(DataSource.toDataSource(recording), lastAsked())
        // Page 2 hides the recording controls.
        pager.currentItem = 2
        settle()
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.ll_bottom).visibility)
    }

    @Test
    fun H3_leavingWhileRecordingDropsTheRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val mic = launch<Activity_EngLish_Mic>("epkid" to "31", "t" to 2, "name" to "Hello")
        tap(mic.get().findViewById(R.id.english_pager_luyin))
        // The screen is torn down while it is still recording.
        mic.pause().stop().destroy()
        val time = mic.get().mBean.l[0].time
        // More than a second of real time plus settling would change the stored time if the
        // recorder still ran; the time must stay the same and no upload may start.
        Thread.sleep(1100)
        settle(200)
        assertEquals("the recorder no longer runs", time, mic.get().mBean.l[0].time)
        assertEquals(0, Backend.calls("Qiniu", "getUploadToken").size)
    }

    @Test
    fun H3_recordingAsksForTheMicrophone() {
        // Without the permission granted, the record tap only requests RECORD_AUDIO and uploads
        // nothing.
        val a = launch<Activity_EngLish_Mic>("epkid" to "31", "t" to 2, "name" to "Hello").get()
        tap(a.findViewById(R.id.english_pager_luyin))
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(0, Backend.calls("Qiniu", "getUploadToken").size)
    }
}
