/*
 * Runs a reading check-in screen where a member picks a borrowed book, answers its quiz questions
 * and publishes a post with photos and text. Startup loads membership info, then for members the
 * book list, then the first book's questions; non-members and empty results get a placeholder
 * panel and a prompt instead. Tapping a question sends the answer: a right answer offers either
 * continuing to ActivityQuestionToClock or publishing at once, and a wrong one plays a sound and
 * shows a retry dialog. Photos go in a draggable grid whose last tile is the "add" placeholder.
 * Both publish paths end by opening ActivityClock after posting a sticky event.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiPclock
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.PclockBookBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.book.BorrowActivity
import com.brinetor.tiantianhuiben.module.readplan.NewSplendidMomentAdapter
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_question_clock.*
import kotlinx.android.synthetic.main.head_clock_question.view.*

import me.nereo.multi_image_selector.MultiImageSelector
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import me.nereo.multi_image_selector.utils.FileUtils

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import pub.devrel.easypermissions.EasyPermissions

/**
 * desc: 问答打卡
 */
@Suppress("DEPRECATION", "SENSELESS_COMPARISON")
class ActivityQusetionClock : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Id of the question set last loaded by getBookQA; it is set only when the set has questions,
     * and question rows are filled only after that, so a tap on a question row finds it
     * initialized.
     */
    lateinit var stid: String
    /**
     * Lists the quiz questions below a header view that holds the book image and title.
     */
    lateinit var adapterQuestion: AdapterClockQuestion
    /**
     * Photo grid adapter; its list holds image paths plus the string "add" as the tile that opens
     * the picker.
     */
    lateinit var adapter: NewSplendidMomentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_clock)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "打卡"
        rl_nav_left.setOnClickListener {
            finish()
        }
        // The adapters must exist before the requests start, because the callbacks of getMcinfo
        // and its follow-up calls write into them.
        initRecycler()
        getMcinfo()
        // The grid starts with only the "add" tile, which the drag and delete handlers keep at the
        // end.
        adapter.addData("add")

        //发表
        newquestion_enter.setOnClickListener { _ ->
            val arr = arrayOfNulls<String>(adapterBook.data.filter { (it as PclockBookBean.LBean).isChoose }.size)
            // arr's length equals the number of chosen books, so it is empty when none is chosen;
            // each slot gets that book's aId in list order.
            adapterBook.data.filter { (it as PclockBookBean.LBean).isChoose }.withIndex().forEach { (index, value) ->
                arr[index] = value.aId
            }
            // After a picker result, paths is handed to the adapter and the "add" tile is appended
            // through it, so it is filtered out to leave only real files.
            val imgPaths = paths.filter { it != "add" }
            if (imgPaths.isEmpty()) { //无图片
                toast("请至少选择一张照片")
                return@setOnClickListener
            }
            // The picker caps selection at 9, so nine slots are enough; unused slots stay null,
            // e.g. 3 photos fill indexes 0 to 2.
            val imgs = arrayOfNulls<RequestBody>(9)//九个空
            paths.filter { it != "add" }.withIndex().forEach { (index, s) ->
                val imgPath = FileUtils.getCacheDirectory(applicationContext).path + "/brinetor_" + System.currentTimeMillis() + "_" + index + "newsplendid_image.jpg"
                // Each photo is compressed into a cache file whose name carries both the time and
                // the index, so two files made in the same millisecond still get different names.
                val compressImg = ImageUtil.compressImage(s, imgPath, 30)
                val pic = RequestBody.create(MediaType.parse("image/jpg"), File(compressImg))
                imgs[index] = pic
            }
            // An empty text aborts here, after the photos were already compressed; the button is
            // still clickable because it is disabled only below.
            if(et_splendid.text.toString()==""){
                toast("填写些想法吧！")
                return@setOnClickListener
            }
            // Blocks repeat taps while the request is in flight. A failed request makes it
            // clickable again.
            newquestion_enter.isClickable=false
            addFriendstate(arr, et_splendid.text.toString(), imgs)
        }

        tv_top.setOnClickListener {
            // Reads the cached switch list from preferences. Entry 5 with status 0 only shows its
            // tips; otherwise members (mc 1) go to BorrowActivity and everyone else to
            // OneToVipActivity.
            val s = SPUtil.get(this, Constant.SWITCH_ALL, "") as String
            val switchBean = GsonUtil.json2Bean(s, SwitchBean::class.java)
            if (switchBean!!.l[5].status == 0) {
                toast(switchBean!!.l[5].tips)
            } else {
                if (mMcinfoBean.i.mc == 1) {
                    startActivity<BorrowActivity>()
                } else {
                    startActivity<OneToVipActivity>()
                }
            }
        }
    }

    /**
     * Horizontal book strip; each row's isChoose flag marks the book that is bound to the post or
     * answer.
     */
    lateinit var adapterBook: AdapterClockReleaseBook
    /**
     * Header of the question list, filled with the book's image and title by getBookQA.
     */
    lateinit var headview:View
    /**
     * Sets up three lists: the horizontal book strip, the question list with its header, and the
     * 5-column photo grid with drag reordering.
     */
    fun initRecycler() {
        rc_book.layoutManager = LinearLayoutManager(applicationContext)
        rc_question.layoutManager = LinearLayoutManager(applicationContext)
        (rc_book.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        adapterBook = AdapterClockReleaseBook()
        adapterQuestion=AdapterClockQuestion()
        rc_question.adapter=adapterQuestion
        headview= View.inflate(applicationContext,R.layout.head_clock_question,null)
        adapterQuestion.addHeaderView(headview)

        // Tapping a book loads its questions and toggles it as the single chosen book. Every other
        // row with a bound view gets the out corner and loses its flag. The tapped row gets the in
        // corner only if it was not already chosen, and its flag flips last. Example: tapping an
        // already chosen book shows the out corner and clears its flag.
        adapterBook.setOnItemClickListener { adapter, view, position ->
            view.findViewById<ImageView>(R.id.iv_release_conner)
            getBookQA(adapterBook.data[position].aId)
            adapterBook.data.withIndex().forEach { (index, value) ->
                if (adapterBook.getViewByPosition(rc_book, index, R.id.iv_release_conner) != null) {
                    val iview = adapterBook.getViewByPosition(rc_book, index, R.id.iv_release_conner) as ImageView
                    iview.backgroundResource = R.mipmap.eva_conner_out
                    if (index == position) {
                        if (!adapterBook.data[position].isChoose) iview.backgroundResource = R.mipmap.eva_conner_in
                    } else {
                        adapterBook.data[index].isChoose = false
                    }
                }
            }
            adapterBook.data[position].isChoose = !adapterBook.data[position].isChoose
        }
        // Sends the question number as a 1-based string, e.g. position 2 becomes "3", together
        // with the current stid.
        adapterQuestion.setOnItemClickListener { adapter, view, position ->
            getStoryAnswer((position+1).toString(),stid)
        }

        //图片九宫格
        rc_release.layoutManager = WrapContentGridLayoutManager(applicationContext, 5)
        adapter = NewSplendidMomentAdapter()
        rc_release.adapter = adapter
        // Attaching the touch helper and enabling drag lets the tiles be reordered inside the
        // grid.
        val callback = ItemDragAndSwipeCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(rc_release)
        adapter.enableDragItem(touchHelper)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {}

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {}

            // After a drag, the "add" tile is put back at the end. Example: [a, b, add] with a
            // dropped last gives [b, add, a]. addPos is then 1, not 2, so the tile is removed and
            // appended again, giving [b, a, add].
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                var addPos = adapter.itemCount - 1
                paths.withIndex().forEach { (index, value) ->
                    if (value == "add") addPos = index
                }
                if (addPos != adapter.itemCount - 1) {
                    adapter.data.removeAt(addPos)
                    adapter.notifyItemRemoved(addPos)
                    adapter.addData("add")
                }
            }
        })

        // Only the "add" tile opens the picker; taps on photos do nothing here.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data[position] == "add")
                toSelectPhoto()
        }

        // Deleting a photo removes it and brings back the "add" tile if the grid was full, e.g. 9
        // photos with no tile become 8 photos plus "add".
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.newsplendidmoment_img_item_delete -> {
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    if (adapter.data[adapter.itemCount - 1] != "add")
                        adapter.addData("add")
                }
            }

        }
    }

    /**
     * Image paths from the last picker result; empty until the first result arrives.
     */
    var paths: ArrayList<String> = ArrayList()
    /**
     * Checks one answer, where toString is the question number. Code 100 or 884 goes on to read
     * it.i.vl, and 884 also shows its remind text. Any other code only shows the remind text. vl
     * "0" opens the retry dialog with the wrong sound, and "1" opens the success dialog with the
     * right sound.
     */
    fun getStoryAnswer(toString: String, stid: String) {
        ApiPclock.getStoryAnswer(applicationContext, toString, stid).subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
                if (it.m != 884) return@subscribe
            }
            if(it.i.vl=="0"){//答错了
                val dialog = CommonDialog(this, R.layout.dialog_quetion_clock_wrong)
                dialog.show()
                showSoundPool(0)
                dialog.setGravity(Gravity.CENTER)
                // Both dialogs are centered at four fifths of the screen width.
                dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                dialog.findViewById<TextView>(R.id.tv_question_reanswer).setOnClickListener {
                    dialog.dismiss()
                }
                dialog.findViewById<TextView>(R.id.tv_question).setText("回到书中找找答案吧~")

            }

            if(it.i.vl=="1") {//答对了
                val dialog = CommonDialog(this, R.layout.dialog_quetion_clock)
                dialog.show()
                showSoundPool(1)
                dialog.setGravity(Gravity.CENTER)
                dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                var txt = dialog.findViewById<TextView>(R.id.tv_question)
                var tip = dialog.findViewById<ImageView>(R.id.iv_question)
                var sure = dialog.findViewById<TextView>(R.id.tv_question_sure)
                var quxiao = dialog.findViewById<TextView>(R.id.tv_question_return)
                txt.setText("通过今日读书：" + it.i.mg)

                // Continuing passes the chosen book ids, the question number and stid to
                // ActivityQuestionToClock, then closes this screen.
                sure.setOnClickListener {
                    val arr = arrayOfNulls<String>(adapterBook.data.filter { (it as PclockBookBean.LBean).isChoose }.size)
                    adapterBook.data.filter { (it as PclockBookBean.LBean).isChoose }.withIndex().forEach { (index, value) ->
                        arr[index] = value.aId
                    }
                    startActivity<ActivityQuestionToClock>("arr" to arr, "st" to toString, "stid" to stid)
                    dialog.dismiss()
                    finish()
                }
                // Publishing directly posts the answer without photos or text, using the chosen
                // books as they are when this option is tapped.
                quxiao.setOnClickListener {
                    //直接发表
                    addQuestionFriendstate(toString, stid)
                    dialog.dismiss()
                }
            }
        }, { toast("网络异常") })
    }

    /**
     * 添加朋友圈状态
     * @param ids 绑定的书籍ids
     * @param io  想法内容
     * @param pics 图片
     */
    fun addFriendstate(ids: Array<String?>, io: String, pics: Array<RequestBody?>) {
        // Code 884 counts as success: it shows its remind text and still opens ActivityClock. Any
        // other failure, and any network error, makes the button clickable again.
        ApiPclock.addPclock(applicationContext, ids, pics, "1", io, "")
                .subscribe({
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                        if (it.m != 884) {
                            newquestion_enter.isClickable = true
                            return@subscribe
                        }
                    }
                    startActivity<ActivityClock>()
                    // The event is posted sticky, so ActivityClock, which is started just before,
                    // can still receive it once it registers.
                    EventBus.getDefault().postSticky(ActivityClock.EVENT_DIALOG())
                    finish()
                }, {
                    toast("网络异常")
                    newquestion_enter.isClickable = true
                })
    }

    /**
     * 发表答对书籍
     */
    fun addQuestionFriendstate(st: String, stid: String) {
        // Builds the chosen-book ids the same way the publish button does.
        val arr = arrayOfNulls<String>(adapterBook.data.filter { (it as PclockBookBean.LBean).isChoose }.size)
        adapterBook.data.filter { (it as PclockBookBean.LBean).isChoose }.withIndex().forEach { (index, value) ->
            arr[index] = value.aId
        }
        // Same 100/884 rule as addFriendstate, but a failure here has no button state to restore.
        ApiPclock.addQuestionPclock(applicationContext, st, stid, arr)
                .subscribe({
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                        if (it.m != 884) return@subscribe
                    }
                    startActivity<ActivityClock>()
                    EventBus.getDefault().postSticky(ActivityClock.EVENT_DIALOG())
                    finish()
                }, { toast("网络异常") })
    }


    /**
     * Keeps the pool of the last sound so it can be released before the next one, or in onDestroy.
     */
    private var answerSoundPool: SoundPool? = null

    /**
     * Builds a fresh pool on each call and releases the previous one, then plays once loading
     * completes, at full volume on both channels with no loop and normal rate. type 0 loads the
     * wrong-answer sound and 1 the right-answer one; any other value loads nothing.
     */
    internal fun showSoundPool(type: Int) {
        //参数1：一次能播放多少音乐，会分配内存
        //参数3：对音频文件的质量指定的一个参数，一般为0
        val soundPool = SoundPool(2, AudioManager.STREAM_SYSTEM, 0)
        answerSoundPool?.release()
        answerSoundPool = soundPool
        //加载资源
        if (type == 0) {
            soundPool.load(applicationContext, R.raw.clock_wrong, 1)
        }
        if (type == 1) {
            soundPool.load(applicationContext, R.raw.clock_right, 1)
        }
        soundPool.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { _, _, _ ->
            soundPool.play(1, 1f, 1f, 0, 0, 1f)
        })

    }

    /**
     * Releases the last sound pool before the activity goes away.
     */
    override fun onDestroy() {
        answerSoundPool?.release()
        answerSoundPool = null
        super.onDestroy()
    }

    /**
     * Request code for the permission prompt, while SELECT_PHOTO_RESULT is the picker's request
     * code checked in onActivityResult.
     */
    val RC_SELECT_PHOTO = 100
    val SELECT_PHOTO_RESULT = 101
    /**
     * 跳转到图库选择照片
     */
    fun toSelectPhoto() {
        // The picker opens only when storage read, storage write and camera are all granted;
        // otherwise the permissions are requested and onPermissionsGranted reopens the picker.
        val perms = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(applicationContext, *perms)) {//已经同意过
            // The placeholder is left out of the list handed to the picker as its preselection,
            // so "add" is never treated as an image.
            val selected = ArrayList(paths.filter { it != "add" })
            //参数为选择照片的最大数据
            MultiImageSelector.create()
                    .showCamera(true)//// 是否显示相机. 默认为显示
                    .multi() //多选 or 单选 单选为single()
                    .count(9)// 图片选择的最大数量,默认为9
                    .origin(selected)
                    .start(this, SELECT_PHOTO_RESULT)
        } else//未同意过,或者权限被拒绝,申请权限
            EasyPermissions.requestPermissions(this, "选择上传图片需要以下权限", RC_SELECT_PHOTO, *perms)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no Intent returned there is nothing to read, so the grid stays as it was.
        if (data == null)
            return
        if (requestCode == SELECT_PHOTO_RESULT && resultCode == Activity.RESULT_OK) {
            // The picker's list replaces paths and becomes the grid's data. The "add" tile is
            // appended only below the 9-photo limit, e.g. 4 photos give 5 tiles and 9 photos give
            // 9.
            paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)
            adapter.setNewData(paths)
            if (paths.size < 9) adapter.addData("add")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        toast("权限获取失败,功能无法正常使用")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        // Once all three permissions are granted, the picker is opened again.
        if (requestCode == RC_SELECT_PHOTO && EasyPermissions.hasPermissions(applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA))
            toSelectPhoto()
    }

