/*
 * Exercises the store flows on Robolectric. It covers the goods detail page with its collect and
 * cart actions, buy-now and cart checkout with totals and postage, and invoice entry. It also
 * covers the address list with add, edit, delete and default, the goods cart, store home and
 * search, and store orders in detail and in the order list. Private helpers build Backend answers
 * as JSON: goods-cart rows, addresses, a small area tree and a parcelable goods bean for checkout
 * intents. Each test registers its answers before starting a screen, taps views and settles. It
 * then checks the parameters Backend recorded, the on-screen text and the next started intent.
 */
package com.brinetor.tiantianhuiben

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.brinetor.tiantianhuiben.backend.Backend
import com.brinetor.tiantianhuiben.bean.GoodsDetailBean
import com.brinetor.tiantianhuiben.bean.StoreCartBean
import com.brinetor.tiantianhuiben.bean.StoreOrderBean
import com.brinetor.tiantianhuiben.module.WebClickActivity
import com.brinetor.tiantianhuiben.module.address.AddressActivity
import com.brinetor.tiantianhuiben.module.address.EditAddressActivity
import com.brinetor.tiantianhuiben.module.address.NewAddressActivity
import com.brinetor.tiantianhuiben.module.cart.CartActivity
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.module.order.OrderStoreDetailActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.store.ConfirmGoodsOrderActivity
import com.brinetor.tiantianhuiben.module.store.GoodsDetailActivity
import com.brinetor.tiantianhuiben.module.store.InvoiceActivity
import com.brinetor.tiantianhuiben.module.store.SearchGoodsActivity
import com.brinetor.tiantianhuiben.module.store.StoreActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Jobs M1–M6: the store, checkout and delivery addresses. */
class StoreTest : AppTest() {
    /**
     * This private copy takes precedence over the top-level Activity.v inside this class, and
     * behaves the same.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    private fun RecyclerView.child(i: Int): View = getChildAt(i)

    /**
     * Clicks a button on the newest AlertDialog, the positive one by default. It then settles so
     * the click's requests and any finishing are recorded before the caller checks them.
     */
    private fun alertOk(which: Int = DialogInterface.BUTTON_POSITIVE) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        settle()
    }

    /**
     * Parcelled into checkout intents and, through Gson, used as the getGood answer. Tests copy it
     * with co = 1 or cur = "19.90" to change one field.
     */
    private val goods = GoodsDetailBean.IBean(0, "25.00", 10, "<p>好书</p>", "恐龙绘本", "3本装", "39.00", "孩子爱看", 5, arrayListOf("g.png"))

    /**
     * One goods-cart row: aId identifies the row, gId is "g" plus aId, cur is the unit price and
     * num the count, against a fixed ori of 30.00. choosed starts false, so each test ticks the
     * rows it needs.
     */
    private fun cartItem(aId: String, cur: String, num: String) = Json.obj("aId" to aId, "bi" to 0, "cur" to cur, "gId" to "g$aId",
            "n" to "商品$aId", "no" to "", "num" to num, "ori" to "30.00", "p" to "g.png", "choosed" to false)

    /**
     * isd = "1" marks the default address. des is the full text shown on checkout, and info is the
     * detail part sent back on save.
     */
    private fun address(aId: String, isd: String) = Json.obj("aId" to aId, "pe" to "张三", "ph" to "13800000000", "pr" to 1, "ci" to 2,
            "co" to 1, "des" to "北京市朝阳区xx路$aId", "pcc" to "", "info" to "xx路$aId", "isd" to isd)

    /**
     * A one-province tree. Province 1 has two districts, and district 2 has one sub-area. Picking
     * the second district therefore yields the codes pr 1, ci 2, co 1.
     */
    private fun area() = Json.ok("l" to Json.obj("1" to Json.obj("n" to "北京市", "c" to Json.obj(
            "1" to Json.obj("n" to "东城区"), "2" to Json.obj("n" to "朝阳区", "c" to Json.obj("1" to Json.obj("n" to "望京")))))))

    /**
     * Opens a buy-now checkout (type "1") for goods 42 after answering the address list it loads.
     * With no arguments that list is empty.
     */
    private fun checkout(vararg addresses: JSONObject): ConfirmGoodsOrderActivity {
        Backend.answer("ApiAddress", "getAddress", Json.ok("i" to addresses.toList()))
        return follow(Intent(app, ConfirmGoodsOrderActivity::class.java).putExtra("type", "1").putExtra("gId", "42").putExtra("bean", goods))
    }

    @Test
    fun M1_viewGoods() {
        saveLogin()
        // Serializing the same bean as the answer makes the page show the values the tests parcel
        // elsewhere.
        Backend.answer("ApiGoods", "getGood", Json.ok("i" to JSONObject(com.google.gson.Gson().toJson(goods))))
        Backend.answer("ApiCartGoods", "getCart", Json.ok("l" to listOf(cartItem("a1", "20.00", "1"))))
        val a = launch<GoodsDetailActivity>("gId" to "42").get()
        assertEquals("42", Backend.calls("ApiGoods", "getGood").single().param("p[gId]"))
        assertEquals("恐龙绘本", a.text(R.id.goodsdetail_name))
        assertEquals("¥25.00", a.text(R.id.goodsdetail_cur_price))
        // The badge counts rows in the getCart answer: one row gives 1, and a successful addCart
        // raises it to 2.
        assertEquals(1, a.qBadgeView.badgeNumber)
        Backend.answer("ApiCollectGoods", "addCollect", Json.ok())
        tap(a.v(R.id.goodsdetail_collect_ll))
        assertEquals("收藏成功啦", toast())
        assertEquals("42", Backend.calls("ApiCollectGoods", "addCollect").single().param("p[cId]"))
        assertTrue(a.v<View>(R.id.goodsdetail_collect_iv).isSelected)
        // Uncollecting looks up the collect row whose gId is 42 and deletes it by that row's cId,
        // c9, not by the goods id.
        val collect = { cId: String, gId: String -> Json.obj("bi" to 0, "cId" to cId, "cur" to "", "gId" to gId, "n" to "", "no" to "", "ori" to "", "p" to "") }
        Backend.answer("ApiCollectGoods", "getCollect", Json.ok("l" to listOf(collect("c9", "42"), collect("c8", "43"))))
        Backend.answer("ApiCollectGoods", "delCollect", Json.ok())
        tap(a.v(R.id.goodsdetail_collect_ll))
        assertEquals("c9", Backend.calls("ApiCollectGoods", "delCollect").single().param("p[cId]"))
        assertFalse(a.v<View>(R.id.goodsdetail_collect_iv).isSelected)
        Backend.answer("ApiCartGoods", "addCart", Json.ok())
        tap(a.v(R.id.goodsdetail_addcart))
        assertEquals("添加成功", toast())
        // Adding to the cart sends a count of 1.
        assertEquals("1", Backend.calls("ApiCartGoods", "addCart").single().param("p[n]"))
        assertEquals(2, a.qBadgeView.badgeNumber)
        tap(a.v(R.id.goodsdetail_cart))
        val cart = started<CartActivity>()
        // The cart icon opens CartActivity on its goods part, type 2.
        assertEquals(2, cart.getIntExtra("type", 0))
        tap(a.v(R.id.goodsdetail_confirmorder))
        val order = started<ConfirmGoodsOrderActivity>()
        assertEquals("1", order.getStringExtra("type"))
        // Buy-now hands the goods bean itself to checkout, with type "1".
        assertEquals(goods, order.getParcelableExtra<GoodsDetailBean.IBean>("bean"))
    }

    @Test
    fun M1_uncollectNotFoundKeepsTheButton() {
        saveLogin()
        // With co = 1 the page starts collected, and getCollect has no row for goods 42. The tap
        // does one lookup and the button stays clickable.
        Backend.answer("ApiGoods", "getGood", Json.ok("i" to JSONObject(com.google.gson.Gson().toJson(goods.copy(co = 1)))))
        Backend.answer("ApiCollectGoods", "getCollect", Json.ok("l" to listOf(Json.obj("bi" to 0, "cId" to "c8", "cur" to "",
                "gId" to "43", "n" to "", "no" to "", "ori" to "", "p" to ""))))
        val a = launch<GoodsDetailActivity>("gId" to "42").get()
        tap(a.v(R.id.goodsdetail_collect_ll))
        assertEquals(1, Backend.calls("ApiCollectGoods", "getCollect").size)
        assertTrue(a.v<View>(R.id.goodsdetail_collect_ll).isClickable)
    }

    @Test
    fun M2_checkout() {
        saveLogin()
        val a = checkout(address("ad1", "1"))
        assertEquals("收货人：张三", a.text(R.id.confirmgoodsorder_address_name))
        // One item: 25.00 plus 10.00 postage = 35.0.
        assertEquals("合计：35.0元", a.text(R.id.confirmgoodsorder_all_tv))
        assertEquals("10.00元", a.text(R.id.confirmgoodsorder_postage_num))
        val row = a.v<RecyclerView>(R.id.confirmgoodsorder_goods_recycler).child(0)
        tap(row.findViewById(R.id.angoodsorder_jia))
        tap(row.findViewById(R.id.angoodsorder_jia))
        // After two + taps: 3 × 25.00 = 75.0 with postage 包邮. At this amount the 10.00 is no
        // longer added, and the text gains a space before 元.
        assertEquals("合计：75.0 元", a.text(R.id.confirmgoodsorder_all_tv))
        assertEquals("包邮", a.text(R.id.confirmgoodsorder_postage))
        Backend.answer("ApiOrderGoods", "anOrder", Json.ok("i" to Json.obj("oId" to "O1", "num" to "3", "price" to "75.00")))
        tap(a.v(R.id.confirmgoodsorder_enter))
        val call = Backend.calls("ApiOrderGoods", "anOrder").single()
        // anOrder receives goods 42, count 3, p[t] "0" and the default address ad1. Success
        // finishes checkout and opens PayActivity with the price from the answer.
        assertEquals(listOf("42", "3", "0", "ad1"), listOf("p[gId]", "p[num]", "p[t]", "p[adId]").map { call.param(it) })
        assertTrue(a.isFinishing)
        val pay = follow<PayActivity>(nextStarted())
        assertEquals("¥75.00", pay.text(R.id.pay_price))
        assertEquals("商城订单", pay.text(R.id.pay_name))
        Backend.answer("ApiWxPay", "toPay", Json.code(1001))
        tap(pay.v(R.id.pay_wx))
        // toPay answers code 1001, so only the request is checked: p[t] "3" and the order id O1
        // from anOrder.
        assertEquals(listOf("3", "O1"), Backend.calls("ApiWxPay", "toPay").single().let { listOf(it.param("p[t]"), it.param("p[oId]")) })
    }

    @Test
    fun M2_quantityTotalRoundsToTheCent() {
        saveLogin()
        Backend.answer("ApiAddress", "getAddress", Json.ok("i" to listOf(address("ad1", "1"))))
        val a = follow<ConfirmGoodsOrderActivity>(Intent(app, ConfirmGoodsOrderActivity::class.java).putExtra("type", "1")
                .putExtra("gId", "42").putExtra("bean", goods.copy(cur = "19.90")))
        val row = a.v<RecyclerView>(R.id.confirmgoodsorder_goods_recycler).child(0)
        tap(row.findViewById(R.id.angoodsorder_jia))
        tap(row.findViewById(R.id.angoodsorder_jia))
        // 19.90 × 3 = 59.7, with no postage at this amount. The text must show 59.7, not a
        // floating-point tail.
        assertEquals("合计：59.7 元", a.text(R.id.confirmgoodsorder_all_tv))
        val fromCart = arrayListOf(StoreCartBean.LBean("a1", 0, "0.46", "g1", "商品a1", "", "3", "0.50", "g.png", true))
        val b = follow<ConfirmGoodsOrderActivity>(Intent(app, ConfirmGoodsOrderActivity::class.java).putExtra("type", "2")
                .putParcelableArrayListExtra("goodsInfo", fromCart))
        // From the cart (type "2"): 3 × 0.46 = 1.38, plus 10.00 postage = 11.38. This total is
        // written with two decimals and no space.
        assertEquals("合计：11.38元", b.text(R.id.confirmgoodsorder_all_tv))
    }

    @Test
    fun M2_noAddressOrRefused() {
        saveLogin()
        val a = checkout()
        // With no address the noaddress view shows. Placing the order then sends nothing and
        // starts nothing.
        assertEquals(View.VISIBLE, a.v<View>(R.id.confirmgoodsorder_noaddress).visibility)
        tap(a.v(R.id.confirmgoodsorder_enter))
        assertTrue(Backend.calls("ApiOrderGoods", "anOrder").isEmpty())
        assertNull(nextStarted())
        val b = checkout(address("ad1", "0"), address("ad2", "1"))
        // ad1 is not default and ad2 is, so checkout shows ad2 although it comes second.
        assertEquals("地址：北京市朝阳区xx路ad2", b.text(R.id.confirmgoodsorder_address_info))
        Backend.answer("ApiOrderGoods", "anOrder", Json.code(1001))
        tap(b.v(R.id.confirmgoodsorder_enter))
        assertEquals("ad2", Backend.calls("ApiOrderGoods", "anOrder").single().param("p[adId]"))
        // A refused order, code 1001, leaves the enter button clickable and the screen open, with
        // nothing started.
        assertTrue(b.v<View>(R.id.confirmgoodsorder_enter).isClickable)
        assertFalse(b.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun M3_invoiceTypeFollowsTheButtonOrder() {
        // Advances the ids View.generateViewId hands out next, so invoiceType is checked against
        // the button's position, not an id.
        while (View.generateViewId() % 5 != 1) Unit
        val a = launch<InvoiceActivity>().get()
        (a.v<RadioGroup>(R.id.invoice_rg).getChildAt(0) as RadioButton).isChecked = true
        assertEquals(1, a.invoiceType)
    }

    @Test
    fun M3_invoice() {
        saveLogin()
        val order = checkout(address("ad1", "1"))
        tap(order.v(R.id.confirmgoodsorder_fapiao_ll))
        val a = follow<InvoiceActivity>(nextStarted())
        tap(a.v(R.id.invoice_yes))
        // Title is checked before type: an empty title toasts first, and only then is a missing
        // type reported.
        tap(a.v(R.id.invoice_enter))
        assertEquals("请填写发票抬头", toast())
        a.v<EditText>(R.id.invoice_content_et).setText("某某公司")
        tap(a.v(R.id.invoice_enter))
        assertEquals("请选择发票类型", toast())
        val types = a.v<RadioGroup>(R.id.invoice_rg)
        (types.getChildAt(4) as RadioButton).isChecked = true
        // The type is the 1-based position in the group: the fifth button gives 5. The third
        // button, chosen next, is what gets saved.
        assertEquals(5, a.invoiceType)
        (types.getChildAt(2) as RadioButton).isChecked = true
        tap(a.v(R.id.invoice_enter))
        assertTrue(a.isFinishing)
        // The invoice summary joins kind and type with a tab and puts the title on a second line.
        assertEquals("[纸质发票]\t[办公用品]\n[某某公司]", order.text(R.id.confirmgoodsorder_invoice_info))
        Backend.answer("ApiOrderGoods", "anOrder", Json.code(1001))
        tap(order.v(R.id.confirmgoodsorder_enter))
        val call = Backend.calls("ApiOrderGoods", "anOrder").single()
        // The invoice reaches anOrder as p[t1] "1", the title in p[info] and the third type as
        // p[t2] "3".
        assertEquals(listOf("1", "1", "某某公司", "3"), listOf("p[t]", "p[t1]", "p[info]", "p[t2]").map { call.param(it) })
    }

    @Test
    fun M4_addAddressWhileCheckingOut() {
        saveLogin()
        val order = checkout()
        tap(order.v(R.id.confirmgoodsorder_address_rl))
        // getArea is answered before the list starts, because the new-address form below needs the
        // area tree for its picker.
        Backend.answer("ApiArea", "getArea", area())
        val list = follow<AddressActivity>(nextStarted())
        tap(list.v(R.id.address_tonew))
        val a = follow<NewAddressActivity>(nextStarted())
        a.v<EditText>(R.id.newaddress_consignee).setText("张三")
        a.v<EditText>(R.id.newaddress_phone).setText("13800000000")
        a.v<EditText>(R.id.newaddress_detail).setText("xx路ad1")
        tap(a.v(R.id.newaddress_city_ll))
        val picker = ShadowDialog.getLatestDialog()
        // The city picker is the newest dialog. Its NumberPickers are found by walking its view
        // tree, and wheels[1] is the district wheel.
        val wheels = views(picker.window!!.decorView).filterIsInstance<NumberPicker>()
        wheels[1].value = 1 // 朝阳区
        // The confirm button is found by its 确定 text and clicked directly.
        views(picker.window!!.decorView).filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        settle()
        assertEquals("北京市朝阳区望京", a.text(R.id.newaddress_city))
        Backend.answer("ApiAddress", "addAddress", Json.ok())
        Backend.answer("ApiAddress", "getAddress", Json.ok("i" to listOf(address("ad1", "1"))))
        tap(a.v(R.id.rl_nav_right))
        val call = Backend.calls("ApiAddress", "addAddress").single()
        // Saving posts the form fields with the area codes 1, 2, 1 and isd "1".
        assertEquals(listOf("张三", "13800000000", "1", "2", "1", "xx路ad1", "1"),
                listOf("pe", "ph", "pr", "ci", "co", "info", "isd").map { call.param("p[$it]") })
        assertTrue(a.isFinishing)
        // A successful save closes both the form and the list, and checkout refreshes to the new
        // address with the noaddress view gone.
        assertTrue(list.isFinishing)
        assertEquals("收货人：张三", order.text(R.id.confirmgoodsorder_address_name))
        assertEquals(View.GONE, order.v<View>(R.id.confirmgoodsorder_noaddress).visibility)
        // Picking another address from the list.
        Backend.answer("ApiAddress", "getAddress", Json.ok("i" to listOf(address("ad1", "1"), address("ad2", "0"))))
        tap(order.v(R.id.confirmgoodsorder_address_rl))
        val pick = follow<AddressActivity>(nextStarted())
        val row = pick.v<RecyclerView>(R.id.address_recycler).child(1)
        // In the list opened from checkout, the non-default row's delete button is INVISIBLE.
        // Tapping the row picks it and closes the list.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.address_item_delete).visibility)
        tap(row)
        assertTrue(pick.isFinishing)
        assertEquals("地址：北京市朝阳区xx路ad2", order.text(R.id.confirmgoodsorder_address_info))
    }

    /**
     * Depth-first list of root and every descendant, with each parent before its children and
     * children in index order.
     */
    private fun views(root: View): List<View> =
            listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    @Test
    fun M4_addressChecks() {
        saveLogin()
        Backend.answer("ApiArea", "getArea", area())
        Backend.answer("ApiAddress", "getAddress", Json.ok("i" to listOf<Any>()))
        val list = launch<AddressActivity>("isClick" to false).get()
        tap(list.v(R.id.address_tonew))
        val a = follow<NewAddressActivity>(nextStarted())
        val save = a.v<View>(R.id.rl_nav_right)
        // Each step fills one more field, then checks the next message. Field 0 means saving with
        // everything empty. A number starting 12 is rejected as 手机号不存在, while one starting 19
        // passes on to the detail check.
        for ((field, value, message) in listOf(Triple(0, "", "请输入联系人姓名"), Triple(R.id.newaddress_consignee, "张三", "请输入手机号"),
                Triple(R.id.newaddress_phone, "12800000000", "手机号不存在"), Triple(R.id.newaddress_phone, "19800000000", "请输入详细地址"),
                Triple(R.id.newaddress_detail, "xx路", "请输入所在地区"))) {
            if (field != 0) a.v<EditText>(field).setText(value)
            tap(save)
            assertEquals(message, toast())
        }
        // No step reaches the server while any check fails.
        assertTrue(Backend.calls("ApiAddress", "addAddress").isEmpty())
        // Back asks for confirmation: the negative button keeps the form open, and the positive
        // one closes it.
        a.onBackPressed()
        alertOk(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        alertOk()
        assertTrue(a.isFinishing)
    }

    @Test
    fun M4_editDeleteAndDefault() {
        saveLogin()
        Backend.answer("ApiArea", "getArea", area())
        Backend.answer("ApiAddress", "getAddress", Json.ok("i" to listOf(address("ad1", "1"), address("ad2", "0"))))
        val list = launch<AddressActivity>("isClick" to false).get()
        val rows = list.v<RecyclerView>(R.id.address_recycler)
        Backend.answer("ApiAddress", "editAddress", Json.ok())
        tap(rows.child(1).findViewById(R.id.address_item_default_ll))
        // Making ad2 default sends its aId with isd "1". The local rows then flip, so only ad2 is
        // default.
        assertEquals(listOf("ad2", "1"), Backend.calls("ApiAddress", "editAddress").single().let { listOf(it.param("p[aId]"), it.param("p[isd]")) })
        assertEquals(listOf("0", "1"), list.adapter.data.map { it.isd })
        tap(rows.child(0).findViewById(R.id.address_item_edit))
        val edit = follow<EditAddressActivity>(nextStarted())
        // The edit form rebuilds the area text from the list's area tree and the stored codes 1,
        // 2, 1.
        assertEquals("北京市朝阳区望京", edit.text(R.id.editaddress_city))
        assertEquals("xx路ad1", edit.text(R.id.editaddress_detail))
        edit.v<EditText>(R.id.editaddress_phone).setText("13900000000")
        tap(edit.v(R.id.rl_nav_right))
        val call = Backend.calls("ApiAddress", "editAddress").last()
        // Saving the edit posts the codes with the new phone. It finishes the form, and the list
        // reloads, making two getAddress calls in all.
        assertEquals(listOf("ad1", "13900000000", "1", "2", "1"), listOf("aId", "ph", "pr", "ci", "co").map { call.param("p[$it]") })
        assertTrue(edit.isFinishing)
        assertEquals(2, Backend.calls("ApiAddress", "getAddress").size)
        Backend.answer("ApiAddress", "delAddress", Json.ok())
        // Opens the edit form directly with the list's area bean and ad2's data, to test delete
        // confirmed through the dialog.
        val edit2 = follow<EditAddressActivity>(Intent(app, EditAddressActivity::class.java)
                .putExtra("area_data", list.mAreaBean).putExtra("address_data", list.adapter.data[1]))
        tap(edit2.v(R.id.editaddress_delete))
        alertOk()
        assertEquals("ad2", Backend.calls("ApiAddress", "delAddress").single().param("p[aId]"))
        assertTrue(edit2.isFinishing)
        // The list's own delete button sends delAddress and toasts success with no dialog
        // confirmed.
        tap(rows.child(0).findViewById(R.id.address_item_delete))
        assertEquals("删除成功", toast())
        assertEquals("ad1", Backend.calls("ApiAddress", "delAddress").last().param("p[aId]"))
    }

    @Test
    fun M4_refusedDefaultCanBeRetried() {
        saveLogin()
        Backend.answer("ApiAddress", "getAddress", Json.ok("i" to listOf(address("ad1", "1"), address("ad2", "0"))))
        val list = launch<AddressActivity>("isClick" to false).get()
        Backend.answer("ApiAddress", "editAddress", Json.code(110))
        tap(list.v<RecyclerView>(R.id.address_recycler).child(1).findViewById(R.id.address_item_default_ll))
        // Code 110 on editAddress leaves the flags as they were, so the same default can be tried
        // again.
        assertEquals(listOf("1", "0"), list.adapter.data.map { it.isd })
    }

    @Test
    fun M4_failedRefreshStopsTheSpinner() {
        saveLogin()
        Backend.answer("ApiAddress", "getAddress", Json.code(110))
        val list = launch<AddressActivity>("isClick" to false).get()
        val refresh = list.v<SwipeRefreshLayout>(R.id.address_refresh)
        refresh.isRefreshing = true
        // getAddress fails with code 110. A refresh started by hand must still end with the
        // spinner stopped.
        list.onRefresh()
        settle()
        assertFalse(refresh.isRefreshing)
    }

    /** The goods part that type 2 shows in place of the borrow part. */
    private fun showGoodsPart(a: Activity): RecyclerView {
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.cart_borrow_ll, R.id.cart_store_ll).map { a.v<View>(it).visibility })
        return a.v(R.id.cart_store_recycler)
    }

    /** The cart screen on its goods part (type 2), with these rows in the goods cart. */
    private fun goodsCart(vararg items: JSONObject): CartActivity {
        saveLogin()
        // The membership info and an empty borrow cart are answered alongside the goods rows, so
        // the screen loads both parts.
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiCart", "getCart", Json.ok("l" to listOf<Any>()))
        Backend.answer("ApiCartGoods", "getCart", Json.ok("l" to items.toList()))
        return launch<CartActivity>("type" to 2, "typeFinish" to 1).get()
    }

    @Test
    fun M5_cartIconOpensGoodsCart() {
        saveLogin()
        Backend.answer("ApiGoods", "getGood", Json.ok("i" to JSONObject(com.google.gson.Gson().toJson(goods))))
        Backend.answer("ApiCartGoods", "getCart", Json.ok("l" to listOf(cartItem("a1", "20.00", "1"))))
        Backend.answer("ApiLogin", "getMCInfo", Json.mcInfo())
        Backend.answer("ApiCart", "getCart", Json.ok("l" to listOf<Any>()))
        tap(launch<GoodsDetailActivity>("gId" to "42").get().v(R.id.goodsdetail_cart))
        // The cart icon on goods detail lands on the goods part, and tapping a row opens detail
        // for that row's gId, ga1.
        val rows = showGoodsPart(follow<CartActivity>(nextStarted()))
        assertTrue(texts(rows).contains("商品a1"))
        tap(rows.child(0).findViewById(R.id.cart_store_item_ll))
        assertEquals("ga1", started<GoodsDetailActivity>().getStringExtra("gId"))
    }

    @Test
    fun M5_goodsCartCheckout() {
        val a = goodsCart(cartItem("a1", "20.00", "2"), cartItem("a2", "15.00", "1"))
        val rows = showGoodsPart(a)
        Backend.answer("ApiCartGoods", "editCart", Json.ok())
        tap(a.v(R.id.cart_store_jiesuan_btn))
        // Checkout with no row ticked only toasts.
        assertEquals("请至少选择一本绘本", toast())
        tap(rows.child(0).findViewById(R.id.cart_store_item_jia))
        // + raises a1 from 2 to 3.
        assertEquals("3", rows.child(0).findViewById<TextView>(R.id.cart_store_item_num).text.toString())
        for (i in 0..1) tap(rows.child(i).findViewById<CheckBox>(R.id.cart_store_item_check))
        // Both rows ticked: 3 × 20.00 + 1 × 15.00 = 75.00. Ticking every row also ticks
        // select-all.
        assertEquals("合计：￥75.00 元", a.text(R.id.cart_store_heji_tv))
        assertTrue(a.v<CheckBox>(R.id.cart_store_quanxuan_cb).isChecked)
        tap(a.v(R.id.cart_store_jiesuan_btn))
        val save = Backend.calls("ApiCartGoods", "editCart").last()
        assertEquals("POST", save.method)
        // Checkout first saves the counts in one POST to editCart. p is JSON mapping each aId to
        // its count, and h is the login token.
        assertEquals("""{"aId":{"a1":3,"a2":1}}""", save.param("p"))
        assertEquals("token1", save.param("h"))
        Backend.answer("ApiAddress", "getAddress", Json.ok("i" to listOf(address("ad1", "1"))))
        val order = follow<ConfirmGoodsOrderActivity>(nextStarted())
        assertEquals("2", order.intent.getStringExtra("type"))
        // The order screen gets type "2" and a total of 75.0, with no postage added at this
        // amount.
        assertEquals("合计：75.0 元", order.text(R.id.confirmgoodsorder_all_tv))
        Backend.answer("ApiOrderGoods", "confirmOrder", Json.ok("i" to Json.obj("oId" to "O2", "num" to "4", "price" to "75.00")))
        tap(order.v(R.id.confirmgoodsorder_enter))
        // confirmOrder sends every ticked aId as the array p[aId][]. The order id from the answer
        // reaches the next screen as goodsOid.
        assertEquals(listOf("a1", "a2"), Backend.calls("ApiOrderGoods", "confirmOrder").single().params["p[aId][]"])
        assertEquals("O2", nextStarted()!!.getStringExtra("goodsOid"))
    }

    @Test
    fun M5_goodsCartTotalsToTheCentAfterEachChange() {
        val a = goodsCart(cartItem("a1", "16.90", "3"), cartItem("a2", "24.50", "1"))
        val rows = showGoodsPart(a)
        for (i in 0..1) tap(rows.child(i).findViewById<CheckBox>(R.id.cart_store_item_check))
        // 16.90 × 3 + 24.50 = 75.20. Savings: (30 − 16.90) × 3 + (30 − 24.50) = 39.30 + 5.50 =
        // 44.80, both exact to the cent.
        assertEquals(listOf("合计：￥75.20 元", "节省：￥44.80 元"), listOf(a.text(R.id.cart_store_heji_tv), a.text(R.id.cart_store_jiesheng_tv)))
        Backend.answer("ApiCartGoods", "delCart", Json.ok())
        tap(rows.child(0).findViewById(R.id.cart_store_item_delete))
        // Deleting a1 recomputes both from a2 alone: 24.50 and 30 − 24.50 = 5.50.
        assertEquals(listOf("合计：￥24.50 元", "节省：￥5.50 元"), listOf(a.text(R.id.cart_store_heji_tv), a.text(R.id.cart_store_jiesheng_tv)))
    }

    @Test
    fun M5_emptyCartAndDelete() {
        val a = goodsCart(cartItem("a1", "20.00", "100"))
        val row = showGoodsPart(a).child(0)
        tap(row.findViewById(R.id.cart_store_item_jia))
        // A row at 100 stays at 100 when + is tapped.
        assertEquals("100", row.findViewById<TextView>(R.id.cart_store_item_num).text.toString())
        Backend.answer("ApiCartGoods", "delCart", Json.ok())
        tap(row.findViewById(R.id.cart_store_item_delete))
        assertEquals("a1", Backend.calls("ApiCartGoods", "delCart").single().param("p[aId][]"))
        Backend.answer("ApiCartGoods", "editCart", Json.ok())
        tap(a.v(R.id.cart_store_jiesuan_btn))
        // Checkout on the emptied cart toasts 书架是空的 and starts nothing.
        assertEquals("书架是空的", toast())
        assertNull(nextStarted())
    }

    @Test
    fun M6_storeHome() {
        saveLogin()
        // Two banner ads: one whose url is a web link and one whose url is a goods id.
        Backend.answer("ApiAd", "getGoodsAd", Json.ok("l" to listOf(Json.obj("adId" to "1", "n" to "活动", "p" to "b.png", "url" to "http://h5/ad"),
                Json.obj("adId" to "2", "n" to "新书", "p" to "b.png", "url" to "42"))))
        Backend.answer("ApiGoods", "getList", Json.ok("l" to (1..3).map { Json.obj("gId" to "g$it", "n" to "商品$it", "p" to "g.png",
                "ori" to "30.00", "cur" to "20.00", "gr" to "推荐$it", "bi" to 0) }))
        Backend.answer("ApiCartGoods", "getCart", Json.ok("l" to listOf(cartItem("a1", "20.00", "1"), cartItem("a2", "15.00", "1"))))
        val a = launch<StoreActivity>().get()
        // The badge shows 2 for the two cart rows.
        assertEquals(2, a.qBadgeView.badgeNumber)
        val list = a.v<RecyclerView>(R.id.store_recycler)
        assertTrue(texts(list).containsAll(listOf("商品1", "推荐1", "商品2")))
        // The first list request asks for page "1" with an empty p[t]. The header's second tab
        // later asks for p[t] "3".
        assertEquals(listOf("1", ""), Backend.calls("ApiGoods", "getList").first().let { listOf(it.param("p[pg]"), it.param("p[t]")) })
        // Child 0 of the list is the header view, so child 1 is the first goods row, g1.
        tap(list.child(1))
        assertEquals("g1", nextStarted()!!.getStringExtra("gId"))
        tap(a.headView.findViewById(R.id.store_head_tv2))
        assertEquals("3", Backend.calls("ApiGoods", "getList").last().param("p[t]"))
        // The banner's first child holds one view per ad page, in answer order.
        val pages = a.banner.getChildAt(0) as ViewGroup
        tap(pages.getChildAt(0))
        val ad = started<WebClickActivity>()
        assertEquals("http://h5/ad", ad.getStringExtra("url"))
        // The second ad's url is taken as a goods id and opens goods detail for 42.
        tap(pages.getChildAt(1))
        assertEquals("42", nextStarted()!!.getStringExtra("gId"))
        tap(a.v(R.id.rl_nav_right))
        assertEquals(CartActivity::class.java.name, nextStartedClass())
    }

    @Test
    fun M6_searchGoods() {
        saveLogin()
        val a = launch<SearchGoodsActivity>().get()
        val field = a.v<EditText>(R.id.searchgoods_search_et)
        val go = a.v<View>(R.id.searchgoods_search_right_rl)
        tap(go)
        assertEquals("请输入关键字", toast())
        // %% is refused as an illegal character; it is also the separator of the stored search
        // records.
        field.setText("a%%b")
        tap(go)
        assertEquals("包含非法字符", toast())
        Backend.answer("ApiKeywordGoods", "search", Json.ok("l" to listOf(Json.obj("cur" to "20.00", "gId" to "g7", "n" to "恐龙绘本", "ori" to "30.00", "p" to "g.png"))))
        field.setText(" 恐龙 ")
        tap(go)
        // The keyword is trimmed before it is sent as p[k].
        assertEquals("恐龙", Backend.calls("ApiKeywordGoods", "search").single().param("p[k]"))
        val results = a.v<RecyclerView>(R.id.searchgoods_goods_recycler)
        assertTrue(texts(results).containsAll(listOf("恐龙绘本", "¥ 20.00", "原价:30.00")))
        tap(results.child(0))
        assertEquals("g7", nextStarted()!!.getStringExtra("gId"))
        field.setText("童话")
        tap(go)
        // Records are kept newest first, joined by %%.
        assertEquals("童话%%恐龙", SPUtil.get(app, Constant.GOODS_SEARCH_RECORD, "") as String)
        val b = launch<SearchGoodsActivity>().get()
        val records = b.v<RecyclerView>(R.id.searchgoods_record_recycler)
        // The record list ends with a clear item. Tapping a record searches it again, and tapping
        // the clear item empties GOODS_SEARCH_RECORD.
        assertEquals(listOf("童话", "恐龙", "清空搜索记录"), texts(records))
        tap(records.child(1))
        assertEquals("恐龙", Backend.calls("ApiKeywordGoods", "search").last().param("p[k]"))
        val c = launch<SearchGoodsActivity>().get()
        tap(c.v<RecyclerView>(R.id.searchgoods_record_recycler).child(2))
        assertEquals("", SPUtil.get(app, Constant.GOODS_SEARCH_RECORD, "x") as String)
    }

    /**
     * A store order whose os, oes and pa vary per test, with one line of 2 × 24.00 and a price of
     * 58.00. pa = 0 makes the postage line read 包邮.
     */
    private fun storeOrder(os: String, oes: String, pa: Int) = StoreOrderBean.LBean("顺丰", "北京市朝阳区xx路", "某某公司", "1", "纸质发票", "办公用品",
            "SF100", "O5", "2018-05-01", "已发货", oes, "", os, "张三", "13800000000", "58.00", pa,
            arrayListOf(StoreOrderBean.LBean.CartBean(0, "g3", "恐龙绘本", "2", "g.png", "24.00", "30.00")))

    @Test
    fun M6_storeOrderDetail() {
        saveLogin()
        val unpaid = follow<OrderStoreDetailActivity>(Intent(app, OrderStoreDetailActivity::class.java).putExtra("store_order_bean", storeOrder("未支付", "1", 1)))
        assertEquals(View.VISIBLE, unpaid.v<View>(R.id.store_order_detail_paystate_ll).visibility)
        // The subtotal is the line sum, 2 × 24.00 = 48.0, while the order's price, 58.00, is what
        // goes to payment.
        assertEquals("48.0", unpaid.text(R.id.store_order_detail_heji))
        assertEquals("[纸质发票]    [办公用品]\n[某某公司]", unpaid.text(R.id.store_order_detail_invoice))
        assertTrue(texts(unpaid.v(R.id.store_order_detail_item)).containsAll(listOf("恐龙绘本", "￥24.00", "X2")))
        tap(unpaid.v(R.id.store_order_detail_topay))
        val pay = nextStarted()!!
        assertEquals(listOf("58.00", "O5"), listOf(pay.getStringExtra("price"), pay.getStringExtra("goodsOid")))
        // Paying opens the pay screen with type 3, the price and the order id.
        assertEquals(3, pay.getIntExtra("type", 0))
        Backend.answer("ApiOrderGoods", "cancelOrder", Json.ok())
        tap(unpaid.v(R.id.store_order_detail_cancel))
        alertOk()
        // Cancelling, confirmed in the dialog, sends the order id as p[aId] and closes the detail.
        assertEquals("O5", Backend.calls("ApiOrderGoods", "cancelOrder").single().param("p[aId]"))
        assertTrue(unpaid.isFinishing)
        // A paid order with oes "13" and pa 0 shows 包邮 and offers the confirm-receipt button.
        val sent = follow<OrderStoreDetailActivity>(Intent(app, OrderStoreDetailActivity::class.java).putExtra("store_order_bean", storeOrder("已支付", "13", 0)))
        assertEquals("包邮", sent.text(R.id.store_order_detail_postage_key))
        Backend.answer("ApiOrderGoods", "setExpress", Json.ok())
        tap(sent.v(R.id.store_order_detail_affirm_btn))
        assertEquals("O5", Backend.calls("ApiOrderGoods", "setExpress").single().param("p[oId]"))
        // Confirming receipt calls setExpress with p[oId], then shows 已签收 and hides the confirm
        // block.
        assertEquals("已签收", sent.text(R.id.store_order_detail_oe))
        assertEquals(View.GONE, sent.v<View>(R.id.store_order_detail_affirm).visibility)
    }

    @Test
    fun M6_orderListHoldsStoreOrders() {
        saveLogin()
        Backend.answer("ApiOrderGoods", "getOrder", Json.ok("l" to listOf(JSONObject(com.google.gson.Gson().toJson(storeOrder("未支付", "1", 1))))))
        Backend.answer("ApiOrderGoods", "cancelOrder", Json.ok())
        val orders = launch<OrderActivity>("type" to 1).get()
        tap(orders.v(R.id.order_tab_store))
        // The store tab hides the borrow list and shows the store orders.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.order_borrow, R.id.store_order_recycler).map { orders.v<View>(it).visibility })
        val row = laidOutRow(orders.v(R.id.store_order_recycler), 0)
        // The count is the line's quantity, 2, not the number of lines.
        assertEquals("总计2 件商品", row.findViewById<TextView>(R.id.store_order_gongji).text.toString())
        tap(row.findViewById(R.id.store_order_jixuzhifu))
        val pay = nextStarted()!!
        assertEquals(listOf(PayActivity::class.java.name, 3, "58.00", "O5"), listOf(pay.component!!.className,
                pay.getIntExtra("type", 0), pay.getStringExtra("price"), pay.getStringExtra("goodsOid")))
        tap(row.findViewById(R.id.store_order_cancel))
        alertOk()
        assertEquals("O5", Backend.calls("ApiOrderGoods", "cancelOrder").single().param("p[aId]"))
        // Cancelling from the list reloads it, which makes a second getOrder call.
        assertEquals(2, Backend.calls("ApiOrderGoods", "getOrder").size)
        tap(row)
        val detail = follow<OrderStoreDetailActivity>(nextStarted())
        assertEquals("O5", detail.text(R.id.store_order_detail_dingdanhao))
        tap(detail.v(R.id.store_order_detail_cancel))
        alertOk()
        // Cancelling from the detail also reloads the list, which makes a third getOrder call.
        assertEquals(3, Backend.calls("ApiOrderGoods", "getOrder").size)
    }
}
