/*
 * Shows a server-fetched list of images in a full-screen swipeable pager, and lets the user save
 * the current image or share a server-supplied image through a platform dialog. onCreate reads the
 * fid and mid extras and calls getDetails. On a successful response, getDetails stores mBean and
 * builds the pager: each page is inflated once, cached in cacheView, and filled by a Glide load
 * into MyTarget, which shrinks the bitmap to the screen. saveImage reads mBean and the pager's
 * current index, and shareFriendstate fills umImage before its dialog buttons use it. The
 * shareClick flag is cleared by a platform button and set again only by umShareListener, while the
 * permission callbacks only show messages.
 */
package com.brinetor.tiantianhuiben.module

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.Snackbar
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiFriendstate
import com.brinetor.tiantianhuiben.bean.FriendDetailsBean
import com.brinetor.tiantianhuiben.bean.ShareStateBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.brinetor.tiantianhuiben.view.PhotoViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import java.io.File
import java.io.FileOutputStream

import org.jetbrains.anko.toast

import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

import uk.co.senab.photoview.PhotoViewAttacher

class MyStateBrowseActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Page views keyed by pager position. Entries are never removed, so a page that leaves the
     * pager is re-added later with its already loaded bitmap. It is assigned in getDetails before
     * the adapter is set, so the adapter never reads it uninitialized.
     */
    lateinit var cacheView: SparseArray<View>

    /**
     * Holds the share image from the latest successful shareFriendstate response and is replaced
     * on each one. Every dialog share or download button does nothing while it is null.
     */
    var umImage: UMImage? = null

    /**
     * Stays null until getDetails gets a response with code 100, and saveImage does nothing until
     * then.
     */
    var mBean: FriendDetailsBean? = null

    //防止分享重复点击的状态
    var shareClick = true

    //qq分享空间类型需要处理动态权限
    val RC_QQ_SAHRE = 100

    /**
     * The launching intent must carry extras: fid and mid are read here, and location is read
     * later when the pager is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mystate_browse)
        AppUtil.setWindowStatusBar(this@MyStateBrowseActivity, false, true)
        // The header bar starts hidden, with the status bar mode that goes with it. getDetails may
        // show it once the response arrives.
        this@MyStateBrowseActivity.findViewById<LinearLayout>(R.id.ll_brow).visibility = View.GONE
        val fid = intent.extras.getString("fid")
        val mid = intent.extras.getString("mid")
        getDetails(fid, mid)
    }

    //保存图片
    fun saveImage() {
        // Copying the mutable property into a local lets the null check smart-cast, because the
        // property could change between the check and its use.
        var bean = mBean
        if (bean != null) {
            // The current pager index selects the image. It is valid in bean.i.img because the
            // adapter's page count is that same list's size.
            var location = this@MyStateBrowseActivity.findViewById<PhotoViewPager>(R.id.imagebrowse_viewpager).currentItem
            // subscribeOn(io) runs the map, including Glide's blocking get(), off the main thread.
            // observeOn(mainThread) brings the bitmap back to the main thread for writing and
            // toasts.
            Observable.just(bean.i.img.get(location).bimg)
                    .map(object : Func1<String, Bitmap> {
                        override fun call(url: String): Bitmap {
                            var bitmap: Bitmap? = null
                            try {
                                // get() blocks the io thread until Glide finishes loading the
                                // full-size bitmap or fails.
                                bitmap = Glide.with(this@MyStateBrowseActivity)
                                        .load(url)
                                        .asBitmap()
                                        .centerCrop()
                                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // The map runs on the io thread, so the toast has to be posted to
                                // the UI thread.
                                runOnUiThread { toast("保存出错了") }
                            }
                            // When the load failed, bitmap is still null and the `!!` throws. The
                            // stream then ends in the error action below, so only the toast above
                            // is shown.
                            return bitmap!!
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Action1<Bitmap> {
                        // Any exception from creating, writing or closing the file is caught here
                        // and shown as the second error toast.
                        override fun call(bitmap: Bitmap?) {
                            try {
                                if (bitmap == null) {
                                    toast("保存出错了")
                                } else {
                                    // The result of mkdirs is not checked. A failure shows up as
                                    // the FileOutputStream exception caught below.
                                    val appDir = File(Environment.getExternalStorageDirectory().toString() + "/exampleapp", "image")
                                    if (!appDir.exists()) {
                                        appDir.mkdirs()
                                    }
                                    // The file name comes from the current time in milliseconds,
                                    // so each save makes a new file. Two saves within the same
                                    // millisecond would share a name.
                                    var fileName = System.currentTimeMillis().toString() + ".jpg"
                                    val file = File(appDir, fileName)
                                    val fos = FileOutputStream(file)
                                    try {
                                        // Quality 100 is the highest JPEG setting, so the saved
                                        // file is the least compressed.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                                        fos.flush()
                                    } finally {
                                        fos.close()
                                    }
                                    // The scan broadcast below makes the new file visible to
                                    // gallery apps.
                                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    val uri = Uri.fromFile(file)
                                    intent.data = uri
                                    sendBroadcast(intent)
                                    toast("保存成功")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                toast("保存出错了...")
                            }
                        }
                    }, object : Action1<Throwable> {
                        override fun call(t: Throwable?) {
                            t?.printStackTrace()
                        }
                    })
        }
    }

    //查看朋友圈
    fun getDetails(fid: String, mid: String) {
        // Fetches the detail record for fid and mid. Every failure of the request, whatever its
        // cause, gives the same network error toast.
        ApiFriendstate.getDetails(this@MyStateBrowseActivity.applicationContext
                , fid, mid)
                .subscribe(object : Action1<FriendDetailsBean> {
                    override fun call(bean: FriendDetailsBean) {
                        // Only code 100 builds the page. Any other code is passed to ResCodeUtil
                        // and the pager stays empty.
                        if (bean.m != 100) {
                            ResCodeUtil.showRemind(bean.m, this@MyStateBrowseActivity.applicationContext)
                        } else {
                            mBean = bean
                            Logger.d(mBean)
                            // When iss is "1", the header bar is shown and its left control closes
                            // the activity. Any other value keeps the hidden state set in
                            // onCreate.
                            if (bean.i.iss.equals("1")) {
                                AppUtil.setWindowStatusBar(this@MyStateBrowseActivity)
                                this@MyStateBrowseActivity.findViewById<LinearLayout>(R.id.ll_brow).visibility = View.VISIBLE
                                val leftButton = this@MyStateBrowseActivity.findViewById<RelativeLayout>(R.id.rl_brow_left)
                                leftButton.setOnClickListener {
                                    finish()
                                }
                            } else {
                                AppUtil.setWindowStatusBar(this@MyStateBrowseActivity, false, true)
                                this@MyStateBrowseActivity.findViewById<LinearLayout>(R.id.ll_brow).visibility = View.GONE
                            }
                            // The capacity matches the image count, since at most one view is
                            // cached per position.
                            cacheView = SparseArray<View>(bean.i.img.size)
                            this@MyStateBrowseActivity.findViewById<PhotoViewPager>(R.id.imagebrowse_viewpager)
                                    .setAdapter(object : PagerAdapter() {
                                        // The page views themselves serve as the adapter's keys,
                                        // so identity comparison is enough.
                                        override fun isViewFromObject(view: View?, any: Any?): Boolean {
                                            return view == any
                                        }

                                        override fun getCount(): Int {
                                            return bean.i.img.size
                                        }

                                        // The view is only detached and stays in cacheView, which
                                        // is why instantiateItem can reuse it.
                                        override fun destroyItem(container: ViewGroup, position: Int, any: Any?) {
                                            container.removeView(any as View)
                                        }

                                        override fun instantiateItem(container: ViewGroup, position: Int): Any {
                                            // On a cache hit the stored view is added back as it
                                            // is. On a miss a page is inflated and tagged with its
                                            // position, wired to PhotoViewAttacher and a Glide
                                            // load into MyTarget, and stored in the cache. apply
                                            // returns the inflated view, so `this` at the put call
                                            // is the page root.
                                            var view = cacheView.get(position)
                                            if (view == null) {
                                                var view = layoutInflater.inflate(R.layout.item_browse_photo, container, false).apply {
                                                    tag = position
                                                    var image = findViewById<ImageView>(R.id.image_browse_image)
                                                    var photoViewAttacher = PhotoViewAttacher(image)
                                                    Glide.with(this@MyStateBrowseActivity.applicationContext)
                                                            .load(bean.i.img.get(position).bimg)
                                                            .asBitmap()
                                                            .into(MyTarget(photoViewAttacher))
                                                    // A tap on the photo or outside it closes the
                                                    // activity.
                                                    photoViewAttacher.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
                                                        override fun onPhotoTap(view: View?, x: Float, y: Float) {
                                                            finish()
                                                        }

                                                        override fun onOutsidePhotoTap() {
                                                            finish()
                                                        }

                                                    })
                                                    cacheView.put(position, this)
                                                }
                                                container.addView(view)
                                                return view
                                            } else {
                                                container.addView(view)
                                                return view
                                            }
                                        }
                                    })
                            // Bundle.getInt returns 0 when location is missing, so the pager then
                            // opens on the first image.
                            this@MyStateBrowseActivity.findViewById<PhotoViewPager>(R.id.imagebrowse_viewpager)
                                    .setCurrentItem(intent.extras.getInt("location"))
                            // The listener is added after setCurrentItem, so the initial jump does
                            // not trigger it. That is why the hint is set by hand below.
                            this@MyStateBrowseActivity.findViewById<PhotoViewPager>(R.id.imagebrowse_viewpager)
                                    .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                                        override fun onPageScrollStateChanged(status: Int) {

                                        }

                                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                                        }

                                        override fun onPageSelected(position: Int) {
                                            // The hint is 1-based: selecting position 2 of 5
                                            // images shows 3/5.
                                            this@MyStateBrowseActivity.findViewById<TextView>(R.id.imagebrowse_hint)
                                                    .setText("${position + 1}/${bean.i.img.size}")
                                        }

                                    })
                            // This matches the listener's format for the starting page. For
                            // example, location 0 with 4 images gives 1/4.
                            this@MyStateBrowseActivity.findViewById<TextView>(R.id.imagebrowse_hint)
                                    .setText("${intent.extras.getInt("location") + 1}/${bean.i.img.size}")
                            val saveButton = this@MyStateBrowseActivity.findViewById<TextView>(R.id.imagebrowse_save)
                            saveButton.setOnClickListener {
                                // The save button disables itself before starting the save.
                                findViewById<TextView>(R.id.imagebrowse_save).isClickable = false
                                saveImage()
                            }
                            //分享
                            val rightButton = this@MyStateBrowseActivity.findViewById<RelativeLayout>(R.id.rl_brow_right)
                            rightButton.setOnClickListener {
                                // Sends the fid extra and the current page index to the server,
                                // which returns the image to share.
                                shareFriendstate(intent.extras.getString("fid")
                                        , findViewById<PhotoViewPager>(R.id.imagebrowse_viewpager).currentItem)
                            }
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        toast("网络异常")
                    }
                })
    }

    //分享朋友圈
    fun shareFriendstate(fid: String, n: Int) {
        // On code 100, the returned image URL becomes umImage and a new dialog is built for each
        // successful response. Other codes go to ResCodeUtil, and request errors show the network
        // toast.
        ApiFriendstate.shareFriendstate(this@MyStateBrowseActivity.applicationContext
                , fid, n)
                .subscribe(object : Action1<ShareStateBean> {
                    override fun call(bean: ShareStateBean) {
                        if (bean.m != 100) {
                            ResCodeUtil.showRemind(bean.m, this@MyStateBrowseActivity.applicationContext)
                        } else {
                            umImage = UMImage(this@MyStateBrowseActivity.applicationContext, bean.i.img)
                            var dialog = CommonDialog(this@MyStateBrowseActivity, R.layout.dialog2)
                            // The dialog cannot be cancelled by back or an outside touch, so only
                            // the close button dismisses it.
                            dialog!!.setCancelable(false)
                            dialog!!.show()
                            dialog!!.setGravity(Gravity.CENTER)
                            // The dialog width is 9/11 of the screen width in integer arithmetic.
                            // A 1080-pixel screen gives 9720 / 11 = 883.
                            dialog!!.setWidth(ScreenUtil.getScreenWidth(this@MyStateBrowseActivity.applicationContext) * 9 / 11)
                            val p = dialog!!.findViewById<ImageView>(R.id.dialog2_p)
                            ImageUtil.loadImage(this@MyStateBrowseActivity.applicationContext, bean.i.img, p)
                            val layoutParams = p.layoutParams
                            // The preview height is 27/25 of the screen width. A 1080-pixel screen
                            // gives 29160 / 25 = 1166.
                            layoutParams.height = ScreenUtil.getScreenWidth(this@MyStateBrowseActivity.applicationContext) * 27 / 25
                            val view = dialog!!.findViewById<View>(R.id.dialog2_share1)
                            view.setOnClickListener {
                                toast("微信")
                                // Each platform button checks and clears shareClick before
                                // sharing. Only umShareListener sets it back to true after a share.
                                if (umImage != null && shareClick) {
                                    shareClick = false
                                    ShareAction(this@MyStateBrowseActivity)
                                            .setPlatform(SHARE_MEDIA.WEIXIN)
                                            .withMedia(umImage)
                                            .setCallback(umShareListener)
                                            .share()
                                }
                            }
                            val view1 = dialog!!.findViewById<View>(R.id.dialog2_share2)
                            view1.setOnClickListener {
                                toast("朋友圈")
                                if (umImage != null && shareClick) {
                                    shareClick = false
                                    ShareAction(this@MyStateBrowseActivity)
                                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .withMedia(umImage)
                                            .setCallback(umShareListener)
                                            .share()
                                }
                            }
                            val view2 = dialog!!.findViewById<View>(R.id.dialog2_share3)
                            view2.setOnClickListener {
                                toast("qq")
                                if (umImage != null && shareClick) {
                                    shareClick = false
                                    ShareAction(this@MyStateBrowseActivity)
                                            .setPlatform(SHARE_MEDIA.QQ)
                                            .withMedia(umImage)
                                            .setCallback(umShareListener)
                                            .share()
                                }
                            }
                            val view3 = dialog!!.findViewById<View>(R.id.dialog2_share4)
                            view3.setOnClickListener {
                                toast("空间")
                                // The QZone share first checks both storage permissions. If either
                                // is missing, it only requests them with RC_QQ_SAHRE and shares
                                // nothing, so the user has to tap again once they are granted.
                                if (umImage != null) {
                                    var perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    if (EasyPermissions.hasPermissions(this@MyStateBrowseActivity.applicationContext, *perms)) {
                                        if (shareClick) {
                                            shareClick = false
                                            ShareAction(this@MyStateBrowseActivity)
                                                    .setPlatform(SHARE_MEDIA.QZONE)
                                                    .withMedia(umImage)
                                                    .setCallback(umShareListener)
                                                    .share()
                                        }
                                    } else {

                                        // The result comes back through
                                        // onRequestPermissionsResult, which forwards it to
                                        // EasyPermissions.
                                        EasyPermissions.requestPermissions(this@MyStateBrowseActivity, "qq空间分享需要以下权限", RC_QQ_SAHRE, *perms)
                                    }
                                }
                            }
                            val view4 = dialog!!.findViewById<View>(R.id.dialog2_download)
                            view4.setOnClickListener {
                                toast("下载")
                                if (umImage != null) {
                                    // Download only checks shareClick and leaves it set. It saves
                                    // the pager's current image through saveImage, not the
                                    // returned share image.
                                    if (shareClick) {
                                        saveImage()
                                    }
                                }
                            }
                            val view5 = dialog!!.findViewById<View>(R.id.dialog2_close)
                            view5.setOnClickListener {
                                // Closing only dismisses the dialog. umImage and shareClick keep
                                // their values for the next share.
                                dialog!!.dismiss()
                                if (umImage != null) {
                                }
                            }
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        toast("网络异常")
                    }

                })
    }

    //友盟分享回调
    val umShareListener = object : UMShareListener {
        // Nothing happens when a share starts. shareClick stays false until one of the other three
        // callbacks runs.
        override fun onStart(platform: SHARE_MEDIA) {

        }

        // Success, error and cancel each set shareClick back to true, so exactly one of them has
        // to arrive before another platform share is accepted.
        override fun onResult(platform: SHARE_MEDIA) {
            shareClick = true
            var snackbar = Snackbar.make(this@MyStateBrowseActivity.findViewById<LinearLayout>(R.id.share_root), "分享成功", Snackbar.LENGTH_SHORT)
            snackbar.show()
        }

        // A failed share shows its message on the same share_root anchor used for a successful
        // one.
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            shareClick = true
            var snackbar = Snackbar.make(this@MyStateBrowseActivity.findViewById<LinearLayout>(R.id.share_root), "分享失败", Snackbar.LENGTH_SHORT)
            snackbar.show()
        }

        // A cancelled share only re-enables the buttons and shows no message.
        override fun onCancel(platform: SHARE_MEDIA) {
            shareClick = true
        }

    }

    /**
     * Shrinks the loaded bitmap so each side fits the screen before giving it to PhotoView. Both
     * axes take the smaller factor, so the aspect ratio stays. For example, a 2160x1000 image on
     * a 1080x1920 screen scales by 0.5 and becomes 1080x500.
     */
    inner class MyTarget(private val viewAttacher: PhotoViewAttacher) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {

            //获得图片的宽高
            var width = resource.getWidth();
            var height = resource.getHeight();
            var newWidth = width
            var newHeight = height
            // 取得想要缩放的matrix参数
            var matrix = Matrix();
            var screenWidth = ScreenUtil.getScreenWidth(applicationContext)
            var screenHeight = ScreenUtil.getScreenHeight(applicationContext)
            // Each side is clamped to the screen on its own here. The shared scale factor is
            // chosen further down.
            if (width > screenWidth) {
                newWidth = screenWidth
            }
            if (height > screenHeight) {
                newHeight = screenHeight
            }
            // The bitmap is used unchanged only when neither side exceeds the screen. For example,
            // an 800x600 image on a 1080x1920 screen is shown as it is.
            if (newWidth == width && newHeight == height) {
                viewAttacher.getImageView().setImageBitmap(resource);
                viewAttacher.update();
            } else {
                // The smaller factor is applied to both axes. For an 800x3840 image on a 1080x1920
                // screen, the factors are 1.0 and 0.5, so the image becomes 400x1920.
                var scaleWidht = (newWidth.toFloat()) / width
                var scaleHeight = (newHeight.toFloat()) / height
                matrix.postScale(Math.min(scaleWidht, scaleHeight), Math.min(scaleWidht, scaleHeight));
                // 得到新的图片
                val resizeBitmap = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, true);
                viewAttacher.getImageView().setImageBitmap(resizeBitmap);
                // update makes PhotoViewAttacher recompute its zoom state for the new drawable.
                viewAttacher.update();
            }
        }
    }

    /**
     * EasyPermissions maps the result to onPermissionsGranted or onPermissionsDenied on this
     * activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * On denial only a message is shown, and the QZone share that asked for the permission is not
     * sent.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        var snackbar = Snackbar.make(this@MyStateBrowseActivity.findViewById<LinearLayout>(R.id.share_root), "权限获取失败,功能无法正常使用", Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    /**
     * On grant only a message is shown. The QZone share does not resume until the button is tapped
     * again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        var snackbar = Snackbar.make(this@MyStateBrowseActivity.findViewById<LinearLayout>(R.id.share_root), "权限请求成功,继续分享吧", Snackbar.LENGTH_SHORT)
        snackbar.show()
    }
}
