/*
 * Shows a list of images, given by the starting intent, in a full-screen pager that opens at a
 * given index and has a position counter and a save button. Each page is inflated once and kept by
 * position. Glide decodes its image into MyTarget, which shrinks it to fit the screen before
 * handing it to a PhotoViewAttacher for zooming. Tapping on or beside the photo closes the screen.
 * Saving reloads the current image at original size on an io thread, then writes it as a JPEG and
 * asks the media scanner to index it on the main thread.
 */
package com.brinetor.tiantianhuiben.module

import android.graphics.Bitmap
import android.graphics.Matrix
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_image_browse.*

import org.jetbrains.anko.toast

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import uk.co.senab.photoview.PhotoViewAttacher

class ImageBrowseActivity : BaseActivity() {

    /**
     * Image sources, one per page in pager order, read from the "images" extra in onCreate.
     */
    lateinit var images: ArrayList<String>
    /**
     * Page views keyed by position. destroyItem only detaches a view and leaves it here, so
     * returning to a page reuses it without inflating or loading again.
     */
    lateinit var cacheView: SparseArray<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_browse)
        AppUtil.setWindowStatusBar(this, false, true)
        // Index of the page to open first, also used for the initial counter text.
        val location = intent.extras.getInt("location")
        images = intent.extras.getStringArrayList("images")
        cacheView = SparseArray<View>(images.size)
        imagebrowse_viewpager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size
            override fun isViewFromObject(view: View?, any: Any?): Boolean = view == any
            override fun destroyItem(container: ViewGroup, position: Int, any: Any?) {
                val view = any as View
                container.removeView(view)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // A cached view was detached by destroyItem earlier, so it can be added to the
                // container again.
                var view: View? = cacheView.get(position)
                if (view == null) {
                    view = layoutInflater.inflate(R.layout.item_browse_photo, container, false)!!
                    view.tag = position
                    val photoView: ImageView = view.findViewById(R.id.image_browse_image) as ImageView
                    val viewAttacher = PhotoViewAttacher(photoView)
                    // The bitmap is delivered to MyTarget rather than straight to the view, so it
                    // is downscaled before display.
                    Glide.with(applicationContext)
                            .load(images[position])
                            .asBitmap()
                            .into(MyTarget(viewAttacher))
                    viewAttacher.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
                        override fun onPhotoTap(view: View?, x: Float, y: Float) {
                            finish()
                        }

                        override fun onOutsidePhotoTap() {
                            finish()
                        }

                    })
                    // Caching happens only after the first inflate, so each position is loaded at
                    // most once while the activity lives.
                    cacheView.put(position, view)
                }
                container.addView(view)
                return view
            }

        }

        // The page listener is added after this call, so it does not report the starting page; the
        // counter is set by hand further down.
        imagebrowse_viewpager.setCurrentItem(location)
        imagebrowse_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The counter is 1-based: position 2 of 5 images shows "3/5".
                imagebrowse_hint.text = "${position + 1}/${images.size}"
            }

        })
        imagebrowse_hint.text = "${location + 1}/${images.size}"

        imagebrowse_save.setOnClickListener {
            // The button stays disabled until the subscriber re-enables it, so a second tap cannot
            // start a save that overlaps the first.
            imagebrowse_save.isClickable = false
            saveImage()
        }
    }

    fun saveImage() {
        // Reads the page shown at tap time; swiping after the tap does not change which image is
        // saved.
        Observable.just(images[imagebrowse_viewpager.currentItem])
                .map {
                    var bitmap: Bitmap? = null
                    try {
                        // get() blocks until decoding ends, which is allowed here because
                        // subscribeOn moves this map onto an io thread.
                        bitmap = Glide.with(applicationContext)
                                .load(it)
                                .asBitmap()
                                .centerCrop()
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // a failed load is passed on as null and reported on the main thread
                    bitmap
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Re-enabled first, so the button comes back after success, a null bitmap, or
                    // a write error alike.
                    imagebrowse_save.isClickable = true
                    try {
                        if (it == null) {
                            toast("保存出错了")
                        } else {
                            // The folder is "brinetor/image" under the external storage root.
                            val appDir = File(Environment.getExternalStorageDirectory().toString() + "/brinetor", "image")
                            if (!appDir.exists()) {
                                appDir.mkdirs()
                            }
                            // Named by the current millisecond, so each save makes a new file.
                            val fileName = "${System.currentTimeMillis()}.jpg"
                            val file = File(appDir, fileName)
                            // The stream is closed in finally even if compress or flush throws;
                            // that exception still reaches the outer catch.
                            val fos = FileOutputStream(file)
                            try {
                                // Quality 100 is the highest JPEG setting.
                                it.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                                fos.flush()
                            } finally {
                                fos.close()
                            }
                            // The scan broadcast below makes the new file visible to gallery apps.
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            val uri = Uri.fromFile(file)
                            intent.setData(uri)
                            sendBroadcast(intent)
                            toast("保存成功")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any error in creating the folder, writing the file or broadcasting ends
                        // here, with a toast that differs from the null-bitmap one.
                        toast("保存出错了...")
                    }
                }
    }

    /**
     * Fits the bitmap to the screen with one factor for both sides, so the aspect ratio stays. A
     * 2160x1000 bitmap on a 1080x1920 screen scales by 0.5 to 1080x500.
     */
    inner class MyTarget(private val viewAttacher: PhotoViewAttacher) : SimpleTarget<Bitmap>() {
        /**
         * Width and height are each capped at the screen size on their own, then the smaller of
         * the two ratios scales both. For an 800x3840 bitmap on a 1080x1920 screen, width stays
         * 800 (ratio 1.0) and height caps at 1920 (ratio 0.5), so 0.5 gives 400x1920. A bitmap
         * within the screen on both sides is shown unchanged.
         */
        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
            val width = resource.width
            val height = resource.height
            var newWidth = width
            var newHeight = height
            val screenWidth = ScreenUtil.getScreenWidth(applicationContext)
            val screenHeight = ScreenUtil.getScreenHeight(applicationContext)
            if (width > screenWidth) {
                newWidth = screenWidth
            }

            if (height > screenHeight) {
                newHeight = screenHeight
            }

            if (newWidth != width || newHeight != height) {
                val scaleWidth = newWidth.toFloat() / width
                val scaleHeight = newHeight.toFloat() / height
                // 取得想要缩放的matrix参数
                val matrix = Matrix()
                matrix.postScale(Math.min(scaleWidth, scaleHeight), Math.min(scaleWidth, scaleHeight))
                // 得到新的图片
                val resizeBitmap = Bitmap.createBitmap(resource, 0, 0, width, height,
                        matrix, true)
                viewAttacher.imageView.setImageBitmap(resizeBitmap)
                // update() makes the attacher recompute its zoom and fit for the new bitmap.
                viewAttacher.update()
            } else {
                viewAttacher.imageView.setImageBitmap(resource)
                viewAttacher.update()
            }
        }

    }
}
