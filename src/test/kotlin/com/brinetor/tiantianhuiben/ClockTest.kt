/*
 * Robolectric tests drive the clock-in screens against canned backend replies: the rank page,
 * answering a book question, posting photos with a thought, the classmates' feed with its calendar
 * dialog, one person's paged history, the stage view and the photo browser. DeviceSoundPool stands
 * in for every SoundPool and remembers each pool that loaded a sound, so a test can ask whether a
 * sound was played. Because the load-complete callback is posted to the main looper, a test must
 * settle before asserting a sound. The clearSounds hook empties that shared list and the sticky
 * EventBus events after each test, so one test's state never reaches the next. The private helpers
 * build reply JSON and fake touches, swipes, long-press drags and gallery picks. drawn and
 * cellCentre render a month and read the circle colour at a day's cell.
 */
package com.brinetor.tiantianhuiben

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.SoundPool
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.module.clock.*
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.haibin.calendarview.CalendarView
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSoundPool
import java.io.File
import java.time.Duration
import java.util.Calendar
import javax.imageio.ImageIO

/** The device's sound pool: a loaded sound reports it is ready, as on a phone. */
@Implements(SoundPool::class)
class DeviceSoundPool : ShadowSoundPool() {
    /**
     * Records this pool in the shared list, lets the shadow load the sound, then posts the
     * load-complete notice to the main looper so listeners hear of it only after load has
     * returned. Code that plays a sound once it is loaded therefore runs only after the looper is
     * idled, which is why the tests call settle before checking played.
     */
    @Implementation
    override fun load(context: android.content.Context, resId: Int, priority: Int): Int {
        pools.add(this)
        val id = super.load(context, resId, priority)
        android.os.Handler(Looper.getMainLooper()).post { notifyResourceLoaded(resId, true) }
        return id
    }

    companion object {
        /**
         * Shared by every test in the run; without clearSounds a sound played in one test would
         * still count in the next.
         */
        val pools = mutableListOf<DeviceSoundPool>()
        /**
         * True if any pool that went through load played resId; a pool that never loaded anything
         * is never looked at.
         */
        fun played(resId: Int) = pools.any { it.wasResourcePlayed(resId) }
    }
}

/**
 * Makes every SoundPool the activities create use DeviceSoundPool, so the sound checks see them.
 */
