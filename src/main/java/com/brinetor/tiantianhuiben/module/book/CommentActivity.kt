/*
 * Lets the user post a review of a book from an order: the book picture and name come from intent
 * extras, and the user picks up to three photos, a star mark, a scope checkbox and one of two
 * preset remarks. The photos list is the shared state: onActivityResult replaces it, the delete
 * buttons remove from it, showPhoto redraws the three slots from its size, and addComment sends
 * it. Opening the image selector is gated by storage and camera permissions through
 * EasyPermissions, which routes results back to toSelectPhoto. On a reply of 100 or 882 a sticky
 * refresh event is posted for the order list and the page closes; other replies and errors
 * re-enable the submit button.
 */
package com.brinetor.tiantianhuiben.module.book

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBookComments
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.KeyBoardUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.view.StarView
import me.nereo.multi_image_selector.MultiImageSelector
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import pub.devrel.easypermissions.EasyPermissions

// 发表评价页面
class CommentActivity : BaseActivity(),
        EasyPermissions.PermissionCallbacks {
    // 评论范围：勾选cb_friend时为1，否则为2
    var bpl = 1
    // 已选择的照片路径
    var photos = ArrayList<String>()
    // 选择照片时权限申请的请求码
    val RC_SELECT_PHOTO = 100
    // 从相册获取图片的请求码
    val SELECT_PHOTO_RESULT = 101

//     权限申请回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // The system result is forwarded so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //  将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    // 用户拒绝时的回调
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // Every denied request shows the same toast, whatever its request code.
        toast("权限获取失败,功能无法正常使用")
    }

//     用户接受时要执行的操作
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        // The granted callback can fire when only some of the requested permissions were granted,
        // so all three are checked again before the selector is opened; otherwise nothing happens.
        when (requestCode) {
            RC_SELECT_PHOTO -> {
                if (EasyPermissions.hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                    toSelectPhoto()
                }
            }
        }
    }


    /**
     * Pixel bound for decoding thumbnails in showPhoto; it stays 0 until onCreate sets it from
     * 100dp.
     */
    var viewWidth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility=View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text="发表评价"

        viewWidth = DensityUtil.dp2px(applicationContext, 100.0F)
        // 默认为选择第一个评语
        setDefaultContent(1)

        // 设置书籍信息
        val bookPic = intent.extras!!.getString("p")
        // The extras "p" and "n" are read through extras!!, so starting this page with no extras
        // throws here.
        ImageUtil.loadImage(applicationContext, bookPic, findViewById(R.id.comment_pic))
        findViewById<TextView>(R.id.comment_name).text = intent.extras!!.getString("n")

        // 添加评论照片
        setPhotoClickable(true, false, false)

        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }

        // 获取评论范围
        bpl = if (findViewById<CheckBox>(R.id.cb_friend).isChecked) 1 else 2

        // 点击第一个添加照片按钮
        findViewById<ImageView>(R.id.comment_photo1).setOnClickListener {
            toSelectPhoto()
        }

        // 点击第二个添加照片按钮
        findViewById<ImageView>(R.id.comment_photo2).setOnClickListener {
            toSelectPhoto()
        }

        // 点击第三个添加照片按钮
        findViewById<ImageView>(R.id.comment_photo3).setOnClickListener {
            toSelectPhoto()
        }

        // 删除第一张照片
        findViewById<ImageView>(R.id.comment_delete1).setOnClickListener {
            // The delete buttons are only visible for filled slots, so the index exists; removing
            // index 0 shifts the remaining photos down and showPhoto redraws every slot from the
            // list.
            photos.removeAt(0)

            // 展示照片
            showPhoto()
        }

        // 删除第二张照片
        findViewById<ImageView>(R.id.comment_delete2).setOnClickListener {
            // With three photos, deleting index 1 moves the third photo into slot 2.
            photos.removeAt(1)
            // 展示照片
            showPhoto()
        }

        // 删除第三张照片
        findViewById<ImageView>(R.id.comment_delete3).setOnClickListener {
            photos.removeAt(2)
            // 展示照片
            showPhoto()
        }

        // Only one preset remark is selected at a time, and it is used only when the text box is
        // empty on submit.
        findViewById<TextView>(R.id.comment_default_content1).setOnClickListener {
            setDefaultContent(1)
        }

        findViewById<TextView>(R.id.comment_default_content2).setOnClickListener {
            setDefaultContent(2)
        }

        findViewById<TextView>(R.id.comment_enter).setOnClickListener {
            // Submit is disabled to block double posting; addComment re-enables it on failure or
            // closes the page on success.
            findViewById<TextView>(R.id.comment_enter).isClickable = false
            KeyBoardUtil.hideSoftInput(this)
            // Whitespace-only input trims to empty, so it counts as no text.
            var content = findViewById<EditText>(R.id.comment_content_et).text.trim()

            // 如果content文本框没内容，设置为默认评语
            if (content.isEmpty()) {
                // For example, if the box holds only spaces and the second remark was tapped, the
                // second remark's trimmed text is sent.
                content = if (findViewById<TextView>(R.id.comment_default_content1).isSelected)
                    findViewById<TextView>(R.id.comment_default_content1).text.trim()
                else
                    findViewById<TextView>(R.id.comment_default_content2).text.trim()
            }

            val bid = intent.extras!!.getString("bId")
            val orderId = intent.extras!!.getString("order_id")
            // The checkbox is read again at submit so a change made after opening is used;
            // addComment reads bpl from the field, not from a parameter.
            bpl = if (findViewById<CheckBox>(R.id.cb_friend).isChecked) 1 else 2

            // The star mark is sent as text, together with the current photo paths.
            addComment(bid, orderId, content.toString(), photos, findViewById<StarView>(R.id.comment_startview).getStarMark().toString())
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results leave photos unchanged.
        if (data != null && requestCode == SELECT_PHOTO_RESULT && resultCode == RESULT_OK) {
            // The selector was started with the current photos preselected, so its result is the
            // whole new selection and replaces the list instead of adding to it.
            photos = data.getStringArrayListExtra("select_result") as ArrayList<String>
            showPhoto()
        }
    }


