/*
 * Robolectric tests for the growth record, achievements, year summary and reading circle screens.
 * Each test saves a login, registers Backend replies for the requests a screen makes, launches it,
 * and checks the request parameters (such as the saved token sent as "h"), the texts and charts
 * built from the reply, and the activities its taps start. growRecord() and circle() hold the
 * shared reply bodies. The circle test also drives photo picking through a result intent and a
 * real PNG file.
 */
package com.brinetor.tiantianhuiben

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.brinetor.tiantianhuiben.Json.obj
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.module.MyStateBrowseActivity
import com.brinetor.tiantianhuiben.module.evaluation.ActivityEngEvaluationFinish
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Evaluation_Finish_New
import com.brinetor.tiantianhuiben.module.home.GrowRecordActivity
import com.brinetor.tiantianhuiben.module.readplan.MetalActivity
import com.brinetor.tiantianhuiben.module.readplan.NewSplendidMomentActivity
import com.brinetor.tiantianhuiben.module.readstate.MyStateActivity
import com.brinetor.tiantianhuiben.module.readstate.ReadStateActivity
import com.brinetor.tiantianhuiben.module.summary.YearSummaryActivity
import com.brinetor.tiantianhuiben.view.ProgressView
import com.github.mikephil.charting.charts.RadarChart
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Jobs O1–O4: growth record, achievements, year summary, reading circle. */
class GrowthTest : AppTest() {
    /**
     * Reads a view's text as a String, so assertions compare plain strings.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The growth reply: rank 12, a rank fraction of 0.853, two scores whose largest value is 7,
     * and three achievements.
     */
    private fun growRecord() = Json.ok("i" to obj("nm" to "小明", "p" to "", "age" to 5, "bweeknum" to "3",
            "snum" to "40", "bweeknumseq" to "12", "snumseq" to "30", "bweeknumrank" to "0.853", "snumrank" to "1",
            "d" to "100", "n" to "", "s" to listOf(obj("k" to 1, "n" to "语言", "v" to 3), obj("k" to 2, "n" to "认知", "v" to 7)),
            "c" to (1..3).map { obj("c" to "成就$it", "p" to "") }, "pl" to listOf<Any>()))