@Config(shadows = [DeviceSoundPool::class])
class ClockTest : AppTest() {
    /**
     * Read once when the test instance is made; all dates these tests send and check are built
     * from it.
     */
    private val today = Calendar.getInstance()
    /**
     * Calendar.MONTH counts from zero, hence the +1: with month index 2 and day 5 this gives the
     * current year followed by -03-05.
     */
    private fun ymd(day: Int) = String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, day)
    private val todayYmd get() = ymd(today.get(Calendar.DAY_OF_MONTH))
    /** A day of this month other than today (today's cell shows the selection, not the mark). */
    private fun notToday(day: Int) = if (day == today.get(Calendar.DAY_OF_MONTH)) day + 1 else day

    @After
    fun clearSounds() {
        DeviceSoundPool.pools.clear()
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Builds a rank reply with one classmate in the list (ids 21) and the user's own state. The
     * pairs in m are appended after the defaults, and the tests pass them to change a default such
     * as day, rk, m, cty or con.
     */
    private fun rank(vararg m: Pair<String, Any?>) = Json.ok("l" to Json.obj(
            "o" to listOf(Json.obj("ids" to "21", "mn" to "小红", "mp" to "", "m" to 0, "tol" to "9", "con" to "3")),
            "m" to Json.obj("day" to 0, "rk" to 3, "con" to "5", "mn" to "小明", "mp" to "", "m" to 2, "cty" to 2,
                    "tol" to "12", "seven" to 0, "sevenday" to "0", *m)))

    /**
     * The name field is the bId prefixed with a fixed word, so each book row is told apart by its
     * ids.
     */
    private fun book(aId: String, bId: String) = Json.obj("aId" to aId, "bId" to bId, "n" to "书$bId", "p" to "")

    /**
     * Builds one page of the feed. day is the only part of the user's own block that varies, and
     * the tests set it to 1 or 0 for done today or not. rows are the classmates' entries.
     */
    private fun feed(day: Int, vararg rows: Any) = Json.ok("l" to Json.obj("o" to rows.toList(),
            "m" to Json.obj("idp" to "p0", "con" to "2", "tol" to 12, "day" to day, "cty" to 2, "m" to 2, "io" to "今天很好",
                    "mp" to "", "mn" to "小明", "mp0" to "", "daytrueinfo" to "认识了新词", "bp" to listOf(book("a1", "b1")), "pp" to listOf("u0"))))

    /**
     * A classmate's entry with like count gg of "5". F3 expects the like label to read 6 after a
     * like.
     */
    private val feedRow = Json.obj("idp" to "p1", "ids" to "21", "m" to 0, "tol" to 5, "con" to "3", "mn" to "小红", "mp" to "",
            "io" to "读得开心", "hb" to "08:00", "bp" to listOf(book("a9", "b9")), "pn" to 0, "pg" to 0, "gg" to "5", "pp" to listOf("u1"))

    /**
     * Each marked date gets n = 1. Day 1 of this month is always appended with n = 0, so a date
     * present with no clock-in is also in the reply, and the tests check that it is not drawn as
     * marked.
     */
    private fun months(vararg marked: String) = Json.ok("l" to marked.map { Json.obj("d" to it, "n" to 1) } + Json.obj("d" to ymd(1), "n" to 0))


    /**
     * Fails unless the intent names cls, then builds that activity from the same intent and runs
     * it through setup before letting 100 ms of queued work run. A null intent or component throws
     * at once.
     */
    private fun <T : Activity> follow(intent: Intent?, cls: Class<T>): T {
        assertEquals(cls.name, intent!!.component!!.className)
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        settle(100)
        return a
    }

    /**
     * Down and up at the same point 50 ms apart, well under the long-press timeout, so the view
     * sees a plain tap.
     */
    private fun touch(v: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    /**
     * Nine events 10 ms apart move x from 90% to 10% of the width (0.9, 0.8 … 0.1). The short,
     * fast leftward sweep makes a pager turn to the next page, and the 500 ms settle lets the
     * scroll finish.
     */
    private fun swipeLeft(v: View) {
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, i: Int) = MotionEvent.obtain(t, t + i * 10, action, v.width * (0.9f - i * 0.1f), v.height / 2f, 0)
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0))
        for (i in 1..7) v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, i))
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 8))
        settle(500)
    }

    /** Long-presses the grid item at [from] and drags it onto the one at [to], as a finger would. */
    private fun drag(rv: RecyclerView, from: Int, to: Int) {
        val a = laidOutRow(rv, from)
        val b = laidOutRow(rv, to)
        val t = SystemClock.uptimeMillis()
        // A child's left and top are in the RecyclerView's own coordinates, so this point is the
        // centre of that child as the RecyclerView receives it.
        fun ev(action: Int, v: View) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, v.left + v.width / 2f, v.top + v.height / 2f, 0)
        rv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, a))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        rv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, b))
        rv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, b))
        rv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, b))
        settle(1000)
    }

    /** A picture file of w x h as the gallery gives it. */
    private fun photo(name: String, w: Int, h: Int): String {
        val file = File(app.cacheDir, name)
        val img = java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until w) for (y in 0 until h) img.setRGB(x, y, (x * 7 + y * 13) * 9973)
        ImageIO.write(img, "png", file)
        return file.path
    }

    /** Picks [paths] in the image selector that a tap on the grid's add tile opened. */
    private fun pickPhotos(a: Activity, grid: RecyclerView, vararg paths: String) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val rows = grid.adapter.itemCount
        tap(laidOutRow(grid, rows - 1))
        val pick = started<MultiImageSelectorActivity>()
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(*paths)))
        settle(100)
    }

    /**
     * The shared setup for the question screens: a logged-in member, two books a1 and a2, and one
     * story st7 with two questions. In these tests row 0 of the question list is the header, so
     * rows 1 and 2 are the two questions.
     */
    private fun clockAnswers() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiPclock", "getPclockBook", Json.ok("l" to listOf(book("a1", "b1"), book("a2", "b2"))))
        Backend.answer("ApiPclock", "getBookQA", Json.ok("i" to Json.obj("id" to "st7", "bt" to "好饿的毛毛虫", "bp" to "",
                "bq" to listOf(Json.obj("n" to "毛毛虫吃了几个苹果？", "p" to ""), Json.obj("n" to "它变成了什么？", "p" to "")))))
    }

    /**
     * Rank page for a member: the request carries the saved token as h, and the header shows
     * stage, membership and place with no VIP button. headview2 opens the user's own history with
     * an empty mid, and a classmate row opens theirs with mid 21.
     */
    @Test
    fun F1_clockRankShowsOwnStateAndLeadsOn() {
        saveLogin()
        Backend.answer("ApiPclock", "getPclockRank", rank())
        Backend.answer("ApiPclock", "getPclockBook", Json.ok("l" to listOf<Any>()))
        val a = launch<ActivityClockRank>().get()
        assertEquals("token1", Backend.calls("ApiPclock", "getPclockRank")[0].param("h"))
        assertEquals("习惯养成期", a.headview.findViewById<TextView>(R.id.tv_jieduan).text.toString())
        assertEquals("会员状态：已是会员了！", a.headview.findViewById<TextView>(R.id.head1_vip).text.toString())
        assertEquals("第3名", a.headview2.findViewById<TextView>(R.id.head2_mingci).text.toString())
        assertEquals(View.GONE, a.headview.findViewById<View>(R.id.to_vip).visibility)
        tap(a.headview.findViewById(R.id.tv_punch_card))
        assertEquals(ActivityQusetionClock::class.java.name, nextStartedClass())
        tap(a.headview.findViewById(R.id.tv_jieduan))
        assertEquals(ActivityStageClock::class.java.name, nextStartedClass())
        tap(a.headview2)
        assertEquals("", nextStarted()!!.getStringExtra("mid"))
        tap(laidOutRow(a.findViewById(R.id.rc_yi), 1))
        val other = started<ActivityMyClock>()
        assertEquals("21", other.getStringExtra("mid"))
        tap(a.findViewById(R.id.rl_nav_right))
        assertEquals(ActivityClock::class.java.name, nextStartedClass())
    }

    /**
     * day 1 makes the punch button read as done and start nothing. rk 0 hides the place, and seven
     * 1 with sevenday "12" shows the trial text. m 0 shows the non-member text with a VIP button,
     * and a 1301 reply ends in the already-clocked-in toast.
     */
    @Test
    fun F1_doneTodayTrialAndNonMemberStates() {
        saveLogin()
        Backend.answer("ApiPclock", "getPclockBook", Json.ok("l" to listOf<Any>()))
        Backend.answer("ApiPclock", "getPclockRank", rank("day" to 1, "rk" to 0, "seven" to 1, "sevenday" to "12"))
        var a = launch<ActivityClockRank>().get()
        assertEquals("已打卡", a.headview.findViewById<TextView>(R.id.tv_punch_card).text.toString())
        tap(a.headview.findViewById(R.id.tv_punch_card))
        assertNull(nextStarted())
        assertEquals(View.GONE, a.headview2.findViewById<View>(R.id.head2_mingci).visibility)
        assertEquals("会员状态：体验会员还剩12天！", a.headview.findViewById<TextView>(R.id.head1_vip).text.toString())
        Backend.answer("ApiPclock", "getPclockRank", rank("m" to 0))
        a = launch<ActivityClockRank>().get()
        assertEquals("会员状态：还不是会员哦！", a.headview.findViewById<TextView>(R.id.head1_vip).text.toString())
        tap(a.headview.findViewById(R.id.to_vip))
        assertEquals(OneToVipActivity::class.java.name, nextStartedClass())
        Backend.answer("ApiPclock", "getPclockRank", Json.code(1301))
        launch<ActivityClockRank>()
        assertEquals("今天已打过卡了哦", toast())
    }

    /**
     * The whole daily path: pick the first question, get it right, post two photos reordered by
     * drag with a thought, then land on the feed. The feed replies are set just before following,
     * because that screen requests them when it starts.
     */
    @Test
    fun F2_dailyClockInWithPhotosAndThought() {
        clockAnswers()
        Backend.answer("ApiPclock", "getStoryAnswer", Json.ok("i" to Json.obj("vl" to "1", "mg" to "好饿的毛毛虫")))
        Backend.answer("ApiPclock", "addPclock", Json.ok())
        val a = launch<ActivityQusetionClock>().get()
        // With no book chosen, the first book's aId is used for the questions.
        assertEquals("a1", Backend.calls("ApiPclock", "getBookQA")[0].param("p[aId]"))
        val questions = a.findViewById<RecyclerView>(R.id.rc_question)
        assertEquals("好饿的毛毛虫", a.headview.findViewById<TextView>(R.id.tv_quetion_head).text.toString())
        assertEquals("毛毛虫吃了几个苹果？", laidOutRow(questions, 1).findViewById<TextView>(R.id.tv_item_clock_question).text.toString())
        tap(laidOutRow(questions, 1))
        val answer = Backend.calls("ApiPclock", "getStoryAnswer")[0]
        // st is the tapped question's row number and stid the story's id.
        assertEquals(listOf("1", "st7"), listOf(answer.param("p[st]"), answer.param("p[stid]")))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("通过今日读书：好饿的毛毛虫", dialog.findViewById<TextView>(R.id.tv_question).text.toString())
        // Lets the posted load notice run so the right-answer sound can play.
        settle(100)
        assertTrue(DeviceSoundPool.played(R.raw.clock_right))
        tap(dialog.findViewById(R.id.tv_question_sure))
        assertTrue(a.isFinishing)
        val post = follow(nextStarted(), ActivityQuestionToClock::class.java)
        assertArrayEquals(arrayOf("a1"), post.intent.getStringArrayExtra("arr"))
        val grid = post.findViewById<RecyclerView>(R.id.rc_release)
        pickPhotos(post, grid, photo("first.png", 40, 30), photo("second.png", 640, 480))
        assertEquals(3, grid.adapter.itemCount)
        // Dragging the first photo onto the add tile moves it to second place. The add tile stays
        // last, stored as the literal "add" in the adapter's data.
        drag(grid, 0, 2)
        assertEquals(listOf("second.png", "first.png", "add"), post.adapter.data.map { File(it).name })
        post.findViewById<EditText>(R.id.et_splendid).setText("毛毛虫真能吃")
        tap(post.findViewById(R.id.newquestion_enter))
        val sent = Backend.calls("ApiPclock", "addPclock").single()
        assertEquals(listOf("a1"), sent.params["p[ids][]"])
        assertEquals(listOf("毛毛虫真能吃", "1", "st7"), listOf(sent.param("p[io]"), sent.param("p[ro]"), sent.param("p[stid]")))
        // Files are keyed by their place in the grid, so 0 is now the 640x480 picture and must be
        // the larger upload.
        assertEquals(setOf("0", "1"), sent.files.keys)
        assertTrue(sent.files["0"]!! > sent.files["1"]!!)
        Backend.answer("ApiPclock", "getMonth", months())
        Backend.answer("ApiPclock", "getPclockList", feed(1))
        follow(nextStarted(), ActivityClock::class.java)
        assertTrue(DeviceSoundPool.played(R.raw.card))
    }

    /**
     * A wrong answer (vl 0) shows the retry dialog and its sound. The retry button only closes it.
     * After a right answer, the return button posts the answer alone: p[ro] is absent, and ids
     * carry the book picked from the list.
     */
    @Test
    fun F2_wrongAnswerThenAnswerOnlyPost() {
        clockAnswers()
        Backend.answer("ApiPclock", "getStoryAnswer", Json.ok("i" to Json.obj("vl" to "0", "mg" to "")))
        Backend.answer("ApiPclock", "addPclock", Json.ok("i" to Json.obj("vl" to "", "mg" to "")))
        val a = launch<ActivityQusetionClock>().get()
        // Choosing the second book reloads the questions with its aId.
        tap(laidOutRow(a.findViewById(R.id.rc_book), 1))
        assertEquals("a2", Backend.calls("ApiPclock", "getBookQA").last().param("p[aId]"))
        val questions = a.findViewById<RecyclerView>(R.id.rc_question)
        // Row 2 is the second question, so p[st] is "2".
        tap(laidOutRow(questions, 2))
        assertEquals("2", Backend.calls("ApiPclock", "getStoryAnswer")[0].param("p[st]"))
        val wrong = ShadowDialog.getLatestDialog()
        assertEquals("回到书中找找答案吧~", wrong.findViewById<TextView>(R.id.tv_question).text.toString())
        settle(100)
        assertTrue(DeviceSoundPool.played(R.raw.clock_wrong))
        tap(wrong.findViewById(R.id.tv_question_reanswer))
        assertFalse(wrong.isShowing)
        Backend.answer("ApiPclock", "getStoryAnswer", Json.ok("i" to Json.obj("vl" to "1", "mg" to "x")))
        tap(laidOutRow(questions, 1))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_question_return))
        val sent = Backend.calls("ApiPclock", "addPclock").single()
        assertEquals(listOf("1", "st7", null), listOf(sent.param("p[st]"), sent.param("p[stid]"), sent.param("p[ro]")))
        assertEquals(listOf("a2"), sent.params["p[ids][]"])
        assertEquals(ActivityClock::class.java.name, nextStartedClass())
        assertTrue(a.isFinishing)
    }

    /**
     * Posting checks for a photo before the thought and sends nothing until both are present. A
     * 1301 reply toasts and keeps the screen open. Pressing back then sends a second addPclock
     * with just the answer, built from the st, stid and arr extras.
     */
    @Test
    fun F2_postChecksBackPostsAnswerAndAlreadyDone() {
        clockAnswers()
        Backend.answer("ApiPclock", "addPclock", Json.code(1301))
        val post = launch<ActivityQuestionToClock>("arr" to arrayOf("a2"), "st" to "2", "stid" to "st7").get()
        tap(post.findViewById(R.id.newquestion_enter))
        assertEquals("请至少选择一张照片", toast())
        pickPhotos(post, post.findViewById(R.id.rc_release), photo("one.png", 20, 20))
        tap(post.findViewById(R.id.newquestion_enter))
        assertEquals("填写些想法吧！", toast())
        assertTrue(Backend.calls("ApiPclock", "addPclock").isEmpty())
        post.findViewById<EditText>(R.id.et_splendid).setText("好")
        tap(post.findViewById(R.id.newquestion_enter))
        assertEquals("今天已打过卡了哦", toast())
        assertFalse(post.isFinishing)
        post.onBackPressed()
        settle()
        // Index 1 because call 0 was the refused full post.
        val answerOnly = Backend.calls("ApiPclock", "addPclock")[1]
        assertEquals(listOf("2", "st7", listOf("a2")), listOf(answerOnly.param("p[st]"), answerOnly.param("p[stid]"), answerOnly.params["p[ids][]"]))
    }

    /**
     * A non-member gets the VIP banner, and the book list is never requested. Tapping the banner
     * opens the VIP screen unless the saved switches carry a message for it, in which case that
     * message is toasted and nothing starts.
     */
    @Test
    fun F2_nonMemberSeesBannerGatedBySwitch() {
        clockAnswers()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mc" to 0))
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches())
        val a = launch<ActivityQusetionClock>().get()
        val top = a.findViewById<TextView>(R.id.tv_top)
        assertEquals("VIP会员专享\n点此成为会员享受阅读专项能力提升计划！", top.text.toString())
        assertTrue(Backend.calls("ApiPclock", "getPclockBook").isEmpty())
        tap(top)
        assertEquals(OneToVipActivity::class.java.name, nextStartedClass())
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches(5 to "借阅维护中"))
        tap(top)
        assertEquals("借阅维护中", toast())
        assertNull(nextStarted())
    }

    /**
     * The feed asks for page 1 of today's date. The header sums come from the feed's own block
     * (tol 12, con 2), and row 1 is the classmate. A second like tap neither sends again nor
     * raises the count past 6. The row is looked up again after each tap so each check reads the
     * view bound at that moment.
     */
    @Test
    fun F3_classmatesFeedByDateAndLikes() {
        saveLogin()
        val marked = notToday(2)
        Backend.answer("ApiPclock", "getMonth", months(ymd(marked)))
        Backend.answer("ApiPclock", "getPclockList", feed(1, feedRow))
        Backend.answer("ApiPclock", "setPclockGood", Json.ok())
        val a = launch<ActivityClock>().get()
        assertEquals(listOf("1", todayYmd), Backend.calls("ApiPclock", "getPclockList")[0].let { listOf(it.param("p[pg]"), it.param("p[ymd]")) })
        val list = a.findViewById<RecyclerView>(R.id.rc_clock)
        assertEquals("累计打卡12天 连续打卡2天", a.head2.findViewById<TextView>(R.id.tv_conti_clock).text.toString())
        val item = laidOutRow(list, 1)
        assertEquals("连续打卡5天", item.findViewById<TextView>(R.id.tv_leiji).text.toString())
        tap(item.findViewById(R.id.ll_clockitem_zan))
        tap(laidOutRow(list, 1).findViewById(R.id.ll_clockitem_zan))
        assertEquals("6", laidOutRow(list, 1).findViewById<TextView>(R.id.tv_clockitem_zan).text.toString())
        assertEquals(listOf("p1"), Backend.calls("ApiPclock", "setPclockGood").map { it.param("p[idp]") })
        tap(laidOutRow(laidOutRow(list, 1).findViewById(R.id.rc_clock_book), 0))
        assertEquals("b9", nextStarted()!!.getStringExtra("bId"))
        tap(laidOutRow(list, 1).findViewById(R.id.iv_head))
        assertEquals("21", nextStarted()!!.getStringExtra("mid"))
        tap(laidOutRow(laidOutRow(list, 1).findViewById(R.id.rv_image), 0))
        val photos = nextStarted()!!
        assertEquals(listOf("p1", 0), listOf(photos.getStringExtra("idp"), photos.getIntExtra("location", -1)))

        tap(a.findViewById(R.id.nav_title))
        val dialog = ShadowDialog.getLatestDialog()
        // The calendar's first child is the month view that draws the cells, so its circles can be
        // read by drawn.
        val month = dialog.findViewById<CalendarView>(R.id.dialog_calendarView).getChildAt(0) as ClockClandarView
        val cells = drawn(month)
        assertEquals(0xFF13ACF0.toInt(), cells(marked))
        assertNotEquals(0xFF13ACF0.toInt(), cells(notToday(1)))
        // Picking a marked day sets it as the title, reloads the feed for that date and closes the
        // dialog.
        tapDay(month, marked)
        assertEquals(ymd(marked), a.findViewById<TextView>(R.id.nav_title).text.toString())
        assertEquals(ymd(marked), Backend.calls("ApiPclock", "getPclockList").last().param("p[ymd]"))
        assertFalse(dialog.isShowing)
    }

    /** Draws [month] as the screen would; gives the colour of the circle drawn in a day's cell, if any. */
    private fun drawn(month: View): (Int) -> Int? {
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        month.layout(0, 0, 700, 600)
        val canvas = Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888))
        month.draw(canvas)
        val circles = shadowOf(canvas).let { c -> (0 until c.circlePaintHistoryCount).map { c.getDrawnCircle(it) } }
        return { day -> val (x, y) = cellCentre(day); circles.lastOrNull { it.centerX == x && it.centerY == y }?.paint?.color }
    }

    /**
     * Assumes weeks start on Sunday and cells of 100 by 100 px at the 700x600 size used by drawn.
     * For a month starting on a Wednesday (DAY_OF_WEEK 4), day 10 gives i = 3 + 9 = 12: column 12
     * % 7 = 5 and row 12 / 7 = 1, so the centre is (550, 150).
     */
    private fun cellCentre(day: Int): Pair<Float, Float> {
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        val i = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1
        return Pair(i % 7 * 100 + 50f, i / 7 * 100 + 50f)
    }

    private fun tapDay(month: View, day: Int) {
        val (x, y) = cellCentre(day)
        touch(month, x, y)
    }

    /**
     * With day 0 the first row invites a clock-in and its photo opens the question screen. After a
     * refresh with a classmate row, the first row tells the user they have not clocked in today. A
     * date whose feed is empty shows only the no-record text.
     */
    @Test
    fun F3_todayNotDoneAndEmptyDays() {
        saveLogin()
        Backend.answer("ApiPclock", "getMonth", months())
        Backend.answer("ApiPclock", "getPclockList", feed(0))
        val a = launch<ActivityClock>().get()
        val list = a.findViewById<RecyclerView>(R.id.rc_clock)
        tap(laidOutRow(list, 0).findViewById(R.id.iv_photo))
        assertEquals(ActivityQusetionClock::class.java.name, nextStartedClass())
        Backend.answer("ApiPclock", "getPclockList", feed(0, feedRow))
        a.onRefresh()
        settle()
        assertEquals("您今天还没打卡哦，赶快打卡吧！", laidOutRow(list, 0).findViewById<TextView>(R.id.tv_other).text.toString())
        Backend.answer("ApiPclock", "getPclockList", feed(0))
        tap(a.findViewById(R.id.nav_title))
        // drawn is called for its layout, so the month has its size before the tap lands on a
        // cell.
        tapDay(ShadowDialog.getLatestDialog().findViewById<CalendarView>(R.id.dialog_calendarView).getChildAt(0).also { drawn(it) }, notToday(1))
        assertEquals(listOf("这一天没有打卡记录"), texts(laidOutRow(list, 0)))
    }

    /**
     * One person's history: the mId and name come from the extras, a book opens its detail page
     * and a photo opens at its position. Bringing row 3 into view asks for page 2. After that page
     * fails with 1301, tapping row 3 asks for page 2 again instead of moving on. The empty reply
     * adds nothing, so three records remain.
     */
    @Test
    fun F4_onePersonsHistoryPaged() {
        saveLogin()
        val record = Json.obj("idp" to "p5", "ids" to "21", "ymd" to "03月08日", "io" to "", "daytrueinfo" to "会数数了",
                "pp" to listOf("u1", "u2"), "bp" to listOf(book("a3", "b3")), "pn" to 0)
        Backend.answer("ApiPclock", "getPclockRecord", Json.ok("l" to listOf(record, record, record)))
        val a = launch<ActivityMyClock>("mid" to "21", "name" to "小红").get()
        val pages = { Backend.calls("ApiPclock", "getPclockRecord").map { it.param("p[pg]") } }
        assertEquals("21", Backend.calls("ApiPclock", "getPclockRecord")[0].param("p[mId]"))
        assertEquals("小红", a.findViewById<TextView>(R.id.nav_title).text.toString())
        val list = a.findViewById<RecyclerView>(R.id.rc_myclock)
        val item = laidOutRow(list, 0)
        assertEquals("03月08日", item.findViewById<TextView>(R.id.tv_myclock_time).text.toString())
        assertEquals(View.GONE, item.findViewById<View>(R.id.tv_gxtop).visibility)
        tap(laidOutRow(item.findViewById(R.id.rc_clock_book), 0))
        assertEquals(BookDetailActivity::class.java.name, nextStarted()!!.component!!.className)
        tap(laidOutRow(laidOutRow(list, 0).findViewById(R.id.rv_image), 1))
        assertEquals(1, nextStarted()!!.getIntExtra("location", -1))
        assertEquals(listOf("1"), pages())
        Backend.answer("ApiPclock", "getPclockRecord", Json.code(1301))
        laidOutRow(list, 3)
        assertEquals(listOf("1", "2"), pages())
        Backend.answer("ApiPclock", "getPclockRecord", Json.ok("l" to listOf<Any>()))
        tap(laidOutRow(list, 3))
        settle(100)
        assertEquals(listOf("1", "2", "2"), pages())
        assertEquals(3, a.adapter.data.size)
    }

    /**
     * cty 3 with con 8 shows only the third stage row (ll_stage2). The month label is the current
     * month counted from 1, and only the marked day's cell has the marked colour.
     */
    @Test
    fun F5_stageAndCalendar() {
        saveLogin()
        val marked = notToday(3)
        Backend.answer("ApiPclock", "getMonth", months(ymd(marked)))
        Backend.answer("ApiPclock", "getPclockRank", rank("cty" to 3, "con" to "8"))
        val a = launch<ActivityStageClock>().get()
        assertEquals((today.get(Calendar.MONTH) + 1).toString(), a.findViewById<TextView>(R.id.clock_month).text.toString())
        assertEquals("已连续打卡8天", a.findViewById<TextView>(R.id.tv_clock_num2).text.toString())
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.GONE), listOf(R.id.ll_stage4, R.id.ll_stage3, R.id.ll_stage2, R.id.ll_stage1).map { a.findViewById<View>(it).visibility })
        val cells = drawn(a.findViewById<CalendarView>(R.id.calendarView).getChildAt(0))
        assertEquals(0xFF13ACF0.toInt(), cells(marked))
        assertNotEquals(0xFF13ACF0.toInt(), cells(marked + 1))
    }

    /**
     * For cty 1 to 4, single fails unless exactly one stage row is visible, and that row must
     * contain the stage name at the matching index.
     */
    @Test
    fun F5_stageRowsCarryTheRankNames() {
        saveLogin()
        Backend.answer("ApiPclock", "getMonth", months())
        for ((cty, name) in listOf("兴趣培养期", "习惯养成期", "习惯稳定期", "自我成长期").withIndex()) {
            Backend.answer("ApiPclock", "getPclockRank", rank("cty" to cty + 1, "con" to "8"))
            val a = launch<ActivityStageClock>().get()
            val shown = listOf(R.id.ll_stage4, R.id.ll_stage3, R.id.ll_stage2, R.id.ll_stage1).map { a.findViewById<View>(it) }
            assertTrue(texts(shown.single { it.visibility == View.VISIBLE }).contains(name))
        }
    }

    /**
     * Opening at location 1 of three shows 2/3, and a swipe moves to 3/3. Save toasts and
     * broadcasts a media scan for a non-empty file in a folder named image. Tapping the picture of
     * page 2, found by its position tag, closes the browser.
     */
    @Test
    fun F6_viewAndSavePhotos() {
        saveLogin()
        val urls = (1..3).map { Backend.file("/img/$it.png", File(photo("s$it.png", 30 * it, 20)).readBytes()) }
        Backend.answer("ApiPclock", "getPclockPhoto", Json.ok("l" to urls.map { Json.obj("p" to it) }))
        val a = launch<ClockBrowserActivity>("idp" to "p1", "location" to 1).get()
        assertEquals("p1", Backend.calls("ApiPclock", "getPclockPhoto")[0].param("p[idp]"))
        assertEquals("2/3", a.findViewById<TextView>(R.id.imagebrowse_hint).text.toString())
        val pager = a.findViewById<android.support.v4.view.ViewPager>(R.id.imagebrowse_viewpager)
        swipeLeft(pager)
        assertEquals("3/3", a.findViewById<TextView>(R.id.imagebrowse_hint).text.toString())
        tap(a.findViewById(R.id.imagebrowse_save))
        settle(500)
        assertEquals("保存成功", toast())
        val scan = shadowOf(app).broadcastIntents.single { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        val saved = File(scan.data!!.path!!)
        assertEquals("image", saved.parentFile.name)
        assertTrue(saved.length() > 0)
        val image = pager.findViewWithTag<View>(2).findViewById<View>(R.id.image_browse_image)
        touch(image, 1f, 1f)
        assertTrue(a.isFinishing)
    }

    /**
     * The older photo clock-in requests the book index with ecp 1, posts the picked book with one
     * photo and opens the feed. A non-member sees the notice in tv_read, and a recommended book
     * leads to choosing a plan. The record screen's title is checked last.
     */
    @Test
    fun F7_oldPhotoClockInAndRecordScreens() {
        clockAnswers()
        Backend.answer("ApiNewindex", "showIndex", Json.ok("l" to listOf<Any>()))
        Backend.answer("ApiPclock", "addPclock", Json.ok())
        val a = launch<ActivityReleaseClock>().get()
        assertEquals("1", Backend.calls("ApiNewindex", "showIndex")[0].param("p[ecp]"))
        val books = a.findViewById<RecyclerView>(R.id.rc_book)
        tap(laidOutRow(books, 1))
        pickPhotos(a, a.findViewById(R.id.rc_release), photo("r.png", 20, 20))
        a.findViewById<EditText>(R.id.et_splendid).setText("读完了")
        tap(a.findViewById(R.id.newquestion_enter))
        val sent = Backend.calls("ApiPclock", "addPclock").single()
        assertEquals(listOf("a1"), sent.params["p[ids][]"])
        assertEquals(setOf("0"), sent.files.keys)
        assertEquals(ActivityClock::class.java.name, nextStartedClass())

        Backend.answer("ApiPclock", "getPclockBook", Json.ok("l" to listOf<Any>()))
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mc" to 0))
        Backend.answer("ApiNewindex", "showIndex", Json.ok("l" to listOf(Json.obj("book_id" to "b8", "book_name" to "", "book_bjtj" to "",
                "book_pic" to "", "abid" to 0, "lnum" to 0, "cnum" to 0, "pp" to "", "abname" to "", "guide" to 0, "bb" to "", "vocie" to ""))))
        val b = launch<ActivityReleaseClock>().get()
        assertEquals("您还不是会员（会员借阅的图书可在此快速选择）", b.findViewById<TextView>(R.id.tv_read).text.toString())
        tap(laidOutRow(b.findViewById(R.id.rc_rec_book), 0))
        assertEquals(SelectVipActivity::class.java.name, nextStartedClass())

        val record = launch<ActivityClockRecord>().get()
        assertEquals("打卡记录", record.findViewById<TextView>(R.id.nav_title).text.toString())
    }

    /**
     * After one photo, row 1 is the add tile. Cancelling the selector must leave it working, and
     * the last started call expects a second selector to have opened.
     */
    @Test
    fun F2_addTileAfterCancelledPicker() {
        clockAnswers()
        val post = launch<ActivityQuestionToClock>("arr" to arrayOf("a2"), "st" to "2", "stid" to "st7").get()
        val grid = post.findViewById<RecyclerView>(R.id.rc_release)
        pickPhotos(post, grid, photo("one.png", 20, 20))
        tap(laidOutRow(grid, 1))
        shadowOf(post).receiveResult(started<MultiImageSelectorActivity>(), Activity.RESULT_CANCELED, null)
        tap(row(grid, 1))
        started<MultiImageSelectorActivity>()
    }

    /**
     * No month reply is set, yet the calendar dialog must still open.
     */
    @Test
    fun F3_calendarBeforeMonthsLoad() {
        saveLogin()
        Backend.answer("ApiPclock", "getPclockList", feed(1))
        val a = launch<ActivityClock>().get()
        tap(a.findViewById(R.id.nav_title))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * Each save press, 500 ms apart, must give its own media scan broadcast, so two presses give
     * two.
     */
    @Test
    fun F6_saveAgain() {
        saveLogin()
        val url = Backend.file("/img/1.png", File(photo("s1.png", 30, 20)).readBytes())
        Backend.answer("ApiPclock", "getPclockPhoto", Json.ok("l" to listOf(Json.obj("p" to url))))
        val save = launch<ClockBrowserActivity>("idp" to "p1", "location" to 0).get().findViewById<View>(R.id.imagebrowse_save)
        repeat(2) { touch(save, 1f, 1f); settle(500) }
        assertEquals(2, shadowOf(app).broadcastIntents.count { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE })
    }
}
