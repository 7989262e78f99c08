/*
 * Runs a search screen for bedtime audio stories. A keyword from the text field is checked, saved
 * into a "%%"-joined history string in the SPUtil store, and sent to ApiBedtime.searchbedtime.
 * showPage switches between two recyclers: one for results and one for history. Results fill the
 * book adapter and are also turned into Music objects, which replace AudioPlayer's list and are
 * inserted through DBManager. Tapping a result opens a PlayFragment overlay and starts playback.
 * isPlayFragmentShow tracks that overlay, and the back button consults it.
 */
package com.brinetor.tiantianhuiben.module.bedtime

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBedtime
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.bedtime.db.DBManager
import com.brinetor.tiantianhuiben.module.book.SearchBookRecordAdapter
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.KeyBoardUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_search_bedtime.*

import org.jetbrains.anko.toast

/**
 * 搜索绘本页面
 */
class SearchBedtimeActivity : BaseActivity(),IExecutor<Music> {

    lateinit var serviceConnection: PlayServiceConnection
    /**
     * True only between showPlayingFragment and hidePlayingFragment. It makes repeat taps skip a
     * second transaction, and it tells onBackPressed whether to close the overlay or the activity.
     */
    private var isPlayFragmentShow: Boolean = false
    var mPlayFragment: PlayFragment?=null

