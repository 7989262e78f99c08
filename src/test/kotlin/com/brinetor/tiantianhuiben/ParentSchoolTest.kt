/*
 * Robolectric tests for the parent-school screens: the hub tiles and their header gate, parenting
 * articles with comments and paging, the hundred-questions list, asking and answering expert
 * questions, and the lessons playlist. Each test first registers canned Backend answers by API
 * class and method. It then launches an activity through the AppTest helpers and drives it with
 * taps and typed text. Finally it checks started intents, toasts, view states and the requests
 * listed by Backend.calls. Recorded calls are read by index, so tests that look for a later
 * request first take the current count as a baseline.
 */
package com.brinetor.tiantianhuiben

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.article.ArticleActivity
import com.brinetor.tiantianhuiben.module.article.ArticleDetailActivity
import com.brinetor.tiantianhuiben.module.bedtime.AudioPlayer
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.module.parent_class.ParentClassActivity
import com.brinetor.tiantianhuiben.module.parent_class.ParentSchoolActivity
import com.brinetor.tiantianhuiben.module.question.HundredQuetionActivity
import com.brinetor.tiantianhuiben.module.question.HundredQuetionDetailsActivity
import com.brinetor.tiantianhuiben.module.question.MyQuestionActivity
import com.brinetor.tiantianhuiben.module.question.NewQuestionActivity
import com.brinetor.tiantianhuiben.module.question.QuestionActivity
import com.brinetor.tiantianhuiben.module.question.QuestionDetailActivity
import com.brinetor.tiantianhuiben.module.question.SeeNewAnswerActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class ParentSchoolTest : AppTest() {
    /**
     * Runs before every test: saves a login and the default switch JSON under Constant.SWITCH_ALL.
     * J1_headerGates later overwrites that key to get the closed-evaluation toast.
     */
    @Before
    fun login() {
        saveLogin()
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches())
    }

    @Test
    fun J1_parentSchool() {
        // With ncp 2, the fourth tile (school_bind) is expected to open Activity_Pre_Evaluation,
        // not the English or invite screens reached in J1_headerGates.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("ncp" to "2"))
        val a = launch<ParentSchoolActivity>().get()
        assertEquals("家长学校", a.findViewById<TextView>(R.id.nav_title).text)
        // Each tile is tapped in turn on the same activity instance, and nextStartedClass must
        // return the screen started by that one tap.
        for ((tile, screen) in listOf(R.id.iv_school_yuer to ArticleActivity::class, R.id.iv_school_weike to ParentClassActivity::class,
                R.id.iv_school_dayi to HundredQuetionActivity::class, R.id.school_bind to Activity_Pre_Evaluation::class)) {
            tap(a.findViewById(tile))
            assertEquals(screen.java.name, nextStartedClass())
        }
    }

    @Test
    fun J1_headerGates() {
        // lang 1 with nccp 2: the bind button is visible and opens the English pre-evaluation
        // screen.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("lang" to "1", "ncp" to "1", "nccp" to "2"))
        var bind = launch<ParentSchoolActivity>().get().findViewById<View>(R.id.school_bind)
        assertEquals(View.VISIBLE, bind.visibility)
        tap(bind)
        assertEquals(Activity_Pre_Eng_Evaluation::class.java.name, nextStartedClass())
        // Only nccp changes, to 1, and the button is expected INVISIBLE rather than GONE, so it
        // still takes its space in the header.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("lang" to "1", "ncp" to "1", "nccp" to "1"))
        assertEquals(View.INVISIBLE, launch<ParentSchoolActivity>().get().findViewById<View>(R.id.school_bind).visibility)
        // A switch entry at key 2 carrying a message makes the tap show that message as a toast
        // instead of starting a screen.
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches(2 to "测评未开放"))
        tap(launch<ParentSchoolActivity>().get().findViewById(R.id.school_bind))
        assertEquals("测评未开放", toast())
        // Even with the closed-evaluation switch still stored, a login saved with reg 0 shows the
        // button again and routes it to BindInviteActivity.
        saveLogin("reg" to "0")
        bind = launch<ParentSchoolActivity>().get().findViewById(R.id.school_bind)
        assertEquals(View.VISIBLE, bind.visibility)
        tap(bind)
        assertEquals(BindInviteActivity::class.java.name, nextStartedClass())
    }

    /**
     * One comment row whose text is the name with a fixed prefix, so each comment can be found by
     * its own text in the list.
     */
    private fun comment(name: String) = Json.obj("sid" to "1", "mid" to "2", "pl" to "说得好$name", "sj" to "昨天", "name" to name, "p" to "")

    /**
     * getSofcon body: m is set at the top level, 100 for a plain load and 885 for the load that
     * also shows the reading-points toast. pl defaults to one comment so the list is not empty.
     */
    private fun articleDetail(m: Int, pl: List<Any> = listOf(comment("小红"))) = Json.obj("s" to 1, "m" to m, "i" to Json.obj("pl" to pl,
            "rw" to Json.obj("stid" to "41", "t" to "怎样陪孩子读书", "con" to "<p>正文</p>", "aut" to "李老师", "ck" to "9", "plnum" to "1", "sj" to ""))).toString()

    @Test
    fun J2_articlesAndComments() {
        // A single article whose stid 41 matches articleDetail, so the detail request can be
        // checked against the tapped row.
        Backend.answer("ApiSoftwen", "getSoftwen", Json.ok("l" to listOf(Json.obj("stid" to "41", "t" to "怎样陪孩子读书",
                "ab" to "", "img" to "", "aut" to "李老师", "ck" to "9", "yd" to "", "sj" to "2018-03-01"))))
        Backend.answer("ApiSoftwen", "getSofcon", articleDetail(100))
        Backend.answer("ApiSoftwen", "addSofcon", Json.ok())
        val list = launch<ArticleActivity>().get()
        assertEquals("1", Backend.calls("ApiSoftwen", "getSoftwen")[0].param("p[pg]"))
        val rv = list.findViewById<RecyclerView>(R.id.article_recycler)
        // Only the row texts that hold the author or the title are kept; the author is expected
        // with the "文/" prefix.
        assertEquals(listOf("怎样陪孩子读书", "文/李老师"), texts(row(rv, 0)).filter { it.contains("李") || it.contains("读书") })
        tap(row(rv, 0))
        val a = follow<ArticleDetailActivity>()
        assertEquals("怎样陪孩子读书", a.findViewById<TextView>(R.id.nav_title).text)
        // The detail's first getSofcon request must carry the tapped article's stid and page 1.
        val first = Backend.calls("ApiSoftwen", "getSofcon")[0]
        assertEquals(listOf("41", "1"), listOf(first.param("p[stid]"), first.param("p[pg]")))
        assertEquals("1", a.findViewById<TextView>(R.id.articledetail_pl_num).text)
        assertTrue(texts(a.findViewById(R.id.articledetail_recycler)).contains("说得好小红"))
        val box = a.findViewById<EditText>(R.id.articledetail_comment_content)
        // A whitespace-only comment must be rejected before any addSofcon request is sent.
        box.setText("  ")
        tap(a.findViewById(R.id.articledetail_pl_enter))
        assertEquals(0, Backend.calls("ApiSoftwen", "addSofcon").size)
        box.setText("很有用")
        // Baseline count of detail loads, so the reload caused by posting can be found by its
        // index.
        val loads = Backend.calls("ApiSoftwen", "getSofcon").size
        tap(a.findViewById(R.id.articledetail_pl_enter))
        val sent = Backend.calls("ApiSoftwen", "addSofcon").single()
        assertEquals(listOf("41", "很有用"), listOf(sent.param("p[stid]"), sent.param("p[pl]")))
        // After a successful post, the screen reloads from page 1 and clears the input box.
        assertEquals("1", Backend.calls("ApiSoftwen", "getSofcon")[loads].param("p[pg]"))
        assertEquals("", box.text.toString())
    }

    @Test
    fun J2_commentAfterTheLastPageReopensPaging() {
        Backend.answer("ApiSoftwen", "getSofcon", articleDetail(100))
        Backend.answer("ApiSoftwen", "addSofcon", Json.ok())
        // Launched directly with stid and title extras, skipping the list screen.
        val a = launch<ArticleDetailActivity>("stid" to "41", "title" to "怎样陪孩子读书").get()
        // The next page comes back with no comments, which ends paging; settle lets that load
        // finish.
        Backend.answer("ApiSoftwen", "getSofcon", articleDetail(100, listOf()))
        a.onLoadMoreRequested()
        settle()
        // A full page is answered again, so the reload after posting is followed by a page-2 load.
        Backend.answer("ApiSoftwen", "getSofcon", articleDetail(100))
        a.findViewById<EditText>(R.id.articledetail_comment_content).setText("很有用")
        val loads = Backend.calls("ApiSoftwen", "getSofcon").size
        tap(a.findViewById(R.id.articledetail_pl_enter))
        // The two requests after the post ask for pages 1 and 2, showing that posting resets the
        // ended paging so load-more runs again.
        assertEquals(listOf("1", "2"), Backend.calls("ApiSoftwen", "getSofcon").drop(loads).take(2).map { it.param("p[pg]") })
    }

    @Test
    fun J2_readingPointsStillShowTheArticle() {
        // With m 885 the detail still renders: the points toast appears and the comment list is
        // filled.
        Backend.answer("ApiSoftwen", "getSofcon", articleDetail(885))
        val a = launch<ArticleDetailActivity>("stid" to "41", "title" to "怎样陪孩子读书").get()
        assertEquals("恭喜您阅读育儿宝典，积分加1", toast())
        assertTrue(texts(a.findViewById(R.id.articledetail_recycler)).contains("说得好小红"))
    }

    @Test
    fun J3_hundredQuestions() {
        Backend.answer("ApiMemberpro", "getQuestiontypeList", Json.ok("l" to listOf(Json.obj("oqtid" to "3", "oqtn" to "阅读习惯"))))
        Backend.answer("ApiMemberpro", "getQuestionList", Json.ok("l" to listOf(Json.obj("oqlid" to "1", "oqlq" to "孩子不爱读书怎么办？", "oqla" to "每天固定时间一起读。"))))
        val types = launch<HundredQuetionActivity>().get()
        val rv = types.findViewById<RecyclerView>(R.id.rv_hundred_question)
        assertEquals(listOf("阅读习惯"), texts(rv))
        tap(row(rv, 0))
        val a = follow<HundredQuetionDetailsActivity>()
        // The type's oqtid 3 must come back as p[oqt_id] in the question-list request.
        assertEquals("3", Backend.calls("ApiMemberpro", "getQuestionList").single().param("p[oqt_id]"))
        val item = row(a.findViewById(R.id.rv_hundred_details), 0)
        assertEquals("孩子不爱读书怎么办？", item.findViewById<TextView>(R.id.tv_item_parent).text)
        val answer = item.findViewById<TextView>(R.id.child_txt)
        // Answers start collapsed; each tap on rl_click toggles the answer between GONE and
        // VISIBLE.
        assertEquals(View.GONE, answer.visibility)
        tap(item.findViewById(R.id.rl_click))
        assertEquals(View.VISIBLE, answer.visibility)
        assertEquals("每天固定时间一起读。", answer.text)
        tap(item.findViewById(R.id.rl_click))
        assertEquals(View.GONE, answer.visibility)
        tap(a.findViewById(R.id.question_bottom))
        started<NewQuestionActivity>()
    }

    /**
     * Writes a 40x40 PNG into the cache dir and returns its path, so the picker result points at
     * real image files.
     */
    private fun picture(name: String) = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    @Test
    fun J4_askAnExpert() {
        // Grants the storage and camera permissions up front, so tapping a photo slot goes
        // straight to MultiImageSelectorActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        Backend.answer("ApiMemberpro", "setProblem", Json.code(886))
        val a = launch<NewQuestionActivity>().get()
        val send = a.findViewById<View>(R.id.newquestion_enter)
        // Sending with empty content only shows a toast and sends no setProblem request.
        tap(send)
        assertEquals("请输入问题内容", toast())
        assertEquals(0, Backend.calls("ApiMemberpro", "setProblem").size)
        tap(a.findViewById(R.id.newquestion_photo1))
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(MultiImageSelectorActivity::class.java.name, pick.intent.component!!.className)
        // Returns three picked images, filling every slot, so the third delete button becomes
        // visible.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(picture("a.png"), picture("b.png"), picture("c.png"))))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.newquestion_delete3).visibility)
        // Deleting the first of three photos leaves two: slot 3's delete button hides and slot 3
        // is clickable again as an empty slot.
        tap(a.findViewById(R.id.newquestion_delete1))
        assertEquals(View.GONE, a.findViewById<View>(R.id.newquestion_delete3).visibility)
        assertTrue(a.findViewById<View>(R.id.newquestion_photo3).isClickable)
        a.findViewById<EditText>(R.id.newquestion_content_et).setText("孩子几岁开始识字？")
        tap(send)
        val call = Backend.calls("ApiMemberpro", "setProblem").single()
        assertEquals("孩子几岁开始识字？", call.param("p[c]"))
        // The two remaining photos are uploaded as file parts keyed 0 and 1.
        assertEquals(setOf("0", "1"), call.files.keys)
        assertEquals("恭喜您提问成功，积分加1", toast())
        assertTrue(a.isFinishing)
    }

    /**
     * One question row; its mpro_id links the list row to the detail, answer and delete requests.
     */
    private fun question(id: String, text: String) = Json.obj("mpro_id" to id, "con" to text, "time" to "今天",
            "name" to "小明妈妈", "scuss" to "2", "photo" to "", "p" to "1")

    @Test
    fun J5_expertQuestions() {
        // proList returns a header n with num 2 as the unread-answer count, and a list w of
        // questions.
        Backend.answer("ApiMemberpro", "proList", Json.ok("l" to Json.obj("n" to Json.obj("num" to "2", "photo" to ""),
                "w" to listOf(question("61", "睡前故事讲多久？")))))
        Backend.answer("ApiMemberpro", "getDetails", Json.ok("l" to Json.obj(
                "w" to Json.obj("mpro_id" to "61", "con" to "睡前故事讲多久？", "pic" to listOf<Any>(), "name" to "小明妈妈", "photo" to "", "time" to "今天", "num" to "1"),
                "zj" to listOf(Json.obj("con" to "二十分钟为宜", "time" to "今天", "name" to "王专家")),
                "yh" to listOf(Json.obj("con" to "我家半小时", "time" to "今天", "name" to "小红妈妈", "photo" to "", "floor" to "1")))))
        Backend.answer("ApiMemberpro", "setAnswer", Json.ok())
        val a = launch<QuestionActivity>().get()
        assertEquals("1", Backend.calls("ApiMemberpro", "proList")[0].param("p[pg]"))
        assertEquals("2条新回答", a.findViewById<TextView>(R.id.question_unread_num).text)
        val rv = a.findViewById<RecyclerView>(R.id.question_recycler)
        assertTrue(texts(row(rv, 0)).contains("睡前故事讲多久？"))
        tap(a.findViewById(R.id.rl_nav_right))
        started<MyQuestionActivity>()
        tap(a.findViewById(R.id.question_unread_ll))
        started<SeeNewAnswerActivity>()
        tap(a.findViewById(R.id.question_quiz))
        started<NewQuestionActivity>()
        tap(row(rv, 0))
        // Tapping the row opens the detail, which requests that question's mpro_id and page 1.
        val detail = follow<QuestionDetailActivity>()
        val call = Backend.calls("ApiMemberpro", "getDetails")[0]
        assertEquals(listOf("61", "1"), listOf(call.param("p[mpro_id]"), call.param("p[pg]")))
        val answers = detail.findViewById<RecyclerView>(R.id.questiondetail_recycler)
        assertTrue(texts(answers).containsAll(listOf("睡前故事讲多久？", "二十分钟为宜")))
        // The test expects the user answer at adapter position 4, which is only bound after
        // scrolling there; settle lets the layout run.
        answers.scrollToPosition(4)
        settle()
        assertTrue(texts(row(answers, 4)).contains("我家半小时"))
        tap(detail.findViewById(R.id.questiondetail_answer_enter))
        // With an empty answer box, no setAnswer request is sent.
        assertEquals(0, Backend.calls("ApiMemberpro", "setAnswer").size)
        detail.findViewById<EditText>(R.id.questiondetail_answer_content).setText("十五分钟")
        tap(detail.findViewById(R.id.questiondetail_answer_enter))
        val answer = Backend.calls("ApiMemberpro", "setAnswer").single()
        assertEquals(listOf("十五分钟", "61"), listOf(answer.param("p[c]"), answer.param("p[mpro_id]")))
        // A successful answer triggers a second page-1 details load, so page 1 is requested twice
        // in all.
        assertEquals(2, Backend.calls("ApiMemberpro", "getDetails").count { it.param("p[pg]") == "1" })
    }

    @Test
    fun J5_myQuestionsAndNewAnswers() {
        Backend.answer("ApiMemberpro", "myList", Json.ok("l" to listOf(question("61", "睡前故事讲多久？"))))
        Backend.answer("ApiMemberpro", "delProblem", Json.ok())
        Backend.answer("ApiMemberpro", "newAnswer", Json.ok("l" to listOf(Json.obj("name" to "王专家", "photo" to "",
                "time" to "今天", "mpvc" to "二十分钟为宜", "belc" to "睡前故事讲多久？", "mpro_id" to "61", "mpv_id" to "9"))))
        val mine = launch<MyQuestionActivity>().get()
        val rv = mine.findViewById<RecyclerView>(R.id.myquestion_recycler)
        // Tapping the item container opens the detail with the question's mpro_id as an extra.
        tap(row(rv, 0).findViewById(R.id.myquestion_item_ll))
        assertEquals("61", started<QuestionDetailActivity>().getStringExtra("mpro_id"))
        // The adapter's live data list: the row disappears from it at once on delete, while the
        // delProblem request is checked only after settle.
        val rows = (rv.adapter as BaseQuickAdapter<*, *>).data
        val shown = rows.size
        row(rv, 0).findViewById<View>(R.id.myquestion_item_delete).performClick()
        assertEquals(shown - 1, rows.size)
        settle()
        assertEquals("61", Backend.calls("ApiMemberpro", "delProblem").single().param("p[mpro_id]"))
        val news = launch<SeeNewAnswerActivity>().get()
        // The new-answers screen first loads with open 1; tapping seenewanswer_ago loads again
        // with open 2.
        assertEquals(listOf("1"), Backend.calls("ApiMemberpro", "newAnswer").map { it.param("p[open]") })
        val item = row(news.findViewById(R.id.seenewanswer_recycler), 0)
        assertEquals("二十分钟为宜", item.findViewById<TextView>(R.id.seenewanswer_item_answer_content).text)
        tap(item.findViewById(R.id.seenewanswer_ago))
        assertEquals(listOf("1", "2"), Backend.calls("ApiMemberpro", "newAnswer").map { it.param("p[open]") })
    }

    @Test
    fun J1_lessonsRefreshKeepOnePlaylist() {
        // Two lessons; after onRefresh the player's list must equal the adapter's size, so a
        // refresh must not add the lessons on top of those from the first load.
        Backend.answer("ApiMicroclass", "getMicroclass", Json.ok("l" to listOf(
                Json.obj("micid" to "21", "title" to "睡前安抚", "pic" to "", "url" to "http://audio.test/a.mp3", "time" to "3"),
                Json.obj("micid" to "22", "title" to "亲子共读", "pic" to "", "url" to "http://audio.test/b.mp3", "time" to "4"))))
        val a = launch<ParentClassActivity>().get()
        a.onRefresh()
        settle()
        assertEquals(a.adapter.data.size, AudioPlayer.get().musicList.size)
    }
}
