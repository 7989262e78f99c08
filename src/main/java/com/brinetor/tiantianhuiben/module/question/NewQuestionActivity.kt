/*
 * Lets the user write a question, attach up to three photos and post it. Tapping a photo slot
 * checks storage and camera permissions, then opens a multi-image picker seeded with the current
 * paths. The picker's result replaces paths, and showPhoto redraws the three slots from its size.
 * On submit the trimmed text is required, each chosen photo is compressed into the cache directory
 * and wrapped as a JPEG request body at its own index, and everything is sent through
 * ApiMemberpro. The submit button stays unclickable from the tap until the request is rejected or
 * fails.
 */
package com.brinetor.tiantianhuiben.module.question

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiMemberpro
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import kotlinx.android.synthetic.main.activity_new_question.*
import me.nereo.multi_image_selector.MultiImageSelector
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import me.nereo.multi_image_selector.utils.FileUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

class NewQuestionActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Thumbnail edge in pixels, set in onCreate from 100dp; showPhoto decodes every thumbnail to
     * this square size.
     */
    var viewWidth = 0
    /**
     * Permission request code passed to EasyPermissions and matched again in onPermissionsGranted.
     */
    val RC_SELECT_PHOTO = 100
    /**
     * Picker request code, checked in onActivityResult to recognise the picker's result.
     */
    val SELECT_PHOTO_RESULT = 101
    /**
     * Selected photo paths in slot order. The size (0 to 3) drives showPhoto, and path i becomes
     * imgs[i] on submit.
     */
    var paths : ArrayList<String> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_question)

        AppUtil.setWindowStatusBar(this)

        nav_return.visibility = View.VISIBLE
        nav_title.text = "发布问题"

        val lp = newquestion_enter.layoutParams
        // Sizes the submit button to half the screen width by editing its existing layout params.
        lp.width = ScreenUtil.getScreenWidth(applicationContext)/2

        viewWidth = DensityUtil.dp2px(applicationContext, 100f)

        rl_nav_left.setOnClickListener {
            finish()
        }

        // All three slots open the same picker, but showPhoto leaves only the slot holding the add
        // icon clickable.
        newquestion_photo1.setOnClickListener {
            toSelectPhoto()
        }

        newquestion_photo2.setOnClickListener {
            toSelectPhoto()
        }

        newquestion_photo3.setOnClickListener {
            toSelectPhoto()
        }

        // Delete button n removes path n and is visible only when that index exists. showPhoto
        // then shifts the remaining photos left: deleting index 0 of [a,b,c] shows b and c in
        // slots 1 and 2.
        newquestion_delete1.setOnClickListener {
            paths.removeAt(0)
            showPhoto()
        }

        newquestion_delete2.setOnClickListener {
            paths.removeAt(1)
            showPhoto()
        }

        newquestion_delete3.setOnClickListener {
            paths.removeAt(2)
            showPhoto()
        }

        newquestion_enter.setOnClickListener {

            // Disabled before validation so repeated taps do not start a second upload. It is
            // re-enabled on empty text, on a rejected response or on a failed request.
            newquestion_enter.isClickable = false

            var contentStr = newquestion_content_et.text.toString()

            contentStr = contentStr.trim()

            if (contentStr.isNotEmpty()){

                // Always three entries, with unused ones left null; one photo gives [body, null,
                // null].
                val imgs  = arrayOfNulls<RequestBody>(3)

                // Each photo is compressed into a new cache file whose name holds the time and the
                // index, so files from the same tap do not collide. The compressed file, not the
                // original, is uploaded.
                paths.forEachIndexed { index, path ->

                    var targetPath = FileUtils.getCacheDirectory(applicationContext).path + "/brinetor_" + System.currentTimeMillis() + "_" + index + "question_image.jpg"
                    val smallPath = ImageUtil.compressImage(path, targetPath, 30)
                    val image = File(smallPath)
                    val rb = RequestBody.create(MediaType.parse("image/jpg"), image)
                    imgs[index] = rb

                }

                newQuestion(contentStr,imgs)

            }else{
                toast("请输入问题内容")
                newquestion_enter.isClickable = true
            }

        }

        // photo1 可点 2，3不可点
        setPhotoClickable(true,false,false)


    }

    fun setPhotoClickable(b1:Boolean,b2:Boolean,b3:Boolean){
        newquestion_photo1.isClickable = b1
        newquestion_photo2.isClickable = b2
        newquestion_photo3.isClickable = b3
    }

    fun setPhotoVisiable(b1:Boolean,b2:Boolean,b3:Boolean){
        newquestion_photo1.visibility = if (b1) View.VISIBLE else View.INVISIBLE
        newquestion_photo2.visibility = if (b2) View.VISIBLE else View.INVISIBLE
        newquestion_photo3.visibility = if (b3) View.VISIBLE else View.INVISIBLE
    }

    fun setDelBtnVisiable(b1:Boolean,b2:Boolean,b3:Boolean){
        newquestion_delete1.visibility = if (b1) View.VISIBLE else View.GONE
        newquestion_delete2.visibility = if (b2) View.VISIBLE else View.GONE
        newquestion_delete3.visibility = if (b3) View.VISIBLE else View.GONE
    }


    fun toSelectPhoto(){
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(applicationContext, *perms)) {
            // origin(paths) preselects the current photos, so the picker returns the complete new
            // set rather than additions, with at most three images.
            MultiImageSelector.create()
                    .multi()
                    .count(3)
                    .origin(paths)
                    .showCamera(true)
                    .start(this@NewQuestionActivity, SELECT_PHOTO_RESULT)
        } else {
            // The outcome comes back through onRequestPermissionsResult, which hands it to
            // EasyPermissions, which then calls onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this@NewQuestionActivity, "选择上传图片需要以下权限", RC_SELECT_PHOTO, *perms)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null){
            // A cancelled pick, a null intent or another request code leaves paths unchanged.
            if (requestCode == SELECT_PHOTO_RESULT && resultCode == Activity.RESULT_OK){
                // Replaces the list wholesale, which matches the picker having been seeded with
                // the old paths.
                paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)
                showPhoto()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        toast("权限获取失败,功能无法正常使用")
    }

    /**
     * After the grant of all three, the selection is retried so the user need not tap again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        when(requestCode){
            RC_SELECT_PHOTO -> {
                // Rechecks all three because this callback can fire when only some of the
                // requested permissions were granted.
                if (EasyPermissions.hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                    toSelectPhoto()
                }
            }
        }
    }

    fun showPhoto(){
        // Filled slots show thumbnails. The next free slot shows the add icon and is the only
        // clickable one, and later slots are invisible. With three photos no slot is clickable, so
        // the picker cannot reopen until a photo is deleted.
        when(paths.size){
            0 -> {
                newquestion_photo1.setImageResource(R.mipmap.comment_add_icon)
                setPhotoClickable(true,false,false)
                setPhotoVisiable(true,false,false)
                setDelBtnVisiable(false,false,false)
            }
            1 -> {
                newquestion_photo1.setImageBitmap(ImageUtil.getSmallBitmap(paths[0],viewWidth,viewWidth))
                newquestion_photo2.setImageResource(R.mipmap.comment_add_icon)
                setPhotoClickable(false,true,false)
                setPhotoVisiable(true,true,false)
                setDelBtnVisiable(true,false,false)
            }
            2 -> {
                newquestion_photo1.setImageBitmap(ImageUtil.getSmallBitmap(paths[0],viewWidth,viewWidth))
                newquestion_photo2.setImageBitmap(ImageUtil.getSmallBitmap(paths[1],viewWidth,viewWidth))
                newquestion_photo3.setImageResource(R.mipmap.comment_add_icon)
                setPhotoClickable(false,false,true)
                setPhotoVisiable(true,true,true)
                setDelBtnVisiable(true,true,false)
            }
            3 -> {
                newquestion_photo1.setImageBitmap(ImageUtil.getSmallBitmap(paths[0],viewWidth,viewWidth))
                newquestion_photo2.setImageBitmap(ImageUtil.getSmallBitmap(paths[1],viewWidth,viewWidth))
                newquestion_photo3.setImageBitmap(ImageUtil.getSmallBitmap(paths[2],viewWidth,viewWidth))
                setPhotoClickable(false,false,false)
                setPhotoVisiable(true,true,true)
                setDelBtnVisiable(true,true,true)
            }
        }
    }

    fun newQuestion(content: String, imgs: Array<RequestBody?>) {
        // t is force-unwrapped, so the response is expected to be non-null here.
        ApiMemberpro.newQuestion(content,imgs,applicationContext).subscribe({ t: BaseResBean?->
            if (t!!.m == 886 || t.m == 100){

                ResCodeUtil.showRemind(t.m,applicationContext)

                EventBus.getDefault().post(QuestionActivity.RefreshUnReadNumEvent())

                finish()

            }else{
                ResCodeUtil.showRemind(t.m,applicationContext)
                newquestion_enter.isClickable = true
            }
        }, { t: Throwable? ->
            newquestion_enter.isClickable = true
            toast("网络异常")
        })
    }


}
