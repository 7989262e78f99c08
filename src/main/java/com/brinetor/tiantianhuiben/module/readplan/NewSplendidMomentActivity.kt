/*
 * Lets the user pick up to nine photos, reorder or delete them in a five-column grid, enter text
 * and post it as a splendid moment. The grid data is a list of path strings in which the literal
 * "add" marks the add tile, which the code keeps at the end while fewer than nine photos are
 * chosen. Tapping that tile checks storage and camera permissions and opens the multi-image
 * selector, whose result replaces paths and the grid data. Submitting compresses every real path
 * into the cache directory, wraps the files as image request bodies and sends them through
 * addFriendstate, which opens ReadStateActivity on success or re-enables the button on failure.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiFriendstate
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.module.readstate.ReadStateActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.orhanobut.logger.Logger

import java.io.File

import kotlinx.android.synthetic.main.activity_new_splendid_moment.*

import me.nereo.multi_image_selector.MultiImageSelector
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import me.nereo.multi_image_selector.utils.FileUtils

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import pub.devrel.easypermissions.EasyPermissions

import rx.functions.Action1

/**
 *  定义:精彩瞬间发布页
 */
class NewSplendidMomentActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to EasyPermissions and matched in onPermissionsGranted; it differs from
     * the selector's request code so the two result paths never mix.
     */
    val RC_SELECT_PHOTO: Int = 100
    /**
     * Request code for the image selector; onActivityResult only reads results that carry it.
     */
    val SELECT_PHOTO_RESULT: Int = 101
    /**
     * Chosen image paths; every reader filters out the "add" placeholder before using them.
     */
    var paths = ArrayList<String>()
    lateinit var adapter: NewSplendidMomentAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_splendid_moment)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "发布"
        // The option starts on, which makes addFriendstate send type "1" unless the user clears
        // it.
        newsplendidmoment_check1.isChecked = true
        rl_nav_left.setOnClickListener { finish() }
        // The whole row toggles the checkbox, not just the box itself.
        newsplendidmoment_check1_ll.setOnClickListener { newsplendidmoment_check1.setChecked(!newsplendidmoment_check1.isChecked()) }

        initRecycler()
        // Seeds the grid with only the add tile, since no photo is chosen yet.
        adapter.addData("add")
        newquestion_enter.setOnClickListener {
            val sps = paths.filter { it != "add" }
            // A list holding only the placeholder counts as empty, so nothing is sent without at
            // least one real photo.
            if (sps.isEmpty()) {
                toast("请至少选择一张照片")
            } else {

                // Fixed at nine slots to match the selector limit; slots past the last photo stay
                // null. For three photos, slots 0 to 2 are filled and 3 to 8 are null.
                val imgs = arrayOfNulls<RequestBody>(9)
                paths.filter { it != "add" }.forEachIndexed { i, nowpath ->
                    val path = FileUtils.getCacheDirectory(applicationContext).path + "/exampleco_" +
                            System.currentTimeMillis() + "_" + i + "newsplendid_image.jpg"
                    // Each photo gets its own cache file, named with the timestamp plus its index
                    // so names differ within one submit; the compressed copy, not the original, is
                    // uploaded.
                    val newpath = ImageUtil.compressImage(nowpath, path, 30)
                    val pic = RequestBody.create(
                            MediaType.parse("image/jpg"), File(newpath))
                    imgs[i] = pic
                }
                // Only the text, the option flag and the images come from the screen; the other
                // two arguments are passed empty.
                addFriendstate(et_splendid.text.toString(),
                        if (newsplendidmoment_check1.isChecked()) "1" else "", "", "", imgs)
                // Stays disabled until addFriendstate reports a failure, which blocks duplicate
                // posts while the request runs.
                newquestion_enter.isClickable = false
            }
        }
    }

    //    RecyclerView的初始化
    fun initRecycler() {
        newsplendid_recycler.layoutManager =
                WrapContentGridLayoutManager(applicationContext, 5)
        adapter = NewSplendidMomentAdapter()
        newsplendid_recycler.adapter = adapter

//        拖拽效果
        val callback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(newsplendid_recycler)

//        开启拖动
        adapter.enableDragItem(itemTouchHelper)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // Keeps the add tile last after a drag: c becomes the index of the last "add" in
                // paths, or the last grid position if none is found. If "add" sits at index 1 of
                // four items, c is 1, so it is removed there and appended again at index 3.
                var c = adapter.itemCount - 1
                paths.forEachIndexed { index, s ->
                    if (s == "add") {
                        c = index
                    }
                }
                if (c != adapter.itemCount - 1) {
                    adapter.data.removeAt(c)
                    adapter.notifyItemRemoved(c)
                    adapter.addData("add")
                }
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }
        })
