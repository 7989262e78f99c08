/*
 * Robolectric tests drive the library, category, search, book detail, shelf, borrow, pre-borrow,
 * order, review, favourites and QR-code screens against a scripted Backend. Each test registers
 * canned answers with Backend.answer before the screen that asks for them is launched or resumed.
 * It then taps views and checks the recorded calls' params, toasts and started intents. The
 * private builders produce JSON rows in the field shapes each endpoint returns. follow turns a
 * started intent into a live activity so a flow can continue across screens, and rows settles
 * layout before reading RecyclerView children. A later answer for the same endpoint is what later
 * requests receive, which several tests rely on when they switch outcomes mid-test.
 */
package com.brinetor.tiantianhuiben

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.bean.BorrowCartBean
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.account.UserInfoActivity
import com.brinetor.tiantianhuiben.module.ImageBrowseActivity
import com.brinetor.tiantianhuiben.module.book.AllClassifyActivity
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.module.book.BookListActivity
import com.brinetor.tiantianhuiben.module.book.BorrowActivity
import com.brinetor.tiantianhuiben.module.book.SearchBookActivity
import com.brinetor.tiantianhuiben.module.book.ThemeClassifyActivity
import com.brinetor.tiantianhuiben.module.cart.CartActivity
import com.brinetor.tiantianhuiben.module.cart.CartFragment
import com.brinetor.tiantianhuiben.module.collect.CollectActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.imprest.ImprestActivity
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Books and borrowing: jobs D1–D14. */
class BooksTest : AppTest() {

    /**
     * A row of the showIndex list, keyed the way that endpoint names its fields (book_id,
     * book_name). D1 checks that the names reach the rows, and D2 checks that the ids are what
     * addCartBatch sends.
     */
    private fun recommended(id: String, name: String) = Json.obj("book_id" to id, "book_name" to name, "book_bjtj" to "推荐",
            "book_pic" to "", "abid" to 1, "lnum" to 2, "cnum" to 3, "pp" to "", "abname" to "语言", "guide" to 0, "bb" to "1", "vocie" to "0")

    /**
     * A row of the getClasslist answer. Its bId is what a tapped row passes on as the bId extra,
     * as with h1 in D1 and g2 in D3.
     */
    private fun hot(id: String, name: String) = Json.obj("bId" to id, "n" to name, "p" to "", "imid" to "", "ab" to "语言",
            "tj" to "热门", "lnum" to 1, "bb" to 9, "pic" to "", "guide" to 1, "ag" to "3-6岁", "su" to "友情", "vocie" to "0")

    /**
     * A shelf (getCart) row whose bId is the aId with a "b" prefix, so a1 gives ba1. The aId is
     * the value that delCart and confirmOrder send back.
     */
    private fun shelfBook(aId: String, name: String) = Json.obj("aId" to aId, "ab" to "语言", "ag" to "3-6岁", "au" to "作者",
            "bId" to "b$aId", "bb" to 2, "bi" to "3", "n" to name, "p" to "", "gp" to "30", "op" to "", "gid" to "")

    /**
     * A book inside an order. Its aId is passed on as the comment screen's bId extra, so k1
     * arrives as bId in D11.
     */
    private fun orderBook(aId: String, rs: Int) = Json.obj("aId" to aId, "au" to "作者", "n" to "书$aId", "p" to "",
            "ag" to "3-6岁", "ab" to "语言", "bb" to 1, "bi" to "2", "s" to "借阅中", "rs" to rs)

    /**
     * cts is set to the number of books given, so the order's count matches its cart list.
     */
    private fun order(oId: String, os: String, vararg books: JSONObject) = Json.obj("oId" to oId, "oa" to "2018-05-01",
            "op" to "", "os" to os, "cts" to books.size, "ct" to "", "cart" to books.toList())

    /** Starts the screen [intent] names, as the app would. */
    private fun follow(intent: Intent?): Activity {
        // Class.forName returns Class<*>, so the cast to an Activity class cannot be checked and
        // the warning is silenced.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<out Activity>
        // setup runs the activity through create, start and resume. The settle that follows lets
        // requests made during those steps deliver their answers before the caller inspects the
        // screen.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return activity
    }

    /** The shown rows of [list], laid out first (twice: a page that arrives meanwhile is laid out too). */
    private fun rows(list: RecyclerView): List<View> {
        settle(20)
        settle(20)
        // childCount counts only attached children, so only rows inside the laid-out viewport are
        // returned. This is why tests scroll a list before calling rows for its later entries.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun D1_browseLibrary() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("lang" to "1"))
        Backend.answer("ApiNewindex", "showIndex", Json.ok("l" to listOf(recommended("r1", "推荐一"), recommended("r2", "推荐二"))))
        Backend.answer("ApiBookthird", "getClasslist", Json.ok("l" to listOf(hot("h1", "热门一"))))
        Backend.answer("ApiCart", "getCart", Json.ok("l" to listOf(shelfBook("a1", "书一"))))
        val borrow = launch<BorrowActivity>().get()
        assertEquals("1", Backend.calls("ApiNewindex", "showIndex")[0].param("p[ecp]"))
        val hotCall = Backend.calls("ApiBookthird", "getClasslist")[0]
        // The first hot-list request carries page 1, t 1, drop 2, np 10 and ncp 1. The ncp value
        // moves to 2 after the swap tap.
        assertEquals(listOf("1", "1", "2", "10", "1"), listOf("p[pg]", "p[t]", "p[drop]", "p[np]", "p[ncp]").map { hotCall.param(it) })
        // The shelf badge equals the number of getCart rows, which is one shelfBook here.
        assertEquals(1, borrow.qBadgeView.badgeNumber)
        val list = borrow.findViewById<RecyclerView>(R.id.borrow_recycler)
        val top = rows(list)
        assertEquals(View.VISIBLE, top[0].findViewById<View>(R.id.ll_bor0_top).visibility)
        assertTrue(top.flatMap { texts(it) }.containsAll(listOf("推荐一", "推荐二")))
        // The hot rows sit below the recommended section, so the list is scrolled to its end to
        // get them attached before searching by text.
        list.scrollToPosition(borrow.adapter.itemCount - 1)
        tap(rows(list).first { texts(it).contains("热门一") })
        val detail = started<BookDetailActivity>()
        assertEquals("h1", detail.getStringExtra("bId"))
        // The list goes back to the top so the first row, which holds the swap link, is attached
        // again before it is tapped.
        list.scrollToPosition(0)
        settle(20)
        // A single tap on tv_bor_eng advances both counters: the recommended page becomes 2 and
        // the hot page becomes 2.
        tap(rows(list)[0].findViewById(R.id.tv_bor_eng))
        assertEquals("2", Backend.calls("ApiNewindex", "showIndex").last().param("p[ecp]"))
        assertEquals("2", Backend.calls("ApiBookthird", "getClasslist").last().param("p[ncp]"))
    }

