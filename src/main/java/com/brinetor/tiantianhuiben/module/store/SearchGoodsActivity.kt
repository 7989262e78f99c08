/*
 * Lets the user search store goods by keyword and keeps past keywords in shared preferences as one
 * string joined by "%%", newest first. One screen holds two lists, and showPage switches between
 * the history list (2) and the results list (1). The keyboard search key, the search button and a
 * tapped history entry all lead into toSearch. toSearch checks the keyword, stores it, and calls
 * searchGoods to fetch results through ApiKeywordGoods. onCreate must set up both adapters and
 * emptyView, which are lateinit, before showSearchRecord or any search runs.
 */
package com.brinetor.tiantianhuiben.module.store

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiKeywordGoods
import com.brinetor.tiantianhuiben.bean.SearchGoodsBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.KeyBoardUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_goodssearch.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1

/**
 * 商品搜索
 */
class SearchGoodsActivity : BaseActivity() {

    /**
     * Inflated once and attached to the results adapter whenever a search leaves it with no goods.
     */
    lateinit var emptyView:View

    lateinit var goodsAdapter: SearchGoodsAdapter
    lateinit var recordAdapter:SearchGoodsRecordAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goodssearch)
        AppUtil.setWindowStatusBar(this)
        searchgoods_return.setOnClickListener {
            finish()
        }

        emptyView = View.inflate(applicationContext,R.layout.empty_view,null)
        initGoodsRecycler()
        initRecordRecycler()
        showSearchRecord()

        // Touching the field brings the history back, and returning false leaves the touch to the
        // EditText so it still takes focus.
        searchgoods_search_et.setOnTouchListener { v, event ->
            showSearchRecord()
            false
        }

        /*
        * 装载键盘回车事件
        * */
        searchgoods_search_et.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){ /*判断是否为搜索动作事件*/
                val tv_s = searchgoods_search_et.text.toString().trim()
                if(tv_s.isEmpty()){
                    toast("请输入关键字")
                }else{
                    toSearch(tv_s)
                }
                // Only the IME search action is consumed; other actions return false and keep
                // their default handling.
                return@setOnEditorActionListener true
            }
            false
        }

        // Replaces the listener set on the same view above, so going back also hides the soft
        // keyboard.
        searchgoods_return.setOnClickListener {
            KeyBoardUtil.hideSoftInput(this)
            finish()
        }

        searchgoods_search_right_rl.setOnClickListener {
            val tv_s = searchgoods_search_et.text.toString().trim()
            if(tv_s.isEmpty()){
                toast("请输入关键字")
            }else{
                toSearch(tv_s)
            }
        }
    }

    /**
     * Switches to the history list only when a history exists; with none, the visible list stays
     * as it is. For example, "shoes%%books" becomes two rows, and the clear entry is added as a
     * third.
     */
    fun showSearchRecord() {
        val searchRecord = SPUtil.get(applicationContext, Constant.GOODS_SEARCH_RECORD, "") as String
        if(searchRecord.isNotEmpty()){
            val recordlist = searchRecord.split("%%")
            val list = ArrayList<String>(recordlist)
            showPage(2)
            // The clear entry is a plain string, and the click handler in initRecordRecycler
            // recognizes it only by its exact text.
            list.add("清空搜索记录")
            recordAdapter.setNewData(list)
        }
    }

    fun initGoodsRecycler() {
        searchgoods_goods_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        goodsAdapter = SearchGoodsAdapter()
        goodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            val gBean = goodsAdapter.data.get(position)
            // Opens the detail screen for the tapped item, passing its gId.
            startActivity<GoodsDetailActivity>(Pair("gId", gBean.gId))
        }
        searchgoods_goods_recycler.adapter = goodsAdapter
    }

    fun initRecordRecycler() {
        searchgoods_record_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        recordAdapter = SearchGoodsRecordAdapter()
        recordAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
        recordAdapter.setOnItemClickListener { adapter, view, position ->
            val keyword = (recordAdapter.data.get(position))
            // The trailing clear entry empties the stored history and shows the results list. Any
            // other entry is put in the field and searched again.
            if(keyword == "清空搜索记录"){
                SPUtil.put(applicationContext,Constant.GOODS_SEARCH_RECORD,"")
                showPage(1)
                recordAdapter.data.clear()
            }else{
                searchgoods_search_et.setText(keyword)
                toSearch(keyword)
            }

        }
        searchgoods_record_recycler.adapter = recordAdapter
    }

    /**
     * 1 shows only the results, 2 only the history; any other value hides both.
     */
    fun showPage(type: Int) {
        searchgoods_goods_recycler.visibility = if(type == 1) View.VISIBLE else View.GONE
        searchgoods_record_recycler.visibility = if(type == 2) View.VISIBLE else View.GONE
    }

    /**
     * 判断历史记录中是否已有该关键词
     */
    fun isHaveRecord(searchRecord:String, str: String): Boolean {
        // Matches whole entries only: with "red shoes%%books" stored, "shoes" is not found but
        // "books" is.
        val recordlist = searchRecord.split("%%")
        for (item in recordlist){
            if(item == str){
                return true
            }
        }
        return false
    }

    /**
     * 关键词搜索动作
     */
    fun toSearch(keyword: String) {
        KeyBoardUtil.hideSoftInput(this)
        /*
        * 1、校验关键字
        * 2、校验历史
        * 3、请求网络
        * */
        if(keyword.contains("%%")){
            // A keyword containing the separator would break into several entries when the history
            // is next read, so it is rejected before anything is stored or requested.
            toast("包含非法字符")
            return
        }
        showPage(1)
        /*保存历史记录*/
        val searchRecord = SPUtil.get(applicationContext, Constant.GOODS_SEARCH_RECORD, "") as String
        // New keywords are put in front: with "b%%a" stored, searching "c" stores "c%%b%%a".
        // Searching "a" leaves the string unchanged, so a repeated keyword keeps its old place.
        if(searchRecord.isEmpty()){
            SPUtil.put(applicationContext,Constant.GOODS_SEARCH_RECORD, keyword)
        }else{
            if(!isHaveRecord(searchRecord,keyword)){
                SPUtil.put(applicationContext,Constant.GOODS_SEARCH_RECORD, keyword+"%%"+searchRecord)
            }
        }

        /*请求网络*/
        searchGoods(keyword)
    }

    fun searchGoods(keyword: String) {

        ApiKeywordGoods.searchGoods(keyword, applicationContext)
                .subscribe(
                        object : Action1<SearchGoodsBean> {
                            override fun call(bean: SearchGoodsBean) {

                                // Code 100 counts as success and replaces the list with bean.l.
                                // Any other code goes to ResCodeUtil.showRemind and keeps the
                                // current results. On a non-100 code or an error, the empty view
                                // is attached only when no results are shown.
                                if (bean.m != 100) {
                                    if (goodsAdapter.data.isEmpty()) {
                                        goodsAdapter.setEmptyView(emptyView)
                                    }
                                    ResCodeUtil.showRemind(bean.m, applicationContext)
                                }else{
                                    goodsAdapter.setNewData(bean.l)
                                    if (goodsAdapter.data.isEmpty()) {
                                        goodsAdapter.setEmptyView(emptyView)
                                    }
                                }
                            }
                        },
                        object : Action1<Throwable> {
                            override fun call(t: Throwable) {
                                if (goodsAdapter.data.isEmpty()) {
                                    goodsAdapter.setEmptyView(emptyView)
                                }
                                toast("网络异常")
                            }
                        }
                )
    }
}