    /**
     * 完成一个步骤的计数器，初始为0
     */
    protected var mCounter: Int = 0
    /**
     * 过程的总步骤
     */
    private var mTotalStep: Int = 0
    /**
     * Built from the same non-null items, in the same order, as the book adapter's data, so an
     * adapter click position indexes straight into this list.
     */
    lateinit var musicList: ArrayList<Music>
    /**
     * Reused for every item built in searchBook, so after a search it holds the last result;
     * onExecuteSuccess plays this field.
     */
    lateinit var music: Music
    lateinit var emptyView: View//适配器无数据的空白页面
    /**
     * Set as the adapter's empty view while a request runs; emptyView replaces it once a response
     * or error arrives with no rows.
     */
    lateinit var loadingView: View//适配器无数据的昂在加载页面
    lateinit var bookAdapter: SearchBedtimeAdapter
    lateinit var recordAdapter: SearchBookRecordAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_bedtime)
        AppUtil.setWindowStatusBar(this)

        // Both views are inflated once and swapped in and out of bookAdapter rather than recreated
        // per search.
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        loadingView = View.inflate(applicationContext, R.layout.loading_view, null)
        initBookRecycler()
        initRecordRecycler()
        // Called before musicList exists; this is fine because it touches only the stored history
        // and recordAdapter.
        showSearchRecord()
        musicList = ArrayList<Music>()
        musicList.clear()
        // Opens the player at once when the activity was started with the notification extra.
        parseIntent()
        serviceConnection=PlayServiceConnection()
        //点击
        searchbook_search_et.setOnTouchListener { v, event ->
            showSearchRecord()
            // Returning false leaves the touch unconsumed, so the field still gets focus and the
            // keyboard after history is shown.
            false
        }
        //键盘
        if (Build.VERSION.SDK_INT >= 3){
            searchbook_search_et.setOnEditorActionListener { v, actionId, event ->
                var isDo=false
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    var k=searchbook_search_et.getText().toString()
                    k=k.trim()
                    if(k.length==0){
                        toast("请输入关键字")
                    }else{
                        toSearch(k)
                    }
                    // The action is consumed only for the keyboard's search key; other actions
                    // return false and keep their default handling.
                    isDo=true
                }
                isDo
            }

        }
        //后退按钮
        searchbook_return.setOnClickListener {
            KeyBoardUtil.hideSoftInput(this)
            finish()
        }
        //sousou按钮
        searchbook_search_right_rl.setOnClickListener {
                var k=searchbook_search_et.getText().toString()
                k=k.trim()
                if(k.length==0){
                    toast("请输入关键字")
                }else{
                    toSearch(k)
                }
        }

    }

    /**
     * 根据搜索字符控制显示的页面
     * @param type 1绘本列表，2搜索记录，其他隐藏
     */
    fun showPage(type:Int){
        // Any type other than 1 or 2 hides both lists.
        searchbook_book_recycler.visibility= if(type==1){View.VISIBLE}else{View.GONE}
        searchbook_record_recycler.visibility= if(type==2){View.VISIBLE}else{View.GONE}
    }
    /**
     * 显示搜索记录
     */
    fun showSearchRecord(){
        // The history is stored as one string with entries joined by "%%", newest first, e.g.
        // "dog%%cat".
        val str=SPUtil.get(applicationContext, Constant.SEARCH_RECORD,"") as String
        // With empty history nothing changes, so the list that is currently visible stays.
        if(str.length>0){
            val rs=ArrayList<String>()
            var sarr=str.split("%%")
            for (i in sarr){
                rs.add(i)
            }
            showPage(2)
            // A sentinel row whose text the record click handler compares against to clear
            // history.
            rs.add("清空搜索记录")
            recordAdapter.setNewData(rs)
        }
    }

    /**判断是否是重复的关键字*/
    fun isHaveRecord(searchRecord:String,str:String):Boolean{
        var sarr=searchRecord.split("%%")
        return sarr.contains(str)

    }

    fun toSearch(keyword:String){
        KeyBoardUtil.hideSoftInput(this)
        // A keyword holding the separator would split into several entries on the next read, so it
        // is rejected.
        if(keyword.contains("%%")){
            toast("包含非法字符")
        }else{
            showPage(1)
            val str=SPUtil.get(applicationContext, Constant.SEARCH_RECORD,"") as String
            if(str.length==0){
                SPUtil.put(applicationContext, Constant.SEARCH_RECORD,keyword)
            }else{
                // A repeated keyword is not re-added and keeps its old position. For example,
                // searching "cat" against "dog%%cat" leaves the string as is, while "fox" gives
                // "fox%%dog%%cat".
                if(isHaveRecord(str,keyword)){

                }else{
                    SPUtil.put(applicationContext, Constant.SEARCH_RECORD,keyword+"%%"+str)
                }
            }
            bookAdapter.setEmptyView(loadingView)
            searchBook(keyword)
        }
    }

    /**
     * 绘本列表
     */
    fun initBookRecycler() {
        searchbook_book_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        bookAdapter = SearchBedtimeAdapter()
        // 1 and 2 are the library's built-in animation type constants.
        bookAdapter.openLoadAnimation(1)
        searchbook_book_recycler.adapter = bookAdapter
        bookAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // The position is saved before playback so the player can tell which list entry is
                // current.
                Preferences.savePlayPosition(position)
                showPlayingFragment();
                play(musicList[position])
            }
        })
    }

    /**
     * 初始化搜索记录列表
     */
    fun initRecordRecycler() {
        searchbook_record_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        recordAdapter = SearchBookRecordAdapter()
        recordAdapter.openLoadAnimation(2)
        searchbook_record_recycler.adapter = recordAdapter
        recordAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                val k=recordAdapter.data[position] as String
                // Clearing stores an empty string, which showSearchRecord then treats as no
                // history.
                if(k=="清空搜索记录"){
                    SPUtil.put(applicationContext, Constant.SEARCH_RECORD,"")
                    showPage(1)
                    // Clearing the backing list without a notify call leaves the rows drawn until
                    // the next setNewData, but the list is hidden by showPage(1) anyway.
                    recordAdapter.data.clear()
                }else{
                    searchbook_search_et.setText(k)
                    toSearch(k)
                }
            }
        })

    }

    fun searchBook(k:String){

        ApiBedtime.searchbedtime(applicationContext,k)
                .subscribe({bean->
                    Logger.d(bean)
                    // Only m == 100 is treated as success; other codes go to ResCodeUtil for a
                    // message.
                    if(bean.m==100){
                        bookAdapter.setNewData(bean.l.filterNotNull())

                        // The player's shared list is emptied and then refilled from musicList, so
                        // it mirrors the latest results.
                        AudioPlayer.get().getMusicList().clear();
                        musicList.clear()
                        for(i in bean.l){
                            Logger.d(i?.url)
                            if(i!=null){
                                music = Music()
                                music.albumId = i.bsid.toLong();
                                music.coverPath = i.pic;
                                music.path = i.url
                                music.title = i.title
                                // The duration is built from i minutes and s seconds in
                                // milliseconds; e.g. i=3, s=20 gives 180000 + 20000 = 200000.
                                music.duration = i.i.toLong()*60*1000 + i.s.toLong()*1000
                                music.type = 1
                                music.songId = i.bsid.toLong();
                                music.artist = "星星乐园"
                                music.album = "睡前故事"
                                music.fileName=i.url
                                musicList.add(music)
                                // Each result is written to the music table as it is built.
                                DBManager.get().getMusicDao().insert(music)
                            }
                        }
                        AudioPlayer.get().getMusicList().addAll(musicList)
                        // Counts this search as one finished step toward mTotalStep.
                        checkCounter()

                        if(bookAdapter.data.isEmpty()){
                            bookAdapter.setEmptyView(emptyView)
                        }
                    }else {
                        if(bookAdapter.data.isEmpty()){
                            bookAdapter.setEmptyView(emptyView)
                        }
                        ResCodeUtil.showRemind(bean.m, applicationContext)
                    }


                },{t: Throwable? ->
                    if(bookAdapter.data.isEmpty()){
                        bookAdapter.setEmptyView(emptyView)
                    }
                    toast("网络异常")
                })
    }



    fun showPlayingFragment() {
        // Records "bedlist" as the screen that opened the player, matching the fragment tag used
        // below.
        SPUtil.put(this,Constant.WHERE2PLAYER,"bedlist")
        if (isPlayFragmentShow) {
            return
        }

        val ft = supportFragmentManager.beginTransaction().addToBackStack(null)
        ft.setCustomAnimations(R.anim.fragment_slide_up, 0)
        // The fragment is created and added once; later calls only show the existing instance,
        // which keeps its state.
        if (mPlayFragment == null) {
            mPlayFragment = PlayFragment()
            ft.replace(R.id.fl_conent, mPlayFragment, "bedlist")
        } else {
            ft.show(mPlayFragment)
        }
        // The overlay is faked by hiding the main layout and revealing the fragment container.
        ll_all.visibility = View.GONE
        fl_conent.visibility = View.VISIBLE
        ft.addToBackStack(null)
        // Commits even if the activity state was already saved, at the cost of possibly losing the
        // transaction on restore.
        ft.commitAllowingStateLoss()
        isPlayFragmentShow = true
    }

    fun hidePlayingFragment() {
        val ft = supportFragmentManager.beginTransaction().addToBackStack(null)
        ft.setCustomAnimations(0, R.anim.fragment_slide_down).addToBackStack(null)
        // The fragment is looked up by the "bedlist" tag given in showPlayingFragment.
        ft.hide(supportFragmentManager.findFragmentByTag("bedlist"))
        ll_all.visibility = View.VISIBLE
        fl_conent.visibility = View.GONE
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
        isPlayFragmentShow = false
    }

     private fun play(onlineMusic: Music) {
        // Playback starts only in the success callback, once PlayOnlineMusic has finished
        // preparing the track.
        object : PlayOnlineMusic(applicationContext, onlineMusic) {
            override fun onPrepare() {

            }

            override fun onExecuteSuccess(music: Music) {
                AudioPlayer.get().addAndPlay(music);
            }

            override fun onExecuteFail(e: Exception) {

            }
        }.execute()
    }



    inner class PlayServiceConnection() : ServiceConnection{

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder must be a PlayService.PlayBinder; any other type throws
            // ClassCastException here.
            playService = (service as PlayService.PlayBinder).getService()
            // The intent is checked again once the service is bound.
            this@SearchBedtimeActivity.onServiceBound()
        }
        override fun onServiceDisconnected(name: ComponentName) {
            Log.e(javaClass.simpleName, "service disconnected")
        }
    }

    /**
     * 增加完成的步骤数，如果完成数等于总数则调用 onExecuteSuccess
     */
    protected fun checkCounter() {
        // The counter is incremented before the comparison, so it counts the step that just
        // finished.
        if (++mCounter == mTotalStep) {
            onExecuteSuccess(music)
        }
    }

    /**
     * 提供入口
     */
    override fun execute() {
        // The chain goes execute, checkNetwork, getPlayInfoWrapper, then onPrepare, which shows
        // progress.
        checkNetwork()
    }

    override fun onPrepare() {
        showProgress();
    }

    /**
     * The argument is ignored; the activity's music field is what gets played.
     */
    override fun onExecuteSuccess(t: Music?) {
        cancelProgress();
        val player=AudioPlayer.get()
        player.addAndPlay(music)
    }

    override fun onExecuteFail(e: Exception?) {
        cancelProgress();
    }

    private  fun checkNetwork() {
            getPlayInfoWrapper()
    }

    private fun getPlayInfoWrapper() {
        onPrepare()
    }

    override fun onBackPressed() {
        // When the player overlay is open, back closes only the overlay and the activity stays.
        if (mPlayFragment != null && isPlayFragmentShow) {
            hidePlayingFragment()
        } else {
            finish()
        }
    }

    protected fun onServiceBound() {
        parseIntent()
    }

    private fun parseIntent() {
        if (intent.hasExtra("me.wcy.music.notification")) {
            showPlayingFragment()
            // Replacing the intent drops the extra, so a later parseIntent call, such as the one
            // from onServiceBound, does not reopen the player.
            intent = Intent()
        }
    }
}