//     跳转到选择相册动态权限申请
    fun toSelectPhoto() {
        // All three permissions are checked together. The granted callback calls this method
        // again only once all three are held.
        val pers = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // 判断是否已经获取到相关权限
        if (EasyPermissions.hasPermissions(applicationContext, *pers)) {
            // count(3) matches the three photo slots, and origin(photos) preselects what is
            // already chosen so the user edits the set.
            MultiImageSelector.create()
                    .multi()
                    .count(3)
                    .origin(photos)
                    // 是否显示相机
                    .showCamera(true)
                    .start(this, SELECT_PHOTO_RESULT)
        } else {
            // All three permissions are requested under RC_SELECT_PHOTO, and the answer comes back
            // through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "设置头像需要以下权限", RC_SELECT_PHOTO, *pers)
        }
    }

    // 展示照片
    fun showPhoto() {
        // For n photos, slots 1 to n get thumbnails, slot n+1 shows the add icon and is the only
        // clickable one, and delete buttons show for filled slots; with 1 photo, slot 1 shows it,
        // slot 2 is the clickable add button, and slot 3 is hidden.
        when (photos.size) {
            0 -> {
                findViewById<ImageView>(R.id.comment_photo1).setImageResource(R.mipmap.comment_add_icon)
                // 设置可点击的照片
                setPhotoClickable(true, false, false)
                // 设置照片可见度
                setPhotoVisiable(true, false, false)
                // 设置删除按钮可见度
                setDelBtnVisiable(false, false, false)
            }
            1 -> {
                // Each path is decoded to fit viewWidth by viewWidth so the slot does not hold a
                // full-size bitmap.
                val bitmap = ImageUtil.getSmallBitmap(photos[0], viewWidth, viewWidth)
                findViewById<ImageView>(R.id.comment_photo1).setImageBitmap(bitmap)
                findViewById<ImageView>(R.id.comment_photo2).setImageResource(R.mipmap.comment_add_icon)
                setPhotoClickable(false, true, false)
                setPhotoVisiable(true, true, false)
                setDelBtnVisiable(true, false, false)
            }
            2 -> {
                val bitmap1 = ImageUtil.getSmallBitmap(photos[0], viewWidth, viewWidth)
                val bitmap2 = ImageUtil.getSmallBitmap(photos[1], viewWidth, viewWidth)
                findViewById<ImageView>(R.id.comment_photo1).setImageBitmap(bitmap1)
                findViewById<ImageView>(R.id.comment_photo2).setImageBitmap(bitmap2)
                findViewById<ImageView>(R.id.comment_photo3).setImageResource(R.mipmap.comment_add_icon)
                setPhotoClickable(false, false, true)
                setPhotoVisiable(true, true, true)
                setDelBtnVisiable(true, true, false)
            }
            3 -> {
                val bitmap1 = ImageUtil.getSmallBitmap(photos[0], viewWidth, viewWidth)
                val bitmap2 = ImageUtil.getSmallBitmap(photos[1], viewWidth, viewWidth)
                val bitmap3 = ImageUtil.getSmallBitmap(photos[2], viewWidth, viewWidth)
                findViewById<ImageView>(R.id.comment_photo1).setImageBitmap(bitmap1)
                findViewById<ImageView>(R.id.comment_photo2).setImageBitmap(bitmap2)
                findViewById<ImageView>(R.id.comment_photo3).setImageBitmap(bitmap3)
                // All three slots are filled, so no slot opens the selector and each photo has a
                // delete button.
                setPhotoClickable(false, false, false)
                setPhotoVisiable(true, true, true)
                setDelBtnVisiable(true, true, true)
            }
        }
    }

    // 设置默认评语
    // type：选中的默认评语（1或2）
    fun setDefaultContent(type: Int) {
        // Both views are set on each call, so after any call exactly one remark is selected.
        findViewById<TextView>(R.id.comment_default_content1).isSelected = type == 1
        findViewById<TextView>(R.id.comment_default_content2).isSelected = type == 2
    }

    // 设置可点击的照片
    fun setPhotoClickable(b1: Boolean, b2: Boolean, b3: Boolean) {
        findViewById<ImageView>(R.id.comment_photo1).isClickable = b1
        findViewById<ImageView>(R.id.comment_photo2).isClickable = b2
        findViewById<ImageView>(R.id.comment_photo3).isClickable = b3
    }

    // 设置照片可见度
    fun setPhotoVisiable(b1: Boolean, b2: Boolean, b3: Boolean) {
        // GONE removes the slot from layout, so hidden slots take no space after the visible ones.
        findViewById<ImageView>(R.id.comment_photo1).visibility = if (b1) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.comment_photo2).visibility = if (b2) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.comment_photo3).visibility = if (b3) View.VISIBLE else View.GONE
    }

    // 设置删除按钮可见度
    fun setDelBtnVisiable(b1: Boolean, b2: Boolean, b3: Boolean) {
        findViewById<ImageView>(R.id.comment_delete1).visibility = if (b1) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.comment_delete2).visibility = if (b2) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.comment_delete3).visibility = if (b3) View.VISIBLE else View.GONE
    }

    /**
     * The photos parameter hides the field of the same name; the scope goes in through the bpl
     * field.
     */
    fun addComment(bId: String, order_id: String, content: String, photos: ArrayList<String>, star: String) {
        ApiBookComments.addComment(bId, order_id, content, photos, star, bpl, applicationContext)
                .subscribe({ resBean: BaseResBean ->
                    if (resBean.m != 100) {
                        findViewById<TextView>(R.id.comment_enter).isClickable = true
                        // Code 882 is shown through ResCodeUtil and then treated like success: the
                        // order list is refreshed and the page closes.
                        if (resBean.m == 882) {
                            ResCodeUtil.showRemind(resBean.m, applicationContext)
                            // 发送刷新订单列表的消息
                            EventBus.getDefault().postSticky(OrderActivity.RefresBookOrderListEvent())
                            finish()
                        } else {
                            toast("评价发表失败")
                        }
                    } else {
                        // 发送刷新订单列表的消息
                        EventBus.getDefault().postSticky(OrderActivity.RefresBookOrderListEvent())
                        finish()
                    }
                }, { _ ->
                    findViewById<TextView>(R.id.comment_enter).isClickable = true
                    toast("网络异常")
                })
    }
}
