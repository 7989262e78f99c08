/*
 * Confirms either an order or a pre-borrow, for a single book or for a cart of books. onCreate
 * reads the intent extras: "type" picks the titles and the API family, and whichever of "bookinfo"
 * or "cartinfo" is present sets kind and fills the list of book names. The confirm button checks
 * the saved login profile, disables itself, and calls one of four request methods. Each of these
 * re-enables the button on a non-100 code or an error, or opens BorrowSuccessActivity and finishes
 * on 100. onResume reloads the login data and refreshes the profile and class fields.
 */
package com.brinetor.tiantianhuiben.module.book

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiOrder
import com.brinetor.tiantianhuiben.api.ApiOrderBorrow
import com.brinetor.tiantianhuiben.bean.AnOrderBean
import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.bean.BorrowCartBean
import com.brinetor.tiantianhuiben.bean.ClassBean
import com.brinetor.tiantianhuiben.bean.ConfirmBorrowBean
import com.brinetor.tiantianhuiben.bean.ConfirmOrderBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.module.account.UserInfoActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ConfirmBookOrderActivity : BaseActivity() {
    /**
     * Parsed from the LOGIN_DATA preference in onCreate and again in onResume, so profile edits
     * made in UserInfoActivity are seen after returning.
     */
    lateinit var mLoginBean: LoginBean


    /**
     *  单本1  多本2
     * */

    var kind = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmbookorder)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE

        //1确认 2预借
        val type = intent.extras!!.getInt("type")
        findViewById<TextView>(R.id.nav_title).text = if (type == 1) "确认订单" else "确认预借单"

        findViewById<TextView>(R.id.confirm_bookorder_enter).text = if (type == 1) "确认订单" else "确认预借单"

        val bookNameList = ArrayList<String>()
        // Read for every launch but used only when kind is 1, where it is asserted non-null.
        val bId = intent.extras!!.getString("bookid")
        val iBean: BookDetailBean.IBean? = intent.extras!!.getParcelable<BookDetailBean.IBean>("bookinfo")
        if (iBean != null) {
            kind = 1
            bookNameList.add(iBean.na)
        }
        val cartInfo = intent.extras!!.getParcelableArrayList<BorrowCartBean.LBean>("cartinfo")
        if (cartInfo != null) {
            kind = 2
            cartInfo.forEach {
                bookNameList.add(it.n)
            }
        }

        // Cleared first so the container holds exactly the names collected above, in order: the
        // single book, then the cart entries.
        findViewById<LinearLayout>(R.id.confirm_bookorder_content_ll).removeAllViews()
        bookNameList.forEach { it ->
            val view = layoutInflater.inflate(R.layout.item_confirm_bookorder, null)
            val name: TextView = view.findViewById(R.id.confirm_bookorder_item_name)
            name.text = it
            findViewById<LinearLayout>(R.id.confirm_bookorder_content_ll).addView(view)
        }

        // When nothing is stored, the preference lookup falls back to an empty string before
        // parsing.
        mLoginBean = GsonUtil.json2Bean(SPUtil.get(applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)

        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.confirm_bookorder_enter).setOnClickListener {

            // The profile checks run in order, and the first one that fails shows its message and
            // opens UserInfoActivity without sending anything. The first check requires the field
            // `first` to equal "1".
            if (mLoginBean.i.first != "1") {
                toast("您还沒有完善信息哦")
                startActivity<UserInfoActivity>()
                return@setOnClickListener
            }

            if (mLoginBean.i.n == "") {
                toast("宝宝姓名不能为空哦")
                startActivity<UserInfoActivity>()
                return@setOnClickListener
            }

            if (mLoginBean.i.c == "") {
                toast("宝宝班级不能为空哦")
                startActivity<UserInfoActivity>()
                return@setOnClickListener
            }

            if (mLoginBean.i.bt == "") {
                toast("宝宝生日不能为空哦")
                startActivity<UserInfoActivity>()
                return@setOnClickListener
            }

            // Disabled before the request so repeated taps cannot send it twice. Every failure
            // path below makes it clickable again, and success finishes the screen.
            findViewById<TextView>(R.id.confirm_bookorder_enter).isClickable = false
            when (type) {
                1 -> {
                    if (kind == 1) {
                        anOrder(bId!!)
                    }
                    if (kind == 2) {
                        // Collects each cart entry's aId in cart order; for example, two cart
                        // entries give a two-element array.
                        val array = Array(cartInfo!!.size) { it ->
                            cartInfo[it].aId
                        }
                        confirmOrder(array)
                    }
                }
                2 -> {
                    if (kind == 1) {
                        anBorrow(bId!!)
                    }
                    if (kind == 2) {
                        val array = Array(cartInfo!!.size) { it ->
                            cartInfo[it].aId
                        }
                        confirmBorrow(array)
                    }
                }

            }

        }

        // The profile is edited in UserInfoActivity; onResume shows the changes when this screen
        // returns.
        findViewById<TextView>(R.id.confirm_bookorder_edit_btn).setOnClickListener {
            startActivity<UserInfoActivity>()

        }

    }

    /**
     * Runs after onCreate and on every return to the screen. It re-reads the login data before
     * filling the views and requests the class list again each time.
     */
    override fun onResume() {
        super.onResume()
        mLoginBean = GsonUtil.json2Bean(SPUtil.get(applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        setPersonInfo()
        classInfo()
    }


    /**
     * Copies the login bean's n, nk and tc fields into the three profile text views.
     */
    fun setPersonInfo() {
        findViewById<TextView>(R.id.confirm_bookorder_n).text = mLoginBean.i.n
        findViewById<TextView>(R.id.confirm_bookorder_nk).text = mLoginBean.i.nk
        findViewById<TextView>(R.id.confirm_bookorder_tc).text = mLoginBean.i.tc

    }

    /**
     * A null list only shows a toast. Otherwise the class text becomes the name of the entry whose
     * cId equals the login's c. If several entries match, the last one wins; if none match, the
     * text is left as it was.
     */
    fun setClassInfo(bean: ClassBean) {
        if (bean.l == null){
            toast("暂无班级")
            return
        }
        bean.l?.forEach {
            val cId = it.cId
            if (cId == mLoginBean.i.c){
                findViewById<TextView>(R.id.confirm_bookorder_class).text = it.n
            }

        }
    }


    /**
     * 确认预借单
     * */

    fun confirmBorrow(aIds: Array<String>) {
        // Code 100 means success, which opens BorrowSuccessActivity with type 2. Any other code is
        // shown through ResCodeUtil and re-enables the confirm button.
        ApiOrderBorrow.confirmBorrow(aIds, applicationContext).subscribe({ bean: ConfirmBorrowBean ->
            if (100 != bean.m) {
                findViewById<TextView>(R.id.confirm_bookorder_enter).isClickable = true
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                startActivity<BorrowSuccessActivity>("type" to 2)
                finish()
            }

        }, {
            findViewById<TextView>(R.id.confirm_bookorder_enter).isClickable = true
            toast("网络异常")
        })

    }

    /**
     * The single-book pre-borrow uses the same success and failure handling as confirmBorrow, but
     * its response is a plain BaseResBean.
     */
    fun anBorrow(cId: String) {
        ApiOrderBorrow.anBorrow(cId, applicationContext).subscribe({ bean: BaseResBean ->
            if (100 != bean.m) {
                findViewById<TextView>(R.id.confirm_bookorder_enter).isClickable = true
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                startActivity<BorrowSuccessActivity>("type" to 2)
                finish()
            }

        }, {
            findViewById<TextView>(R.id.confirm_bookorder_enter).isClickable = true
            toast("网络异常")
        })


    }

    /**
     * 确认订单
     * */

    fun confirmOrder(aId: Array<String>) {
        // Handled the same way as the borrow calls, except that success passes type 1 to
        // BorrowSuccessActivity.
        ApiOrder.confirmOrder(aId,applicationContext).subscribe({bean: ConfirmOrderBean ->
            if (100 != bean.m){
                findViewById<TextView>(R.id.confirm_bookorder_enter).isClickable = true
                ResCodeUtil.showRemind(bean.m, applicationContext)
            }else{
                startActivity<BorrowSuccessActivity>("type" to 1)
                finish()
            }


        },{
            findViewById<TextView>(R.id.confirm_bookorder_enter).isClickable = true
            toast("网络异常")
        })

    }

    /**
     * The single-book order sends one id and, like confirmOrder, passes type 1 on success.
     */
    fun anOrder(cId:String) {
        ApiOrder.anOrder(cId,applicationContext).subscribe({bean: AnOrderBean ->
            if (100 != bean.m){
                findViewById<TextView>(R.id.confirm_bookorder_enter).isClickable = true
                ResCodeUtil.showRemind(bean.m, applicationContext)
            }else{
                startActivity<BorrowSuccessActivity>("type" to 1)
                finish()
            }


        },{
            findViewById<TextView>(R.id.confirm_bookorder_enter).isClickable = true
            toast("网络异常")
        })

    }


    /**
     *获取班级
     * */

    fun classInfo() {
        // Does not touch the confirm button. A non-100 code is only reported, which leaves the
        // class text unchanged.
        ApiLogin.classInfo(applicationContext).subscribe({ bean: ClassBean ->  
            if (100 !=  bean.m){
                ResCodeUtil.showRemind(bean.m, applicationContext)
            }else{
                setClassInfo(bean)
            }
            
        },{
            toast("网络异常")
        })
        
    }
    


}
