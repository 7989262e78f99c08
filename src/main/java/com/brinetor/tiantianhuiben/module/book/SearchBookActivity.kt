/*
 * Searches books by keyword and keeps a search history through SPUtil under
 * Constant.SEARCH_RECORD, stored as one string joined by "%%" with the newest keyword first. Two
 * RecyclerViews share the screen, and showPage picks which one is visible. Touching the search box
 * shows the history. A search from the IME action, the search button or a tapped history row goes
 * through toSearch, which saves the keyword, puts up the loading view and calls searchBook.
 * searchBook then fills the book adapter from ApiKeyword or falls back to emptyView.
 */
package com.brinetor.tiantianhuiben.module.book

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiKeyword
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.KeyBoardUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.view.ClearEditText
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_searchbook.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SearchBookActivity : BaseActivity() {

    lateinit var bookAdapter: SearchBookAdapter//搜索数据
    lateinit var recordAdapter: SearchBookRecordAdapter//搜索记录数据
    lateinit var emptyView:View//数据无显示
    lateinit var loadingView:View//加载视图

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchbook)
        AppUtil.setWindowStatusBar(this)
        searchbook_return.setOnClickListener { finish() }
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        loadingView = View.inflate(applicationContext, R.layout.loading_view, null)
        initBookRecycler()//初始化书籍回显recycler
        initRecordRecycler()//初始化搜索记录recycler
        showSearchRecord()
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and its
        // cursor. The history replaces the visible list only when a saved record exists.
        searchbook_search_et.setOnTouchListener { v, event -> showSearchRecord(); false; }
        // Only the IME search action is consumed by returning true. Any other action returns false
        // and gets the default handling. A keyword that is blank after trimming only shows a
        // toast.
        searchbook_search_et.setOnEditorActionListener { textView, actionId, keyEvent ->
            var result = false
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH ->{
                    val k = searchbook_search_et.text.toString().trim()
                    if (k.isEmpty())toast("请输入关键字") else toSearch(k)
                    result = true
                }
            }
            result
        }
        searchbook_return.onClick { KeyBoardUtil.hideSoftInput(this@SearchBookActivity);finish() }
        searchbook_search_right_rl.onClick {
            val k = searchbook_search_et.text.toString().trim()
            if (k.isEmpty())toast("请输入关键字") else toSearch(k)
        }
    }

    /**
     * 0:默认不显示 1:显示书籍回显 2:显示搜索记录
     * */
    fun showPage(type:Int){
        searchbook_book_recycler.visibility = when(type){
            1 -> View.VISIBLE
            else -> View.GONE
        }
        searchbook_record_recycler.visibility = when(type){
            2 -> View.VISIBLE
            else -> View.GONE
        }
    }

    fun showSearchRecord(){
        val searchRecord: String = SPUtil.get(applicationContext, Constant.SEARCH_RECORD,"") as String
        if(!searchRecord.isNullOrEmpty()){
            val list = ArrayList<String>()
            // The stored string is newest first, so "c%%b%%a" lists c, b, a. The clear row is
            // appended after the split, so it is always last.
            list.addAll(searchRecord.split("%%"))
            showPage(2)
            list.add("清空搜索记录")
            recordAdapter.setNewData(list)
        }
    }

    fun isHaveRecord(searchRecord:String,str:String):Boolean{
        // Matches whole segments only: with "abc%%d", "ab" is not found.
        return searchRecord.split("%%").any { it == str }
    }

    fun toSearch(keyword:String){
        KeyBoardUtil.hideSoftInput(this)
        // A keyword containing the separator would later split into several records, so it is
        // rejected before anything is saved.
        if(keyword.contains("%%")){
            toast("包含非法字符")
        }else{
            showPage(1)
            //保存搜索记录
            val searchRecord: String = SPUtil.get(applicationContext, Constant.SEARCH_RECORD,"") as String
            if(searchRecord.isNullOrEmpty()){
                SPUtil.put(applicationContext, Constant.SEARCH_RECORD,keyword)
            }else{
                // New keywords go to the front: saving "c" onto "b%%a" gives "c%%b%%a". A keyword
                // already present is neither added again nor moved.
                if(!isHaveRecord(searchRecord,keyword)){
                    SPUtil.put(applicationContext, Constant.SEARCH_RECORD,keyword+"%%"+searchRecord)
                }
            }
            // The loading view acts as the adapter's empty view while the list has no rows.
            // searchBook swaps in emptyView if the result leaves the list empty.
            bookAdapter.emptyView = loadingView
            searchBook(keyword)//搜索数据
        }
    }

    fun initBookRecycler(){
        searchbook_book_recycler.layoutManager =  WrapContentLinearLayoutManager(applicationContext)
        bookAdapter = SearchBookAdapter()
        bookAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        searchbook_book_recycler.adapter = bookAdapter
        bookAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<BookDetailActivity>("bId" to bookAdapter.data[position].bId)
        }
    }

    fun initRecordRecycler(){
        searchbook_record_recycler.layoutManager =  WrapContentLinearLayoutManager(applicationContext)
        recordAdapter = SearchBookRecordAdapter()
        recordAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
        searchbook_record_recycler.adapter = recordAdapter
        recordAdapter.setOnItemClickListener { adapter, view, position ->
            val str = recordAdapter.data[position]
            // The clear row is recognised by its text. Clearing stores an empty string, so
            // showSearchRecord shows nothing until the next search saves a keyword.
            if(str == "清空搜索记录"){
                SPUtil.put(applicationContext, Constant.SEARCH_RECORD,"")
                showPage(1)
                recordAdapter.data.clear()
            }else{
                searchbook_search_et.setText(str)
                toSearch(str)
            }
        }
    }

    /**
     * 搜索数据
     * */
    fun searchBook(k:String){
        ApiKeyword
                .searchBook(k,applicationContext)
                .subscribe({
                    // 100 is the only code treated as success. On any other code the existing rows
                    // stay, and the code is passed to ResCodeUtil for a message.
                    if(it.m != 100){
                        if(bookAdapter.data.isEmpty())bookAdapter.emptyView = emptyView
                        ResCodeUtil.showRemind(it.m,applicationContext)
                    }else{
                        bookAdapter.setNewData(it.l)
                        if(bookAdapter.data.isEmpty())bookAdapter.emptyView = emptyView
                    }
                },{
                    // On a request error the existing rows are also kept, and only an empty list
                    // gets emptyView.
                    if(bookAdapter.data.isEmpty())bookAdapter.emptyView = emptyView
                    toast("网络异常")
                })
    }

}