//    问答数据
    fun getBookQA(bId:String){
        // Loads the quiz for one book id, and both codes 100 and 1369 are read as data. A null
        // result, a non-member or an empty question list shows part1 instead of the list.
        // Otherwise stid, the header image (only when bp is non-empty), the title and the
        // questions are filled in.
        showProgress()
        ApiPclock.getBookQA(applicationContext,bId)
                .subscribe({

                    cancelProgress()
                    if(it.m != 100 && it.m != 1369  ){
                        ResCodeUtil.showRemind(it.m,applicationContext)
                    }
                    else{
                     if(it.i!=null) {
                         if (mMcinfoBean.i.mc == 1) {
                             if(it.i!!.bq.size<1){
                                 part1.visibility = View.VISIBLE
                                 rc_question.visibility = View.GONE
                             }else {
                                 stid = it.i!!.id
                                 if (it.i!!.bp.length > 0) {
                                     ImageUtil.loadImage(applicationContext, it.i!!.bp, headview.findViewById<ImageView>(R.id.iv_quetion_head))
                                 }
                                 headview.tv_quetion_head.setText(it.i!!.bt)
                                 part1.visibility = View.GONE
                                 rc_question.visibility = View.VISIBLE
                                 adapterQuestion.setNewData(it.i!!.bq)

                             }

                         }
                         else{
                             part1.visibility = View.VISIBLE
                             rc_question.visibility = View.GONE
                         }
                     }else {
                         part1.visibility = View.VISIBLE
                         rc_question.visibility = View.GONE
                     }
                    }
                },{
                    cancelProgress()
                    toast("网络异常")
                })
    }
    //书籍列表---第一本默认答题
    fun getBookList(){
        // For members with a non-null list, this shows the book strip, attaches adapterBook to it
        // and fills it. It then loads the first book's quiz when isfirst is set and the list has
        // entries. A non-member or a null list hides the strip and shows the pick-up prompt in
        // tv_top.
        ApiPclock.getPclockBook(applicationContext)
                .subscribe({

                    if(it.m != 100  ){
                        ResCodeUtil.showRemind(it.m,applicationContext)
                    }
                    else{
                        if(it.l!=null) {
                            if (mMcinfoBean.i.mc == 1) {
                                tv_read.visibility=View.VISIBLE
                                rc_book.visibility=View.VISIBLE
                                rl_top.visibility=View.GONE
                                tv_top.visibility=View.GONE
                                tv_top.setText("取书后开启阅读")
                                part1.visibility = View.GONE
                                rc_question.visibility = View.VISIBLE
                                rc_book.adapter = adapterBook
                                adapterBook.setNewData(it.l)
                                //默认第一本答题
                                if(isfirst && adapterBook.data.size>0) {
                                    getBookQA(adapterBook.data[0].aId)
                                }
                            }else{
                                rc_book.visibility=View.GONE
                                rl_top.visibility=View.VISIBLE
                                tv_top.visibility=View.VISIBLE
                                tv_top.setText("取书后开启阅读")
                                part1.visibility = View.VISIBLE
                                rc_question.visibility = View.GONE
                                tv_read.visibility=View.GONE
                            }
                        }else {
                            rc_book.visibility=View.GONE
                            rl_top.visibility=View.VISIBLE
                            tv_top.visibility=View.VISIBLE
                            tv_top.setText("取书后开启阅读")
                            part1.visibility = View.VISIBLE
                            rc_question.visibility = View.GONE
                            tv_read.visibility=View.GONE
                        }
                    }
                },{
                    toast("网络异常")
                })
    }
    //mc拿到后先判断会员
    lateinit var mMcinfoBean: McInfoBean
    /**
     * Gate for loading the first book's quiz automatically in getBookList.
     */
    var isfirst=true
    /**
     * Starts the screen's load chain. It stores mMcinfoBean, which getBookList, getBookQA and the
     * tv_top click all read, and calls getBookList only for members (mc 1); others get the VIP
     * prompt in tv_top. On a code other than 100, mMcinfoBean stays unset.
     */
    fun getMcinfo() {
        showProgress()
        ApiLogin.mcInfo(applicationContext)
                .subscribe({
                    cancelProgress()
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        mMcinfoBean=it
                        if(it.i.mc==1){
                            getBookList()
                        }else{
                            rc_book.visibility=View.GONE
                            rl_top.visibility=View.VISIBLE
                            tv_top.visibility=View.VISIBLE
                            tv_top.setText("VIP会员专享\n点此成为会员享受阅读专项能力提升计划！")
                            part1.visibility = View.VISIBLE
                            rc_question.visibility = View.GONE
                            tv_read.visibility=View.GONE
                        }
                    }
                }, {
                    cancelProgress()
                    toast("网络异常")
                })
    }

}
