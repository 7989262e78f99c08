/*
 * Lets the user build a clock-in post of up to nine photos and a text note and submit it, or send
 * only the question record when leaving with back. The photos sit in a five-column grid whose list
 * ends with an "add" placeholder. Tapping the placeholder asks for storage and camera permissions
 * and then opens a multi-image selector, whose result replaces the list in onActivityResult. Drag
 * and delete handlers move the placeholder back to the end or restore it. On submit, the photos
 * are compressed into cache files and sent with the ids from the "arr" extra and "stid"; on
 * success the screen opens ActivityClock with a sticky event and closes.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiPclock
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.readplan.NewSplendidMomentAdapter
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.orhanobut.logger.Logger

import java.io.File

import me.nereo.multi_image_selector.MultiImageSelector
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import me.nereo.multi_image_selector.utils.FileUtils

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import pub.devrel.easypermissions.EasyPermissions

import rx.functions.Action1

class ActivityQuestionToClock : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Grid adapter whose data holds the photo paths plus the "add" placeholder string; it is
     * created in initRecycler, which onCreate calls before any other use.
     */
    lateinit var adapter: NewSplendidMomentAdapter
    /**
     * Request code for the EasyPermissions request, matched again in onPermissionsGranted.
     */
    val RC_SELECT_PHOTO = 100
    /**
     * Request code for the selector activity, matched in onActivityResult.
     */
    val SELECT_PHOTO_RESULT = 101
    /**
     * Photo paths from the last selector result; every reader filters out the "add" entry, so the
     * placeholder never counts as a photo.
     */
    var paths: ArrayList<String> = arrayListOf()
    /**
     * Ids from the "arr" intent extra, sent with both the clock-in post and the back-press
     * question post.
     */
    lateinit var arr: Array<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_question_to_clock)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "打卡"
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { onBackPressed() }
        initRecycler()
        // Read in onCreate so both onBackPressed and the submit handler find it set.
        arr = intent.getStringArrayExtra("arr")
        // The grid starts with only the placeholder, so the first tap opens the selector.
        adapter.addData("add")
        findViewById<Button>(R.id.newquestion_enter).setOnClickListener {
            if (paths.filter { it != "add" }.isEmpty()) {
                toast("请至少选择一张照片")
            } else {
                // Nine slots match the selector's count(9) limit; slots past the last photo stay
                // null. For example, three photos fill indexes 0 to 2 and leave 3 to 8 null.
                val imgs = arrayOfNulls<RequestBody>(9)
                // Each photo is compressed to a new cache file named with the current time and its
                // index, and that compressed file is uploaded.
                paths.filter { it!="add"}.forEachIndexed { index, s ->
                    val path = ImageUtil.compressImage(s,
                            FileUtils.getCacheDirectory(applicationContext).path + "/brinetor_" + System.currentTimeMillis() + "_" + index + "newsplendid_image.jpg", 30)
                    val image = RequestBody.create(MediaType.parse("image/jpg"), File(path))
                    imgs[index] = image
                }
                if (findViewById<EditText>(R.id.et_splendid).text.toString()=="") {
                    toast("填写些想法吧！")
                } else {
                    // The button stops taking clicks when the request is sent, so a second tap
                    // cannot post the clock-in twice.
                    findViewById<Button>(R.id.newquestion_enter).isClickable=false
                    addFriendstate(arr, findViewById<EditText>(R.id.et_splendid).text.toString(), imgs)
                }
            }
        }

    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Once the normal back handling has run, the question record is sent; its callbacks use
        // applicationContext rather than this activity.
        addQuestionFriendstate()
    }
    fun initRecycler() {
        // Five photo cells per row.
        findViewById<RecyclerView>(R.id.rc_release).layoutManager = WrapContentGridLayoutManager(applicationContext, 5)
        adapter = NewSplendidMomentAdapter()
        findViewById<RecyclerView>(R.id.rc_release).adapter = adapter
        // The touch helper connects drag gestures to the adapter, and enableDragItem lets items be
        // dragged.
        val defaultTouchHelper = ItemTouchHelper(ItemDragAndSwipeCallback(adapter))
        defaultTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rc_release))
        adapter.enableDragItem(defaultTouchHelper)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // keep the "add" placeholder as the last item after dragging
                var addPos = adapter.itemCount - 1
                // Looks through paths for the placeholder; if none is found, addPos stays at the
                // last index and nothing changes. For example, with three items and the
                // placeholder dragged to index 0, addPos is 0 rather than 2, so the placeholder is
                // removed and appended again.
                paths.forEachIndexed { index, s ->
                    if (s == "add")
                        addPos = index
                }
                if (addPos != adapter.itemCount - 1) {
                    adapter.data.removeAt(addPos)
                    adapter.notifyItemRemoved(addPos)
                    adapter.addData("add")
                }
            }

        })
        adapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data[position] == "add") {
                toSelectPhoto()
            }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.newsplendidmoment_img_item_delete -> {
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // After a photo is removed, a placeholder is appended if the last item is a
                    // photo. Deleting one of nine photos leaves eight and brings "add" back.
                    if (adapter.data[adapter.itemCount - 1] != "add")
                        adapter.addData("add")
                }
            }
        }
    }

    fun toSelectPhoto() {
        // All three permissions must be held; otherwise a rationale is shown and the answer comes
        // back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            // The placeholder is left out so only real photo paths are handed to the selector
            // as preselected.
            val origin = ArrayList(paths.filter { it != "add" })
            // Already chosen photos are passed as the selection, so the result is the full new
            // list rather than an addition to it.
            MultiImageSelector.create()
                    .showCamera(true)
                    .multi()
                    .count(9)
                    .origin(origin)
                    .start(this, SELECT_PHOTO_RESULT)
        } else {
            EasyPermissions.requestPermissions(this, "选择上传图片需要以下权限", RC_SELECT_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled selector gives no OK result, and the current list is then kept.
        if (data != null && requestCode == SELECT_PHOTO_RESULT && resultCode == Activity.RESULT_OK) {
            paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)
            adapter.setNewData(paths)
            // The placeholder is added only below nine photos, so the grid never offers more than
            // the selector allows.
            if (paths.size < 9)
                adapter.addData("add")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        toast("权限获取失败,功能无法正常使用")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        when (requestCode) {
            RC_SELECT_PHOTO -> {
                // Checks all three permissions again, because the granted callback may report only
                // part of the request.
                if (EasyPermissions.hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                    toSelectPhoto()
                }
            }
        }
    }

    fun addFriendstate(ids: Array<String>, io: String, pics: Array<RequestBody?>) {
        ApiPclock.addPclock(applicationContext, ids, pics, "1", io, intent.getStringExtra("stid")).subscribe(Action1 {
            Logger.d(it)
            // Codes 100 and 884 both fall through to the success steps, with 884 showing its
            // reminder first. Any other code shows its reminder, lets the button take clicks again
            // and stops.
            when (it.m) {
                100 -> ""
                884 -> ResCodeUtil.showRemind(it.m, applicationContext)
                else -> {
                    ResCodeUtil.showRemind(it.m, applicationContext)
                    findViewById<Button>(R.id.newquestion_enter).isClickable=true
                    return@Action1
                }
            }
            startActivity<ActivityClock>()
            // The event is posted as sticky so ActivityClock still receives it if it registers
            // after the post.
            EventBus.getDefault().postSticky(ActivityClock.EVENT_DIALOG())
            finish()
        }, Action1 {
            toast("网络异常")
            // A network failure lets the button take clicks again so the user can retry.
            findViewById<Button>(R.id.newquestion_enter).isClickable=true
        })
    }

    fun addQuestionFriendstate() {
        Logger.d(intent.getStringExtra("stid"))
        // Sends the "st" and "stid" extras with arr; the result is only logged or shown as a
        // reminder, and nothing navigates.
        ApiPclock.addQuestionPclock(applicationContext, intent.getStringExtra("st"), intent.getStringExtra("stid"),  arr).subscribe(Action1 {
            Logger.d(it)
            when (it.m) {
                100 ->
                ""
                884 -> ResCodeUtil.showRemind(it.m, applicationContext)
                else -> ResCodeUtil.showRemind(it.m, applicationContext)
            }
        }, Action1 {
            toast("网络异常")
        })
    }
}