//        点击添加
        adapter.setOnItemClickListener { adapter, view, pos ->
            val s = adapter.data[pos]
            // Only the add tile opens the selector; taps on photos do nothing.
            if (s == "add") {
                toSelectPhoto()
            }
        }
//        点击删除
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.newsplendidmoment_img_item_delete -> {
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // Restores the add tile when the removal left a photo at the end; deleting one
                    // of nine photos leaves eight and brings the tile back.
                    if (adapter.data[adapter.itemCount - 1] != "add") {
                        adapter.addData("add")
                    }
                }
            }
        }

    }

    //  添加图片
    fun toSelectPhoto() {
        val p = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(applicationContext, *p)) {
            // "add" is left out so the selector is preselected with real paths only.
            val originPaths = ArrayList(paths.filter { it != "add" })
            // The selector allows nine images and starts with the current picks already chosen, so
            // its result is the complete new list, not an addition to it.
            MultiImageSelector.create()
                    .multi()
                    .count(9)
                    .origin(originPaths)
                    .showCamera(true)
                    .start(this, SELECT_PHOTO_RESULT)
        } else {
            EasyPermissions.requestPermissions(this, "选择上传图片需要以下权限", RC_SELECT_PHOTO, *p)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == SELECT_PHOTO_RESULT && resultCode == Activity.RESULT_OK) {
            // The selector result replaces paths entirely and becomes the grid's data.
            paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)
            adapter.setNewData(paths)
            // The add tile is appended only below nine photos, so a full set hides it until a
            // photo is deleted.
            if (paths.size < 9) {
                adapter.addData("add")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so EasyPermissions calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        toast("权限获取失败,功能无法正常使用")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (requestCode == RC_SELECT_PHOTO && EasyPermissions.hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            // After the grant of all three, the photo selection the user started is retried.
            toSelectPhoto()
        }
    }

    //    发布精彩瞬间
    fun addFriendstate(con: String, type: String, bpl: String, bid: String, pics: Array<RequestBody?>) {
        // The con and type arguments are sent, while the two middle values are fixed at "0".
        ApiFriendstate.addFriendstate(applicationContext, con, type, "0", "0", pics)
                .subscribe(Action1<BaseResBean> { bean ->
                    Logger.d(GsonUtil.bean2Json(bean))
                    // Codes 100 and 884 both fall through to open ReadStateActivity and close this
                    // screen, with 884 first showing its remind message. Any other code shows its
                    // message, re-enables the send button and stays here.
                    when (bean.m) {
                        100 -> {
                        }
                        884 -> ResCodeUtil.showRemind(bean.m, applicationContext)
                        else -> {
                            ResCodeUtil.showRemind(bean.m, applicationContext)
                            newquestion_enter.isClickable = true
                            return@Action1
                        }
                    }
                    startActivity<ReadStateActivity>()
                    finish()
                }, Action1<Throwable> { _ ->
                    toast("网络异常")
                    // A request error also re-enables the button so the user can retry.
                    newquestion_enter.isClickable = true
                })
    }
}