    @Test
    fun O1_growthRecord() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("lang" to "0", "ncp" to "1"))
        Backend.answer("ApiGrowthRecord", "getGrowthRecord", growRecord())
        val a = launch<GrowRecordActivity>().get()
        // The token saved by saveLogin travels as the "h" parameter.
        assertEquals("token1", Backend.calls("ApiGrowthRecord", "getGrowthRecord").single().param("h"))
        assertEquals("第 12 名", a.text(R.id.tv_growrecord_rank))
        // The fraction 0.853 is shown as 86%, so partial percents round up.
        assertEquals("宝宝的阅读量超过了86%的同龄小朋友", a.text(R.id.iv_growrecord_beyond))
        assertEquals("成就2", a.text(R.id.tv_growrecord_achieve2))
        val chart = a.findViewById<RadarChart>(R.id.radarchart_grow)
        // Two scores give two radar entries. Index 1 maps to 认知 even with a null axis, and the
        // axis maximum is one above the largest score: 7 + 1 = 8.
        assertEquals(2, chart.data.dataSets[0].entryCount)
        assertEquals("认知", chart.xAxis.valueFormatter.getFormattedValue(1f, null))
        assertEquals(8f, chart.yAxis.axisMaximum)
        // With lang "0", the report icon opens the Chinese report.
        tap(a.findViewById(R.id.rl_nav_right))
        assertEquals(Activity_Evaluation_Finish_New::class.java.name, nextStartedClass())
        tap(a.findViewById(R.id.rl_grow_chengjiu2))
        // The second achievement opens MetalActivity.
        assertEquals(MetalActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun O1_reportIconOpensTheReportOfTheTestTakenOrOffersBoth() {
        saveLogin()
        Backend.answer("ApiGrowthRecord", "getGrowthRecord", growRecord())
        // With lang "1", the icon's target depends on nccp and ncp, each set per launch.
        fun report(nccp: String, ncp: String): GrowRecordActivity {
            Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("lang" to "1", "nccp" to nccp, "ncp" to ncp))
            val a = launch<GrowRecordActivity>().get()
            tap(a.findViewById(R.id.rl_nav_right))
            return a
        }
        // nccp "2" with ncp "1" opens the Chinese report, and nccp "1" with ncp "2" opens the
        // English one.
        report("2", "1")
        assertEquals(Activity_Evaluation_Finish_New::class.java.name, nextStartedClass())
        report("1", "2")
        assertEquals(ActivityEngEvaluationFinish::class.java.name, nextStartedClass())
        // When both are "1", nothing starts. Instead a dialog offers both reports, and its
        // iv_eva_eng choice opens the English report.
        report("1", "1")
        assertEquals(null, nextStarted())
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_eva_eng))
        assertEquals(ActivityEngEvaluationFinish::class.java.name, nextStartedClass())
        // When both are "2", nothing starts and nav_bedtime is hidden.
        val none = report("2", "2")
        assertEquals(null, nextStarted())
        assertEquals(View.GONE, none.findViewById<View>(R.id.nav_bedtime).visibility)
    }

    @Test
    fun O1_rankPercentIsNotRoundedUpPastTheFraction() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        // Swaps the fraction for 0.54. Since 0.54 × 100 in floating point lands just above 54,
        // rounding up naively would show 55. The test requires 54.
        Backend.answer("ApiGrowthRecord", "getGrowthRecord", growRecord().replace("0.853", "0.54"))
        val a = launch<GrowRecordActivity>().get()
        assertEquals("宝宝的阅读量超过了54%的同龄小朋友", a.text(R.id.iv_growrecord_beyond))
    }

    @Test
    fun O2_achievements() {
        saveLogin()
        Backend.answer("ApiFriendstate", "readAchieve", Json.ok("i" to obj(
                "c" to (1..3).map { obj("c" to "阅读之星$it", "p" to "") },
                "x" to listOf(obj("c" to "坚持7天", "p" to ""), obj("c" to "读完10本", "p" to "")),
                "p" to listOf<Any>(), "r" to obj("d" to "", "n" to "", "b" to ""))))
        val a = launch<MetalActivity>().get()
        // Exactly one readAchieve request is sent.
        assertEquals(1, Backend.calls("ApiFriendstate", "readAchieve").size)
        assertEquals("阅读之星3", a.text(R.id.tv_metal_head3))
        val grid = a.findViewById<RecyclerView>(R.id.rv_metal)
        // The test expects the grid row at position 2 to show only 读完10本, the second "x" entry.
        assertEquals(listOf("读完10本"), texts(row(grid, 2)))
    }

    @Test
    fun O3_yearSummary() {
        saveLogin()
        Backend.answer("ApiGrowthRecord", "getYearlyeport", Json.ok("i" to obj("nm" to "小明", "sex" to 1,
                "mpmonthnum" to 4, "tpmonthnum" to 6, "rcsnm" to "实验幼儿园", "rcnm" to "小红", "rcnum" to 120,
                "rcpmonthnum" to 10, "s" to listOf(obj("k" to 1, "n" to "语言", "v" to "5")),
                "rdt" to (1..3).map { obj("k" to it, "n" to "类别$it", "v" to it * 2) }, "trdt" to listOf<Any>(),
                "ms" to listOf("1", "2", "3", "4", "5"), "mb" to listOf(obj("b_id" to 1, "nm" to "猜猜我有多爱你", "pic" to "")))))
        val a = launch<YearSummaryActivity>().get()
        assertEquals("token1", Backend.calls("ApiGrowthRecord", "getYearlyeport").single().param("h"))
        // The monthly average comes from mpmonthnum (4).
        assertEquals("2017年，小明小朋友平均每月读书4本!", a.text(R.id.tv_summary_2))
        // This sentence joins rcsnm, rcnm, rcnum and rcpmonthnum.
        assertEquals("2017年的阅读小达人是来自实验幼儿园的小红小朋友，累计读书120,平均每月10本", a.text(R.id.tv_summary_3))
        assertEquals("猜猜我有多爱你", a.text(R.id.tv_summary_pic1))
        assertEquals("类别3", a.text(R.id.tv_type_3))
        // With rdt values 2, 4 and 6, the first and fifth progress bars share the same maxCount of
        // 9, even though only three categories exist.
        assertEquals(9f, a.findViewById<ProgressView>(R.id.progress_summary_1).maxCount)
        assertEquals(9f, a.findViewById<ProgressView>(R.id.progress_summary_5).maxCount)
        // This radar has five entries, although "s" holds only one score.
        assertEquals(5, a.findViewById<RadarChart>(R.id.summary_radar_2).data.dataSets[0].entryCount)
    }

    /**
     * The circle reply: the viewer "me" with num 3 and mid 7, and one post (fid 11, author mid 8,
     * two lauds, one image).
     */
    private fun circle() = Json.ok("l" to obj("me" to obj("n" to "明明", "p" to "", "num" to "3", "mid" to "7"),
            "f" to listOf(obj("fid" to "11", "s" to "", "n" to "小红", "p" to "", "c" to "今天读了三本", "t" to "10:00",
                    "z" to "2", "b" to "", "mid" to "8", "lev" to "", "day" to "第3天", "ts" to "",
                    "img" to listOf(obj("bid" to "1", "bimg" to "", "fri_id" to "11"))))))

    @Test
    fun O4_readingCircle() {
        saveLogin()
        // Storage and camera permissions are granted before launch.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        Backend.answer("ApiFriendstate", "getList", circle())
        Backend.answer("ApiFriendstate", "addLaud", Json.ok())
        val feed = launch<ReadStateActivity>().get()
        // The feed asks for page 1 first.
        assertEquals("1", Backend.calls("ApiFriendstate", "getList").first().param("p[pg]"))
        val list = feed.findViewById<RecyclerView>(R.id.rc_ac_readstate)
        // Row 0 is the header: the viewer's name and 全部 with the num count in brackets.
        assertEquals(listOf("明明", "全部(3)"), texts(row(list, 0)))
        val post = row(list, 1)
        assertTrue(texts(post).containsAll(listOf("小红", "今天读了三本", "第3天", "2")))
        tap(post.findViewById(R.id.ll_readstateitem_zan))
        // A laud sends the post's fid, and the count shown rises from 2 to 3.
        assertEquals("11", Backend.calls("ApiFriendstate", "addLaud").single().param("p[fid]"))
        assertEquals("3", row(list, 1).findViewById<TextView>(R.id.tv_readstateitem_zan).text.toString())
        // Tapping the post's image opens the browser with the post's fid and author mid.
        tap(row(row(list, 1).findViewById<RecyclerView>(R.id.rc_readstateitem), 0))
        val browse = started<MyStateBrowseActivity>()
        assertEquals(listOf("11", "8"), listOf(browse.getStringExtra("fid"), browse.getStringExtra("mid")))

        // 发布: a post needs a photo
        tap(feed.findViewById(R.id.rl_nav_right))
        assertEquals(NewSplendidMomentActivity::class.java.name, nextStartedClass())
        Backend.answer("ApiFriendstate", "addFriendstate", Json.ok())
        val form = launch<NewSplendidMomentActivity>()
        val a = form.get()
        // Submitting without a photo only shows a toast.
        tap(a.findViewById(R.id.newquestion_enter))
        assertEquals("请至少选择一张照片", toast())
        tap(row(a.findViewById(R.id.newsplendid_recycler), 0))
        // The picker is started for a result. The test answers it with the path of an 8×8 PNG
        // written to the cache directory.
        val pick = shadowOf(a).nextStartedActivityForResult
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(photo.path)))
        settle()
        a.findViewById<TextView>(R.id.et_splendid).text = "我们一起读书"
        tap(a.findViewById(R.id.newquestion_enter))
        val sent = Backend.calls("ApiFriendstate", "addFriendstate").single()
        // The post sends its text as p[con] with type 1, plus one file under the key "0".
        assertEquals(listOf("我们一起读书", "1"), listOf(sent.param("p[con]"), sent.param("p[type]")))
        assertEquals(setOf("0"), sent.files.keys)
        // After posting, the feed is started again and the form closes.
        assertEquals(ReadStateActivity::class.java.name, nextStartedClass())
        assertTrue(a.isFinishing)
    }

    @Test
    fun O4_postDetailSharesThroughTheShareServiceAndMyPostsShowTheirErrors() {
        saveLogin()
        Backend.answer("ApiFriendstate", "getDetails", Json.ok("i" to obj("iss" to "1", "fid" to "11", "c" to "",
                "t" to "", "z" to "2", "b" to "", "img" to (1..2).map { obj("bid" to "$it", "bimg" to "", "fri_id" to "11") })))
        Backend.answer("ApiFriendstate", "shareFriendstate", Json.ok("i" to obj("img" to "")))
        // location 1 with two images makes the hint read 2/2.
        val a = launch<MyStateBrowseActivity>("fid" to "11", "mid" to "8", "location" to 1).get()
        assertEquals(listOf("11", "8"), Backend.calls("ApiFriendstate", "getDetails").single().let { listOf(it.param("p[fid]"), it.param("p[mid]")) })
        assertEquals("2/2", a.text(R.id.imagebrowse_hint))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_brow).visibility)
        tap(a.findViewById(R.id.rl_brow_right))
        // Sharing first requests shareFriendstate with p[n] = 1 and then shows the share dialog.
        assertEquals("1", Backend.calls("ApiFriendstate", "shareFriendstate").single().param("p[n]"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The first share option shows the 微信 toast and sets shareClick.
        tap(dialog.findViewById(R.id.dialog2_share1))
        assertEquals("微信", toast())
        assertTrue(a.shareClick)

        // My posts: a failed page only tells of it
        val mine = launch<MyStateActivity>("mid" to "7", "type" to 2).get()
        // No getList reply is registered here. The request must still carry mid 7, and the test
        // expects the 网络异常 toast with the screen left open.
        assertEquals("7", Backend.calls("ApiFriendstate", "getList").single().param("p[mid]"))
        assertEquals("网络异常", toast())
        assertFalse(mine.isFinishing)
    }
}