    @Test
    fun D1_recommendedAnswerWithoutAList() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        // showIndex answers success with no "l" list, yet the adapter still holds the header,
        // footer and hot row types.
        Backend.answer("ApiNewindex", "showIndex", Json.ok())
        Backend.answer("ApiBookthird", "getClasslist", Json.ok("l" to listOf(hot("h1", "热门一"))))
        Backend.answer("ApiCart", "getCart", Json.ok())
        val borrow = launch<BorrowActivity>().get()
        // distinct keeps the first occurrence of each class name, so this also checks the order in
        // which the three row types first appear.
        assertEquals(listOf("Borrow0Bean", "Borrow2Bean", "Borrow1Bean"), borrow.adapter.data.map { it.javaClass.simpleName }.distinct())
    }

    @Test
    fun D2_addRecommendedSetToShelf() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiNewindex", "showIndex", Json.ok("l" to listOf(recommended("r1", "推荐一"), recommended("r2", "推荐二"))))
        // An empty hot list makes the last adapter row the footer that holds borrow2cart.
        Backend.answer("ApiBookthird", "getClasslist", Json.ok())
        Backend.answer("ApiCart", "getCart", Json.ok())
        Backend.answer("ApiCart", "addCartBatch", Json.ok())
        val borrow = launch<BorrowActivity>().get()
        val list = borrow.findViewById<RecyclerView>(R.id.borrow_recycler)
        list.scrollToPosition(borrow.adapter.itemCount - 1)
        val footer = rows(list).first { it.findViewById<View>(R.id.borrow2cart) != null }
        tap(footer.findViewById(R.id.borrow2cart))
        // Array-style params are recorded as lists, so both recommended ids arrive under p[cId][].
        // single also asserts that only one batch request was made.
        assertEquals(listOf("r1", "r2"), Backend.calls("ApiCart", "addCartBatch").single().params["p[cId][]"])
        assertEquals("添加成功", toast())
        val cart = started<CartActivity>()
        // After a successful batch add, the shelf screen opens with type 1.
        assertEquals(1, cart.getIntExtra("type", 0))
    }

    @Test
    fun D11_borrowOrders() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiOrderBorrow", "getBorrow", Json.ok())
        // Five pending orders each carry one book with rs 2, so the first tab holds five rows
        // before any cancellation.
        Backend.answer("ApiOrder", "getOrder", Json.ok("l" to (1..5).map { order("o$it", "未处理", orderBook("k$it", 2)) }))
        Backend.answer("ApiOrder", "cancelOrder", Json.ok())
        val orders = launch<OrderActivity>("type" to 1).get()
        val calls = Backend.calls("ApiOrder", "getOrder")
        // The order screen requests one list per p[bst] value from 2 to 5. Sorting removes any
        // dependence on the order in which the tabs load.
        assertEquals(listOf("2", "3", "4", "5"), calls.map { it.param("p[bst]")!! }.sorted())
        assertTrue(calls.all { it.param("p[on]") == "1" && it.param("p[pg]") == "1" })
        val tab = orders.fragmentList[0]
        assertEquals(5, tab.adapter.data.size)
        val list = tab.view!!.findViewById<RecyclerView>(R.id.order_borrow_recycler)
        val row = rows(list)[0]
        assertEquals("订单:o1", row.findViewById<TextView>(R.id.borrow_order_num).text.toString())
        tap(row.findViewById(R.id.borrow_order_book_comment))
        val comment = nextStarted()!!
        // The comment screen receives the book's aId (k1) as bId together with the order id o1.
        assertEquals(listOf("k1", "o1"), listOf(comment.getStringExtra("bId"), comment.getStringExtra("order_id")))
        tap(row.findViewById(R.id.borrow_order_cancel))
        // The cancel tap only opens a confirmation dialog; the positive button is what sends
        // cancelOrder with p[aId] set to the order id.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals("o1", Backend.calls("ApiOrder", "cancelOrder").single().param("p[aId]"))
        // After one cancellation every tab holds four rows, not just the tab that was tapped.
        assertTrue(orders.fragmentList.all { it.adapter.data.size == 4 })
        // The next getOrder answer is swapped in before scrolling, so the page loaded at the end
        // of the list contains only o6.
        Backend.answer("ApiOrder", "getOrder", Json.ok("l" to listOf(order("o6", "已完成", orderBook("k6", 1)))))
        list.scrollToPosition(tab.adapter.itemCount - 1)
        settle(20)
        // Reaching the end of the bst-2 tab requests page 2 for that tab.
        assertEquals("2", Backend.calls("ApiOrder", "getOrder").last { it.param("p[bst]") == "2" }.param("p[pg]"))
        // The page-2 row is appended after the existing rows rather than replacing them.
        assertEquals("o6", tab.adapter.data.last().oId)
    }

    @Test
    fun D11_cancellingTheLastOrderShowsTheEmptyView() {
        saveLogin()
        Backend.answer("ApiOrder", "getOrder", Json.ok("l" to listOf(order("o1", "未处理", orderBook("k1", 2)))))
        Backend.answer("ApiOrder", "cancelOrder", Json.ok())
        val tab = launch<OrderActivity>("type" to 1).get().fragmentList[0].view!!
        // Cancelling the only order leaves the tab with no rows, so the empty view must appear
        // after the positive tap.
        tap(rows(tab.findViewById(R.id.order_borrow_recycler))[0].findViewById(R.id.borrow_order_cancel))
        tap(latestAlert().getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.order_borrow_empty).visibility)
    }

    @Test
    fun D11_unboundAccountSeesLibraryLink() {
        // A login with reg "0" hides the order list and shows the empty view even though getOrder
        // succeeds. Its link leads to BorrowActivity.
        saveLogin("reg" to "0")
        Backend.answer("ApiOrder", "getOrder", Json.ok())
        val tab = launch<OrderActivity>("type" to 1).get().fragmentList[0].view!!
        assertEquals(View.GONE, tab.findViewById<View>(R.id.order_borrow_recycler).visibility)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.order_borrow_empty).visibility)
        tap(tab.findViewById(R.id.order_borrow_toHome))
        assertEquals(BorrowActivity::class.java.name, nextStartedClass())
    }

    /**
     * A getBook "i" object with default values. The overrides in f are put afterwards, and
     * JSONObject.put replaces an existing key, so ("inv" to 0) replaces the default 3. Tests vary
     * ca, inv, iob and rb this way.
     */
    private fun bookI(vararg f: Pair<String, Any?>): JSONObject {
        val o = Json.obj("iob" to 0, "inv" to 3, "bb" to 12, "ca" to 0, "is" to "9787530000001", "na" to "猜猜我有多爱你",
                "au" to "山姆", "ba" to "", "tr" to "", "ag" to "3-6岁", "pr" to "32.00", "wa" to "", "pu" to "明天出版社",
                "wi" to "", "su" to "亲情", "ab" to "语言", "la" to "中文", "pa" to "", "bj" to "", "nr" to "", "jj" to "",
                "pi" to "", "co" to 0, "bcn" to "8", "avg" to 4.5, "scv" to 9, "gd" to 0, "rb" to 1, "gid" to "", "gp" to "",
                "bts" to Json.obj("bsid" to "0", "title" to "", "pic" to "", "url" to "", "h" to "", "i" to "", "s" to ""))
        for ((k, v) in f) o.put(k, v)
        return o
    }

    /**
     * The a and b arguments fill bc_imga and bc_imgb. D5 passes two URLs so that the photo viewer
     * receives both of them in order.
     */
    private fun review(content: String, a: String = "", b: String = "") = Json.obj("bc_id" to "1", "book_id" to "5",
            "m_id" to "7", "bc_addtime" to "2018-05-01", "bc_content" to content, "bc_imga" to a, "bc_imgb" to b, "bc_imgc" to "",
            "bc_status" to "1", "bc_star" to 5, "nm" to "妈妈", "img" to "", "is_p" to 0, "n_p" to 3)

    /**
     * cId is the favourite's own id, which delCollect sends. bId is the book id that a tapped row
     * passes on.
     */
    private fun collected(cId: String, bId: String) = Json.obj("cId" to cId, "bId" to bId, "au" to "作者", "n" to "书$bId",
            "p" to "", "ag" to "3-6岁", "ab" to "语言", "t" to "", "bb" to 1, "bi" to "2")

    /**
     * Used as the member-info "fre" value. In D8 a borrow tap with it shows a dialog whose
     * negative button opens VipInfoActivity.
     */
    private fun frozen() = Json.obj("fre_bigtime" to 0, "s" to 2, "c" to 0, "d" to 0, "t" to 0)

    /** Book 5's detail screen, as a book list opens it. */
    private fun detail(vararg book: Pair<String, Any?>, mc: List<Pair<String, Any?>> = emptyList(),
                       reviews: List<JSONObject>? = null): BookDetailActivity {
        // Every request the detail screen and its fragments make is answered before launch,
        // because they are made during setup. The mc pairs go through to Json.mcInfo so
        // borrow-branch tests can shape the member info.
        saveLogin()
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches())
        Backend.answer("ApiBook", "getBook", Json.ok("i" to bookI(*book)))
        Backend.answer("ApiReadPlan", "getBookVoice", Json.ok())
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo(*mc.toTypedArray()))
        Backend.answer("ApiCart", "getCart", Json.ok("l" to listOf(shelfBook("a1", "书一"))))
        Backend.answer("ApiBookComments", "getCommentsList", Json.ok("l" to reviews))
        Backend.answer("ApiLogin", "getClass", Json.ok("l" to listOf(Json.obj("cId" to "1", "n" to "大一班"))))
        // The bId extra 5 becomes p[cId] of getBook and p[bId] of getBookVoice, as D5 checks.
        return launch<BookDetailActivity>("bId" to "5").get()
    }

    /**
     * The cast throws if the latest dialog is not an AlertDialog, which fails the test at that
     * step.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun D3_browseByCategory() {
        saveLogin()
        // A single age entry with count 12, shown as "3-4岁 (12)".
        Backend.answer("ApiBookthird", "getBookType", Json.ok("l" to listOf(Json.obj("n" to "3-4岁", "c" to 12, "k" to "2"))))
        Backend.answer("ApiBookthird", "getClasslist", Json.ok("l" to (1..9).map { hot("g$it", "图书$it") }))
        val themes = launch<ThemeClassifyActivity>("classify_n" to "年龄", "aswpln" to "a").get()
        // The aswpln extra is forwarded as p[t] of getBookType.
        assertEquals("a", Backend.calls("ApiBookthird", "getBookType").single().param("p[t]"))
        assertEquals("年龄", text(themes, R.id.nav_title))
        val theme = rows(themes.findViewById(R.id.themeclassify_recycler))[0]
        assertEquals(listOf("3-4岁 (12)"), texts(theme))
        tap(theme)
        val books = follow(nextStarted()) as BookListActivity
        val first = Backend.calls("ApiBookthird", "getClasslist")[0]
        // The tapped entry's k value "2" arrives as p[a] in the first book-list request, alongside
        // pg 1, t 1, drop 1 and np 9.
        assertEquals(listOf("1", "1", "1", "9", "2"), listOf("p[pg]", "p[t]", "p[drop]", "p[np]", "p[a]").map { first.param(it) })
        tap(books.findViewById(R.id.booklist_inven_rl))
        // The inventory toggle switches p[t] from 1 to 0 and sends a fresh request.
        assertEquals("0", Backend.calls("ApiBookthird", "getClasslist").last().param("p[t]"))
        tap(books.findViewById(R.id.bookList_filtrate_rl))
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.booklist_filtrate_3_ll))
        val sorted = Backend.calls("ApiBookthird", "getClasslist").last()
        // The third filter option sends drop 3 with pg reset to 1. It keeps t 0 from the earlier
        // toggle.
        assertEquals(listOf("1", "0", "3"), listOf("p[pg]", "p[t]", "p[drop]").map { sorted.param(it) })
        tap(rows(books.findViewById(R.id.booklist_recycler))[1])
        assertEquals("g2", nextStarted()!!.getStringExtra("bId"))
    }

    @Test
    fun D3_allCategories() {
        saveLogin()
        // Eight entries where entry n has count n and key "n", so the third one is 类3 with key 3.
        val entries = (1..8).map { Json.obj("n" to "类$it", "c" to it, "k" to "$it") }
        val p = Json.obj("p2" to "", "p3" to "")
        Backend.answer("ApiBookthird", "getBookType", Json.ok("i" to Json.obj("ap" to p, "sp" to p, "wp" to p, "pp" to p,
                "lp" to p, "bp" to p, "a" to entries, "s" to entries.take(2), "w" to entries, "p" to entries, "l" to entries, "b" to entries)))
        val all = launch<AllClassifyActivity>().get()
        // Loading all categories sends no p[t] at all.
        assertEquals(null, Backend.calls("ApiBookthird", "getBookType").single().param("p[t]"))
        // The adapter lists groups in the fixed order a, s, b, w, p, l, whatever the order of keys
        // in the JSON.
        assertEquals(listOf("a", "s", "b", "w", "p", "l"), all.adapter.data.map { it.aswpln })
        // Group a shows six of its eight entries, s shows both of its two, and b shows all eight.
        assertEquals(listOf(6, 2, 8), all.adapter.data.take(3).map { it.i.size })
        val age = rows(all.findViewById(R.id.allclassify_recycler))[0]
        // Tapping the third entry opens a list with classify_n 类3, aswpln a and the integer
        // aswpln_value 3 taken from key "3".
        tap(rows(age.findViewById(R.id.allclassify_item_right_list))[2])
        val list = nextStarted()!!
        assertEquals(listOf("类3", "a"), listOf(list.getStringExtra("classify_n"), list.getStringExtra("aswpln")))
        assertEquals(3, list.getIntExtra("aswpln_value", 0))
        // The group's theme link opens the theme screen titled with the group name.
        tap(age.findViewById(R.id.allclassify_item_theme_ll))
        assertEquals("年龄", nextStarted()!!.getStringExtra("classify_n"))
    }

    @Test
    fun D4_searchBooks() {
        saveLogin()
        Backend.answer("ApiKeyword", "search", Json.ok("l" to listOf(Json.obj("bId" to "s1", "au" to "山姆", "n" to "猜猜我有多爱你",
                "p" to "", "ag" to "3-6岁", "ab" to "语言", "bb" to "4", "bi" to "2", "vocie" to "0"))))
        val search = launch<SearchBookActivity>().get()
        search.findViewById<EditText>(R.id.searchbook_search_et).setText("猜猜")
        tap(search.findViewById(R.id.searchbook_search_right_rl))
        assertEquals("猜猜", Backend.calls("ApiKeyword", "search").single().param("p[k]"))
        val found = rows(search.findViewById(R.id.searchbook_book_recycler))[0]
        // The stock line is built from bi "2" as 库存: 2本.
        assertTrue(texts(found).containsAll(listOf("猜猜我有多爱你", "库存: 2本")))
        tap(found)
        assertEquals("s1", nextStarted()!!.getStringExtra("bId"))
        // A successful search stores the keyword as the only search record when none existed.
        assertEquals("猜猜", SPUtil.get(app, Constant.SEARCH_RECORD, ""))
    }

    @Test
    fun D4_searchRulesAndHistory() {
        saveLogin()
        // Records are stored newest first, separated by "%%".
        SPUtil.put(app, Constant.SEARCH_RECORD, "月亮%%猜猜")
        Backend.answer("ApiKeyword", "search", Json.ok())
        val search = launch<SearchBookActivity>().get()
        val input = search.findViewById<EditText>(R.id.searchbook_search_et)
        // An empty keyword is refused with a toast and sends no search request.
        tap(search.findViewById(R.id.searchbook_search_right_rl))
        assertEquals("请输入关键字", toast())
        // A keyword containing the record separator is refused as holding illegal characters, and
        // no request is sent.
        input.setText("a%%b")
        tap(search.findViewById(R.id.searchbook_search_right_rl))
        assertEquals("包含非法字符", toast())
        val history = search.findViewById<RecyclerView>(R.id.searchbook_record_recycler)
        // The history list shows each stored record and then a clear row last.
        assertEquals(listOf("月亮", "猜猜", "清空搜索记录"), rows(history).flatMap { texts(it) })
        tap(rows(history)[1])
        assertEquals("猜猜", Backend.calls("ApiKeyword", "search").single().param("p[k]"))
        // Searching again from an existing record leaves the stored string unchanged and does not
        // move that record.
        assertEquals("月亮%%猜猜", SPUtil.get(app, Constant.SEARCH_RECORD, ""))
        input.setText("星星")
        tap(search.findViewById(R.id.searchbook_search_right_rl))
        // A new keyword is placed in front of the existing records.
        assertEquals("星星%%月亮%%猜猜", SPUtil.get(app, Constant.SEARCH_RECORD, ""))
        // The list is rebuilt explicitly so its last row is the clear entry before it is tapped.
        search.showSearchRecord()
        tap(rows(history).last())
        // The default "x" separates a stored empty value from a missing key, so this shows that
        // clearing stores an empty string.
        assertEquals("", SPUtil.get(app, Constant.SEARCH_RECORD, "x"))
    }

    @Test
    fun D5_photoViewerKeepsTheShape() {
        val screen = app.resources.displayMetrics.widthPixels
        // The PNG is twice the screen width and 100 pixels high.
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(screen * 2, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val url = Backend.file("/img/wide.png", png.toByteArray())
        val a = launch<ImageBrowseActivity>("images" to arrayListOf(url), "location" to 0).get()
        val image = a.findViewById<ImageView>(R.id.image_browse_image)
        // The image loads asynchronously from the Backend URL, so the test waits until a bitmap
        // drawable is set.
        settleUntil { image.drawable is BitmapDrawable }
        val shown = (image.drawable as BitmapDrawable).bitmap
        // The viewer scales the image to the screen width and keeps its ratio: 2W×100 becomes
        // W×50.
        assertEquals(listOf(screen, 50), listOf(shown.width, shown.height))
    }

    @Test
    fun D5_bookDetail() {
        val d = detail(reviews = listOf(review("好看", "http://x/1.jpg", "http://x/2.jpg")))
        assertEquals("5", Backend.calls("ApiBook", "getBook").single().param("p[cId]"))
        assertEquals("5", Backend.calls("ApiReadPlan", "getBookVoice").single().param("p[bId]"))
        // Every comment-list request uses book 5 and p[oId] 0.
        assertTrue(Backend.calls("ApiBookComments", "getCommentsList").all { it.param("p[b_id]") == "5" && it.param("p[oId]") == "0" })
        val home = d.fragmentList[0].view!!
        assertEquals("猜猜我有多爱你", home.findViewById<TextView>(R.id.bookdetail_name).text.toString())
        // The stock line comes from the default inv 3.
        assertEquals("库存：3本", home.findViewById<TextView>(R.id.bookdetail_stock).text.toString())
        assertEquals("暂无", d.fragmentList[1].view!!.findViewById<TextView>(R.id.tv_det_prize).text.toString())
        tap(home.findViewById(R.id.bookdetail_allcom))
        // The all-comments link moves the pager to page 2, the comment fragment.
        assertEquals(2, d.findViewById<ViewPager>(R.id.bookdetail_viewpager).currentItem)
        val row = rows(d.fragmentList[2].view!!.findViewById(R.id.bookdetail_comment_recycler))[0]
        assertTrue(texts(row).contains("好看"))
        tap(row.findViewById(R.id.bookdetail_comment_item_photo2))
        val browse = nextStarted()!!
        // Tapping the second photo passes both image URLs. The location makes the viewer's hint
        // read 2/2.
        assertEquals(listOf("http://x/1.jpg", "http://x/2.jpg"), browse.getStringArrayListExtra("images"))
        assertEquals("2/2", text(follow(browse), R.id.imagebrowse_hint))
    }

    @Test
    fun D5_bedtimeTapBeforeTheBookLoaded() {
        saveLogin()
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches())
        // No getBook answer is registered, so the bedtime tap happens with no book data and must
        // start nothing.
        val d = launch<BookDetailActivity>("bId" to "5").get()
        tap(d.fragmentList[0].view!!.findViewById(R.id.to_bed_time))
        assertEquals(null, nextStarted())
    }

    @Test
    fun D6_favouriteBook() {
        val d = detail()
        val heart = d.findViewById<View>(R.id.bookdetail_collect_iv)
        // An addCollect answer with code 116 shows the already-collected toast and leaves the
        // heart unselected.
        Backend.answer("ApiCollect", "addCollect", Json.code(116))
        tap(d.findViewById(R.id.bookdetail_collect_ll))
        assertEquals("已经收藏过啦", toast())
        assertFalse(heart.isSelected)
        Backend.answer("ApiCollect", "addCollect", Json.ok())
        tap(d.findViewById(R.id.bookdetail_collect_ll))
        // Both add attempts send the book id 5 as p[cId].
        assertEquals(listOf("5", "5"), Backend.calls("ApiCollect", "addCollect").map { it.param("p[cId]") })
        assertEquals("收藏成功啦", toast())
        assertTrue(heart.isSelected)
        // Tapping a selected heart removes the favourite. The screen fetches the favourites list
        // with p[pg] 0, finds the row whose bId is 5 (c9, not c7), and deletes by that cId.
        Backend.answer("ApiCollect", "getCollect", Json.ok("l" to listOf(collected("c7", "4"), collected("c9", "5"))))
        Backend.answer("ApiCollect", "delCollect", Json.ok())
        tap(d.findViewById(R.id.bookdetail_collect_ll))
        assertEquals("0", Backend.calls("ApiCollect", "getCollect").single().param("p[pg]"))
        assertEquals("c9", Backend.calls("ApiCollect", "delCollect").single().param("p[cId]"))
        assertFalse(heart.isSelected)
    }

    @Test
    fun D7_addToShelf() {
        val d = detail()
        // The badge starts at 1 from the single shelf book that detail answers.
        assertEquals(1, d.qBadgeView.badgeNumber)
        Backend.answer("ApiCart", "addCart", Json.ok())
        tap(d.findViewById(R.id.bookdetail_addcart))
        assertEquals("5", Backend.calls("ApiCart", "addCart").single().param("p[cId]"))
        assertEquals("添加成功", toast())
        // A successful add raises the badge to 2.
        assertEquals(2, d.qBadgeView.badgeNumber)
        tap(d.findViewById(R.id.bookdetail_addcart))
        assertEquals("已在书架嘞", toast())
        assertEquals(1, Backend.calls("ApiCart", "addCart").size)
    }

    @Test
    fun D7_shelfRefusals() {
        // Each pair overrides one book field: ca 2 gives the already-in-order toast, and inv 0
        // gives the out-of-stock toast. Each iteration builds a fresh detail screen.
        for ((book, reason) in listOf(("ca" to 2) to "已在订单嘞", ("inv" to 0) to "没库存嘞")) {
            tap(detail(book).findViewById(R.id.bookdetail_addcart))
            assertEquals(reason, toast())
        }
        // Neither refusal reaches addCart.
        assertEquals(0, Backend.calls("ApiCart", "addCart").size)
    }

    @Test
    fun D8_borrowOneBook() {
        // With has 3 the button reads 我要阅读 and the borrow tap starts a confirm screen with type 1
        // and bookid 5.
        val d = detail(mc = listOf("has" to 3))
        assertEquals("我要阅读", text(d, R.id.bookdetail_borrow))
        tap(d.findViewById(R.id.bookdetail_borrow))
        val intent = nextStarted()!!
        assertEquals(listOf(1, "5"), listOf(intent.getIntExtra("type", 0), intent.getStringExtra("bookid")))
        Backend.answer("ApiOrder", "anOrder", Json.ok("i" to Json.obj("o" to "o1")))
        val confirm = follow(intent)
        // The class name shown comes from the getClass answer registered in detail.
        assertEquals("大一班", text(confirm, R.id.confirm_bookorder_class))
        assertEquals(listOf("猜猜我有多爱你"), texts(confirm.findViewById(R.id.confirm_bookorder_content_ll)))
        tap(confirm.findViewById(R.id.confirm_bookorder_enter))
        assertEquals("5", Backend.calls("ApiOrder", "anOrder").single().param("p[cId]"))
        // A successful anOrder finishes the confirm screen and starts the success screen with type
        // 1. Its to-order link opens OrderActivity with type 1.
        assertTrue(confirm.isFinishing)
        val success = nextStarted()!!
        assertEquals(1, success.getIntExtra("type", 0))
        tap(follow(success).findViewById(R.id.borrowsuccess_toorder))
        val orders = started<OrderActivity>()
        assertEquals(1, orders.getIntExtra("type", 0))
    }

    @Test
    fun D8_borrowBranches() {
        // Each tap uses a fresh detail screen with one member-info override, giving a different
        // branch: frozen shows a dialog, and mc 0 shows a toast and opens OneToVipActivity.
        tap(detail(mc = listOf("fre" to frozen())).findViewById(R.id.bookdetail_borrow))
        tap(latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE))
        assertEquals(VipInfoActivity::class.java.name, nextStartedClass())
        tap(detail(mc = listOf("mc" to 0)).findViewById(R.id.bookdetail_borrow))
        assertEquals("您还不是会员", toast())
        assertEquals(OneToVipActivity::class.java.name, nextStartedClass())
        // ds 0 shows the deposit toast and opens PayActivity with type 2 and price "99".
        tap(detail(mc = listOf("ds" to 0)).findViewById(R.id.bookdetail_borrow))
        assertEquals("您还未交押金", toast())
        val pay = started<PayActivity>()
        assertEquals(listOf(2, "99"), listOf(pay.getIntExtra("type", 0), pay.getStringExtra("price")))
        // With has 5 and bs "1", a book already marked iob 1 is refused as already pre-borrowed.
        // With has 5 and bs "0" the limit toast appears, and that last branch starts no screen.
        tap(detail("iob" to 1, mc = listOf("has" to 5, "bs" to "1")).findViewById(R.id.bookdetail_borrow))
        assertEquals("已在预借单嘞", toast())
        tap(detail(mc = listOf("has" to 5, "bs" to "0")).findViewById(R.id.bookdetail_borrow))
        assertEquals("已达到最大阅读数嘞", toast())
        assertEquals(null, nextStarted())
    }

    @Test
    fun D8_preBorrowAndProfileChecks() {
        val d = detail(mc = listOf("has" to 5, "bs" to "1"))
        // has 5 with bs "1" turns the button into 立即预借 and starts the confirm screen with type 2.
        assertEquals("立即预借", text(d, R.id.bookdetail_borrow))
        tap(d.findViewById(R.id.bookdetail_borrow))
        val intent = nextStarted()!!
        assertEquals(2, intent.getIntExtra("type", 0))
        // A stored login with an empty c makes confirming fail with the class-empty toast and open
        // UserInfoActivity instead of sending anBorrow.
        SPUtil.put(app, Constant.LOGIN_DATA, Json.login("c" to ""))
        val unfinished = follow(intent)
        assertEquals("确认预借单", text(unfinished, R.id.nav_title))
        tap(unfinished.findViewById(R.id.confirm_bookorder_enter))
        assertEquals("宝宝班级不能为空哦", toast())
        assertEquals(UserInfoActivity::class.java.name, nextStartedClass())
        saveLogin()
        // The same intent is followed again after restoring the login, giving a new confirm screen
        // that reads the new stored login.
        val confirm = follow(intent)
        Backend.answer("ApiOrderBorrow", "anBorrow", Json.ok())
        tap(confirm.findViewById(R.id.confirm_bookorder_enter))
        assertEquals("5", Backend.calls("ApiOrderBorrow", "anBorrow").single().param("p[cId]"))
        val success = nextStarted()!!
        assertEquals(2, success.getIntExtra("type", 0))
        tap(follow(success).findViewById(R.id.borrowsuccess_toorder))
        // For a pre-borrow, the success screen's to-order link opens ImprestActivity, not
        // OrderActivity.
        assertEquals(ImprestActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun D8_borrowTapAfterFailedBookLoadAndReturn() {
        saveLogin()
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches())
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        // Only member info is answered, so the book load fails. The lifecycle round trip then
        // checks that a borrow tap after resume still starts nothing.
        val c = launch<BookDetailActivity>("bId" to "5")
        c.pause().stop().restart().start().resume()
        settle()
        tap(c.get().findViewById(R.id.bookdetail_borrow))
        assertEquals(null, nextStarted())
    }

    /** The shelf screen, as the library's cart icon opens it, with books a1 and a2. */
    private fun shelf(vararg mc: Pair<String, Any?>, books: List<JSONObject>? = listOf(shelfBook("a1", "书一"), shelfBook("a2", "书二"))): CartFragment {
        // A login is saved only when none is stored, so a login a test stored beforehand, such as
        // reg "0" in D9, is kept.
        if (SPUtil.get(app, Constant.LOGIN_DATA, "") == "") saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo(*mc))
        Backend.answer("ApiCart", "getCart", Json.ok("l" to books))
        Backend.answer("ApiCartGoods", "getCart", Json.ok())
        Backend.answer("ApiLogin", "getClass", Json.ok("l" to listOf(Json.obj("cId" to "1", "n" to "大一班"))))
        // The screen opens with type 1 and typeFinish 1, and the test works on its cartFragment.
        return launch<CartActivity>("type" to 1, "typeFinish" to 1).get().cartFragment
    }

    @Test
    fun D9_borrowFromShelf() {
        val shelf = shelf()
        val v = shelf.view!!
        // zip pairs each attached row with its expected name, so the rows must appear in answer
        // order.
        assertEquals(listOf(true, true), rows(v.findViewById(R.id.cart_borrow_recycler)).zip(listOf("书一", "书二")) { row, name -> texts(row).contains(name) })
        tap(v.findViewById(R.id.cart_borrow_selectall_ll))
        tap(v.findViewById(R.id.cart_borrow_borrow))
        val intent = nextStarted()!!
        assertEquals(1, intent.getIntExtra("type", 0))
        Backend.answer("ApiOrder", "confirmOrder", Json.ok("i" to Json.obj("o" to "o1")))
        val confirm = follow(intent)
        assertEquals(listOf("书一", "书二"), texts(confirm.findViewById(R.id.confirm_bookorder_content_ll)))
        tap(confirm.findViewById(R.id.confirm_bookorder_enter))
        // confirmOrder sends every selected shelf aId as the list p[aId][].
        assertEquals(listOf("a1", "a2"), Backend.calls("ApiOrder", "confirmOrder").single().params["p[aId][]"])
        assertEquals(1, nextStarted()!!.getIntExtra("type", 0))
    }

    @Test
    fun D9_shelfLimits() {
        var v = shelf("has" to 4).view!!
        // With nothing selected the borrow tap is refused with a toast.
        tap(v.findViewById(R.id.cart_borrow_borrow))
        assertEquals("请至少选择一本书", toast())
        tap(v.findViewById(R.id.cart_borrow_selectall_ll))
        tap(v.findViewById(R.id.cart_borrow_borrow))
        // With has 4 and both books selected, the toast says only one more can be borrowed.
        assertEquals("您还能借阅1本", toast())
        v = shelf("has" to 5, "bs" to "1", "hob" to 4).view!!
        tap(v.findViewById(R.id.cart_borrow_selectall_ll))
        tap(v.findViewById(R.id.cart_borrow_borrow))
        // With bs "1" and hob 4 the button reads 预借 and the refusal counts pre-borrows instead.
        assertEquals("您还能预借1本", toast())
        assertEquals("预借", (v.findViewById<TextView>(R.id.cart_borrow_borrow)).text.toString())
        tap(rows(v.findViewById(R.id.cart_borrow_recycler))[1].findViewById(R.id.cart_borrow_item_check))
        // Unticking one row also unticks select-all.
        assertFalse(v.findViewById<CheckBox>(R.id.cart_borrow_selectall_cb).isChecked)
        tap(v.findViewById(R.id.cart_borrow_borrow))
        val pre = nextStarted()!!
        assertEquals(2, pre.getIntExtra("type", 0))
        // Only a1 remains selected, so the pre-borrow screen receives a one-item cartinfo list
        // with type 2.
        assertEquals(listOf("a1"), pre.getParcelableArrayListExtra<BorrowCartBean.LBean>("cartinfo")!!.map { it.aId })
        // ds 0 sends a borrow tap to PayActivity before any selection check, since nothing is
        // selected here.
        v = shelf("ds" to 0).view!!
        tap(v.findViewById(R.id.cart_borrow_borrow))
        assertEquals(PayActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun D9_shelfDeleteAndEmpty() {
        val shelf = shelf()
        Backend.answer("ApiCart", "delCart", Json.ok())
        tap(rows(shelf.view!!.findViewById(R.id.cart_borrow_recycler))[0].findViewById(R.id.cart_borrow_item_delete))
        val call = Backend.calls("ApiCart", "delCart").single()
        // Deleting a row sends its aId as a one-item list with p[t] 1, and the adapter keeps only
        // a2.
        assertEquals(listOf(listOf("a1"), "1"), listOf(call.params["p[aId][]"], call.param("p[t]")))
        assertEquals(listOf("a2"), shelf.borrowAdapter.data.map { it.aId })
        tap(shelf.view!!.findViewById(R.id.cart_borrow_borrow))
        // After the deletion nothing is selected, so the borrow tap starts nothing.
        assertEquals(null, nextStarted())
        val empty = shelf(books = emptyList())
        tap(empty.view!!.findViewById(R.id.cart_borrow_borrow))
        // An empty shelf list gives the empty-shelf toast.
        assertEquals("书架是空的", toast())
        SPUtil.put(app, Constant.LOGIN_DATA, Json.login("reg" to "0"))
        val unbound = shelf(books = null)
        // For an unbound login the borrow button is not clickable, and the empty view's link leads
        // to BindInviteActivity.
        assertFalse(unbound.view!!.findViewById<View>(R.id.cart_borrow_borrow).isClickable)
        tap(unbound.borrowEmpty.findViewById(R.id.cart_borrow_empty_tohome))
        assertEquals(BindInviteActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun D9_borrowTapWithoutMemberInfo() {
        saveLogin()
        // A failed member-info answer leaves the borrow tap with nothing to check, and no screen
        // starts.
        Backend.answer("ApiLogin", "getMCInfo", Json.code(500))
        Backend.answer("ApiCart", "getCart", Json.ok("l" to listOf(shelfBook("a1", "书一"))))
        val v = launch<CartActivity>("type" to 1, "typeFinish" to 1).get().cartFragment.view!!
        tap(v.findViewById(R.id.cart_borrow_borrow))
        assertEquals(null, nextStarted())
    }

    /**
     * st "3725" is the remaining time shown as 01:02:05 (1×3600 + 2×60 + 5). bId b1 is sent as
     * p[oBid] by delBorrow. The n cart rows get aIds a1 to an.
     */
    private fun imprest(n: Int) = Json.ok("l" to Json.obj("at" to "2018-05-01 10:00", "st" to "3725", "bId" to "b1",
            "cart" to (1..n).map { Json.obj("aId" to "a$it", "ab" to "语言", "ag" to "3-6岁", "au" to "作者", "bId" to "k$it",
                    "bb" to 1, "bi" to "2", "n" to "预借$it", "p" to "") }))

    @Test
    fun D10_preBorrowList() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiOrderBorrow", "getBorrow", imprest(2))
        Backend.answer("ApiOrderBorrow", "toOrder", Json.ok())
        val list = launch<ImprestActivity>().get()
        assertEquals("预借工单时间：2018-05-01 10:00", text(list, R.id.imprest_time1))
        // 3725 seconds are formatted as hours, minutes and seconds: 01:02:05.
        assertEquals("保留库存时间：01:02:05", text(list, R.id.imprest_time2))
        // The confirm label counts the rows, here two.
        assertEquals("确认下单(可下单2本)", text(list, R.id.imprest_confirm_text))
        assertEquals(listOf("预借1", "预借2"), rows(list.findViewById(R.id.imprest_recycler)).map { texts(it)[0] })
        settle(1000)
        // After settle(1000) the countdown has dropped by one second.
        assertEquals("保留库存时间：01:02:04", text(list, R.id.imprest_time2))
        tap(list.findViewById(R.id.imprest_confirm_text))
        // Confirming sends one toOrder request and finishes the screen.
        assertEquals(1, Backend.calls("ApiOrderBorrow", "toOrder").size)
        assertTrue(list.isFinishing)
    }

    @Test
    fun D10_deleteAndLimits() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiOrderBorrow", "getBorrow", imprest(3))
        Backend.answer("ApiOrderBorrow", "delBorrow", Json.ok())
        val list = launch<ImprestActivity>().get()
        tap(list.findViewById(R.id.imprest_confirm_text))
        // With three rows, confirming is refused with a toast saying two can be borrowed, and no
        // order is sent.
        assertEquals("您还可借阅 (2) 本", toast())
        tap(rows(list.findViewById(R.id.imprest_recycler))[0].findViewById(R.id.imprest_item_delete))
        tap(list.findViewById(R.id.imprest_cancel))
        assertEquals("确认删除所有预借单吗?", shadowOf(latestAlert()).message.toString())
        tap(latestAlert().getButton(AlertDialog.BUTTON_POSITIVE))
        // The row delete sends that row's aId a1 as p[oOid], and the confirmed cancel-all sends
        // "0". Both send the list's bId b1 as p[oBid].
        assertEquals(listOf("a1", "0"), Backend.calls("ApiOrderBorrow", "delBorrow").map { it.param("p[oOid]") })
        assertTrue(Backend.calls("ApiOrderBorrow", "delBorrow").all { it.param("p[oBid]") == "b1" })
        // After cancel-all the time row is hidden and the adapter is empty with an empty view set.
        assertEquals(View.GONE, list.findViewById<View>(R.id.imprest_time_ll).visibility)
        assertTrue(list.adapter.emptyView != null && list.adapter.data.isEmpty())
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mc" to 0))
        val other = launch<ImprestActivity>().get()
        tap(other.findViewById(R.id.imprest_confirm_text))
        // With mc 0 the confirm tap shows the non-member toast and sends no toOrder.
        assertEquals("您还不是会员,请去'我的'页面开通", toast())
        assertEquals(0, Backend.calls("ApiOrderBorrow", "toOrder").size)
    }

    @Test
    fun D10_countdownShowsWholeHours() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        for ((st, shown) in listOf("3600" to "01:00:00", "3660" to "01:01:00")) {
            // The answer is edited as text, so "3725" must occur only as the st value.
            Backend.answer("ApiOrderBorrow", "getBorrow", imprest(1).replace("3725", st))
            assertEquals("保留库存时间：$shown", text(launch<ImprestActivity>().get(), R.id.imprest_time2))
            // Both the pre-borrow screen and the order screen with type 1 show the same formatted
            // time: 3600 gives 01:00:00 and 3660 gives 01:01:00.
            assertEquals("保留库存时间：$shown", text(launch<OrderActivity>("type" to 1).get(), R.id.imprest_time2))
        }
    }

    @Test
    fun D10_failedCancelAllKeepsTheList() {
        saveLogin()
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiOrderBorrow", "getBorrow", imprest(3))
        Backend.answer("ApiOrderBorrow", "delBorrow", Json.code(500))
        val list = launch<ImprestActivity>().get()
        tap(list.findViewById(R.id.imprest_cancel))
        tap(latestAlert().getButton(AlertDialog.BUTTON_POSITIVE))
        // A delBorrow answer with code 500 leaves all three rows in the adapter.
        assertEquals(listOf("a1", "a2", "a3"), list.adapter.data.map { it.aId })
    }

    @Test
    fun D12_readOffAndReview() {
        // Storage and camera permissions are granted up front so the photo tap proceeds to the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val d = detail("rb" to 2)
        Backend.answer("ApiNewindex", "addReadBook", Json.ok())
        tap(d.fragmentList[0].view!!.findViewById(R.id.bookdetail_read))
        // The read tap opens a dialog, and its enter button sends addReadBook for book 5 and then
        // starts the comment screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_enter))
        assertEquals("5", Backend.calls("ApiNewindex", "addReadBook").single().param("p[b_id]"))
        val intent = nextStarted()!!
        // The comment screen receives the book id, its name, and an empty order_id because it was
        // not opened from an order.
        assertEquals(listOf("5", "猜猜我有多爱你", ""), listOf("bId", "n", "order_id").map { intent.getStringExtra(it) })
        val comment = follow(intent)
        comment.findViewById<EditText>(R.id.comment_content_et).setText("很好看")
        val star = comment.findViewById<View>(R.id.comment_startview)
        // A single ACTION_DOWN at 70% of the star view's width sets the rating that is later sent
        // as "4.0".
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, star.width * 0.7f, 1f, 0))
        tap(comment.findViewById(R.id.comment_photo1))
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker result is delivered straight to the comment screen with one file path under
        // select_result, which fills the first photo slot.
        shadowOf(comment).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().putStringArrayListExtra("select_result", arrayListOf(photo.path)))
        assertEquals(View.VISIBLE, comment.findViewById<View>(R.id.comment_delete1).visibility)
        Backend.answer("ApiBookComments", "addComments", Json.code(882))
        tap(comment.findViewById(R.id.comment_enter))
        val call = Backend.calls("ApiBookComments", "addComments").single()
        // The request carries book 5, an empty order id, the text, the rating and bpl 2.
        assertEquals(listOf("5", "", "很好看", "4.0", "2"), listOf("p[b_id]", "p[order_id]", "p[c]", "p[bc_satr]", "p[bpl]").map { call.param(it) })
        // Only the first image slot was filled, so only imga is uploaded as a file.
        assertEquals(setOf("imga"), call.files.keys)
        // With the answer coded 882 the screen shows the points toast and finishes.
        assertEquals("恭喜您评论成功，积分加2", toast())
        assertTrue(comment.isFinishing)
    }

    @Test
    fun D12_defaultPhraseAndNoReminder() {
        val d = detail("rb" to 2)
        Backend.answer("ApiNewindex", "addReadBook", Json.ok())
        val read = d.fragmentList[0].view!!.findViewById<View>(R.id.bookdetail_read)
        tap(read)
        // The dialog's checkbox is ticked before entering; the next read tap still sends
        // addReadBook, giving two calls.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cb_dialog_smooth))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_enter))
        val comment = follow(nextStarted())
        tap(read)
        assertEquals(2, Backend.calls("ApiNewindex", "addReadBook").size)
        Backend.answer("ApiBookComments", "addComments", Json.ok())
        tap(comment.findViewById(R.id.comment_default_content2))
        tap(comment.findViewById(R.id.comment_enter))
        // Tapping a default phrase and submitting sends that phrase's text as p[c].
        assertEquals(text(comment, R.id.comment_default_content2), Backend.calls("ApiBookComments", "addComments").single().param("p[c]"))
        assertTrue(comment.isFinishing)
    }

    @Test
    fun D13_favourites() {
        saveLogin()
        Backend.answer("ApiCollect", "getCollect", Json.ok("l" to listOf(collected("c1", "b1"), collected("c2", "b2"))))
        Backend.answer("ApiCollect", "delCollect", Json.ok())
        val favourites = launch<CollectActivity>("type" to 2).get()
        // The favourites screen asks for p[pg] 1, while the detail screen's lookup in D6 asks for
        // page 0.
        assertEquals("1", Backend.calls("ApiCollect", "getCollect")[0].param("p[pg]"))
        val list = favourites.findViewById<RecyclerView>(R.id.collect_borrow_recycler)
        // Tapping the second row opens that favourite's book by its bId, b2.
        tap(rows(list)[1].findViewById(R.id.collect_borrow_item_ll))
        assertEquals("b2", nextStarted()!!.getStringExtra("bId"))
        tap(rows(list)[0].findViewById(R.id.collect_borrow_item_delete))
        // Deleting sends the row's cId and drops it from the adapter, so c2 becomes the first row.
        assertEquals("c1", Backend.calls("ApiCollect", "delCollect").single().param("p[cId]"))
        assertEquals("c2", favourites.borrowAdapter.data[0].cId)
    }

    @Test
    fun D14_borrowingQrCode() {
        saveLogin()
        SPUtil.put(app, Constant.SWITCH_ALL, Json.switches())
        Backend.answer("ApiSwitch", "getSwitch", Json.switches())
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        val home = launch<HomeActivity>().get()
        // Screens started while the home activity launches are drained, so the next nextStarted
        // returns only the one the QR tap starts.
        while (nextStarted() != null) Unit
        tap(home.findViewById(R.id.ll_dock_4))
        tap(home.findViewById(R.id.iv_bor_code))
        val intent = nextStarted()!!
        // The code screen receives the phone number as the phone extra.
        assertEquals("13800000000", intent.getStringExtra("phone"))
        val bitmap = (follow(intent).findViewById<ImageView>(R.id.iv_qr).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // ZXing decodes the shown bitmap: ARGB pixels feed an RGBLuminanceSource, HybridBinarizer
        // binarizes it, and QRCodeReader must read back the same phone number.
        assertEquals("13800000000", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo("mc" to 0))
        // With the member info now answered with mc 0, the fragment tagged "3" is resumed by hand
        // so it reloads member info before the next tap.
        home.supportFragmentManager.findFragmentByTag("3").onResume()
        settle()
        tap(home.findViewById(R.id.iv_bor_code))
        // A non-member's code tap opens OneToVipActivity instead of the QR screen.
        assertEquals(OneToVipActivity::class.java.name, nextStartedClass())
    }
}
