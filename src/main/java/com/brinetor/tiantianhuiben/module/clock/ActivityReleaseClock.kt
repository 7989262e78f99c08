/*
 * Posts a reading check-in made of photos, a note and the books read. onCreate sets up the lists,
 * then getMcinfo loads the member record and only after that calls getBookList and
 * RecommendBookList, because getBookList reads mMcinfoBean. The photo grid ends with an "add" tile
 * that opens the picker, and the picker result replaces paths. The submit handler compresses each
 * photo, packs up to nine into request bodies and sends them through addFriendstate. On success it
 * opens ActivityClock, posts a sticky event and finishes.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBookthird
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiPclock
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.readplan.NewSplendidMomentAdapter
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import kotlinx.android.synthetic.main.activity_release_clock.*
import me.nereo.multi_image_selector.MultiImageSelector
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import me.nereo.multi_image_selector.utils.FileUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

class ActivityReleaseClock:BaseActivity() ,EasyPermissions.PermissionCallbacks{
    /**
     * Request code for the permission prompt; onPermissionsGranted matches it to reopen the
     * picker.
     */
    val RC_SELECT_PHOTO = 100
    /**
     * Request code for the picker activity; onActivityResult accepts only results carrying it.
     */
    val SELECT_PHOTO_RESULT = 101
    /**
     * Picked image paths, replaced on each picker result and read by submit, toSelectPhoto and the
     * drag handler, all of which skip or look for the "add" entry.
     */
    var paths = arrayListOf<String>()
    lateinit var adapter : NewSplendidMomentAdapter
    /**
     * Assigned only when getMcinfo succeeds, so getBookList must not run before that.
     */
    lateinit var mMcinfoBean : McInfoBean
    lateinit var adapterBook : AdapterClockReleaseBook
    lateinit var adapterRecBook : AdapterClockReleaseRecBook

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_clock)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "打卡"
        rl_nav_left.setOnClickListener {
            finish()
        }
        initRecycler()
        getMcinfo()

        // The grid starts with only the "add" tile, which opens the picker when clicked.
        adapter.addData("add")

        newquestion_enter.setOnClickListener {
            // Ids of the books still marked chosen; getBookList marks every loaded book chosen, so
            // all are sent unless the user deselects some.
            val arr = adapterBook.data.filter { it.isChoose }.map { it.aId }.toTypedArray()
            val strs = paths.filter { it != "add" }
            if (strs.isEmpty()){
                toast("请至少选择一张照片")
            }else{
                // Nine slots match the picker's count(9); with three photos, slots 0 to 2 are
                // filled and slots 3 to 8 stay null.
                val nums = arrayOfNulls<RequestBody>(9)
                var j = 0
                for (str in strs){
                    // The timestamp and index in the name keep successive compressed copies in the
                    // selector's cache directory from sharing a file.
                    val newPath = FileUtils.getCacheDirectory(applicationContext).path+"/storybook_"+System.currentTimeMillis()+"_"+j+"newsplendid_image.jpg"
                    // Compresses to the new path at quality 30 and uploads the path returned, not
                    // the original.
                    val path = ImageUtil.compressImage(str, newPath,30)
                    val requestBody = RequestBody.create(MediaType.parse("image/jpg"),File(path))
                    nums[j] = requestBody
                    j++
                }
                if(et_splendid.text.toString() == ""){
                    toast("填写些想法吧！")
                }else{
                    // Disabled before the request so a second tap cannot post twice;
                    // addFriendstate turns it back on when the post fails.
                    newquestion_enter.isClickable = false
                    addFriendstate(arr,et_splendid.text.toString(),nums)
                }
            }
        }
    }


    /**
     * Loads page 1 of the recommended books; result code 100 means success and any other code is
     * shown as a reminder.
     */
    fun RecommendBookList(){
        ApiBookthird.RecommendBookList(applicationContext,1).subscribe({
            if(it.m!=100){
                ResCodeUtil.showRemind(it.m,applicationContext)
            }else{
                // The adapter is set here again, so this list shows adapterRecBook whatever
                // initRecycler assigned.
                rc_rec_book.adapter = adapterRecBook
                adapterRecBook.setNewData(it.l)
            }
        },{
            toast("网络异常")
        })
    }

    fun getBookList(){
        ApiPclock.getPclockBook(applicationContext).subscribe({
            if(it.m!=100){
                ResCodeUtil.showRemind(it.m,applicationContext)
            }else{
                rc_book.adapter = adapterBook
                adapterBook.setNewData(it.l)
                // Every returned book starts chosen; the click listener in initRecycler toggles
                // this.
                it.l?.forEach {
                    it.isChoose = true
                }
                // A null or empty book list picks one of two messages, depending on whether mc
                // marks the user as a member.
                if(it.l==null || it.l!!.isEmpty()){
                    if(mMcinfoBean.i.mc == 1){
                        rc_book.visibility = View.GONE
                        rc_rec_book.visibility = View.GONE
                        tv_book.visibility = View.VISIBLE
                        tv_read.text = "今日读的书"
                        // Books left to borrow are max minus has; with max 5 and has 2 the text
                        // says 3.
                        tv_book.text = "会员借阅的图书可在此快速选择，您还能借${mMcinfoBean.i.max.toInt()-mMcinfoBean.i.has}本绘本哦！"
                    }else{
                        rc_rec_book.visibility = View.VISIBLE
                        tv_book.visibility = View.GONE
                        rc_book.visibility = View.GONE
                        tv_read.text = "您还不是会员（会员借阅的图书可在此快速选择）"
                    }
                }else{
                    // With books to choose from, only the borrowed list is shown.
                    rc_book.visibility = View.VISIBLE
                    rc_rec_book.visibility = View.GONE
                    tv_book.visibility = View.GONE
                }
            }
        },{
            toast("网络异常")
        })
    }


    fun getMcinfo(){
        ApiLogin.mcInfo(applicationContext).subscribe({
            if(it.m!=100){
                ResCodeUtil.showRemind(it.m,applicationContext)
            }else{
                mMcinfoBean = it
                getBookList()
                RecommendBookList()
            }
        },{
            toast("网络异常")
        })
    }

    fun initRecycler(){
        rc_book.layoutManager = LinearLayoutManager(applicationContext)
        rc_rec_book.layoutManager = LinearLayoutManager(applicationContext)
        (rc_book.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        (rc_rec_book.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        adapterRecBook = AdapterClockReleaseRecBook()
        adapterBook = AdapterClockReleaseBook()
        rc_book.adapter =adapterRecBook
        rc_rec_book.adapter = adapterBook
        // The corner icon is set from the state before the toggle: a chosen book gets
        // eva_conner_out, then becomes unchosen.
        adapterBook.setOnItemClickListener { adapter, view, position ->
            val iv = view.findViewById<ImageView>(R.id.iv_release_conner)
            if (adapterBook.data[position].isChoose){
                iv.setBackgroundResource(R.mipmap.eva_conner_out)
            }else{
                iv.setBackgroundResource(R.mipmap.eva_conner_in)
            }
            adapterBook.data[position].isChoose = !adapterBook.data[position].isChoose
        }
        // Any tap on a recommended book opens the membership screen.
        adapterRecBook.setOnItemClickListener { adapter, view, position ->
            startActivity<SelectVipActivity>()
        }

        // Five photo tiles per row.
        rc_release.layoutManager = WrapContentGridLayoutManager(applicationContext,5)
        adapter = NewSplendidMomentAdapter()
        rc_release.adapter = adapter
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(rc_release)
        adapter.enableDragItem(itemTouchHelper)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {

            }

            // Runs after each drag, so a photo dropped after the tile does not leave "add" in the
            // middle.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // keep the "add" placeholder as the last item after dragging
                var add = adapter.itemCount-1
                // Finds the index of "add" in paths, defaulting to the last index; with four items
                // and paths [a, b, add, c] it finds 2, so the tile is removed and appended, giving
                // [a, b, c, add].
                var i = 0
                for (path in paths){
                    if (path=="add")
                        add=i
                    i++
                }
                if (add!=adapter.itemCount-1){
                    adapter.data.removeAt(add)
                    adapter.notifyItemRemoved(add)
                    adapter.addData("add")
                }
            }

        })


        // Only the "add" tile reacts to a tap; photo tiles are handled by their delete button.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data[position]=="add")
                toSelectPhoto()
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.newsplendidmoment_img_item_delete ->{
                    // After a delete the list ends in a photo only if it had no "add" tile, which
                    // happens when nine photos were picked; then a tile is added back.
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    if (adapter.data[adapter.itemCount-1]!="add")
                        adapter.addData("add")
                }
            }
        }
    }

    fun toSelectPhoto(){
        // Storage and camera permissions are needed because the picker offers the camera.
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(applicationContext, *perms)) {
            // The current photos, without the placeholder, go to the picker as its starting
            // selection, so a new pick replaces the old set instead of adding to it.
            val origin = ArrayList(paths.filter { it != "add" })
            MultiImageSelector.create()
                    .showCamera(true)
                    .multi()
                    .count(9)
                    .origin(origin)
                    .start(this, SELECT_PHOTO_RESULT)
        } else {
            EasyPermissions.requestPermissions(this, "选择上传图片需要以下权限", RC_SELECT_PHOTO, *perms)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == SELECT_PHOTO_RESULT && resultCode == Activity.RESULT_OK) {
            // The picker result replaces the whole selection; the tile is added only below nine,
            // so nine photos leave no "add" tile.
            paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)
            adapter.setNewData(paths)
            if (paths.size < 9) {
                adapter.addData("add")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //把结果传递给EasyPermissions，由内部处理结果回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Any denial only shows a toast; the picker stays closed until the user taps "add" again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        toast("权限获取失败,功能无法正常使用")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        // Reopens the picker once the request made by toSelectPhoto is granted in full.
        if (requestCode == RC_SELECT_PHOTO && EasyPermissions.hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            toSelectPhoto()
        }
    }
    /**
     * Sends the book ids, the photo bodies, the note and two fixed arguments. Code 100 counts as
     * success. Code 884 shows its reminder but still goes on to ActivityClock. Any other code
     * re-enables the button and stops.
     */
    fun addFriendstate(ids: Array<String>,io:String,pics: Array<RequestBody?>){
        ApiPclock.addPclock(applicationContext,ids,pics,"1",io,"").subscribe({
            if(it.m!=100){
                if (it.m != 884){
                    ResCodeUtil.showRemind(it.m,applicationContext)
                    newquestion_enter.isClickable = true
                    return@subscribe
                }
                ResCodeUtil.showRemind(it.m,applicationContext)
            }
            startActivity<ActivityClock>()
            // Posted as sticky so ActivityClock can still receive it after it starts and
            // registers.
            EventBus.getDefault().postSticky(ActivityClock.EVENT_DIALOG())
            finish()
        },{
            // On a network error the button is enabled again so the user can retry.
            toast("网络异常")
            newquestion_enter.isClickable = true
        })
    }
}
