/*
 * Shows a swipeable, zoomable, full-screen gallery of the photos returned for the id in the
 * launching intent, opening at a given index. onCreate reads the extras and calls getBigImage,
 * which requests the photo list and, on result code 100, installs a PagerAdapter that builds and
 * caches one zoomable page per photo. Each photo is loaded through Glide into MyTarget, which
 * shrinks it to fit the screen. A counter tracks the selected page, and tapping on or beside a
 * photo closes the screen. The save button downloads the current photo at full size on an IO
 * thread and writes it as a JPEG to external storage.
 */
package com.brinetor.tiantianhuiben.module.clock

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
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
import com.brinetor.tiantianhuiben.api.ApiPclock
import com.brinetor.tiantianhuiben.bean.PclockPhotoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.orhanobut.logger.Logger

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_image_browse.*

import org.jetbrains.anko.toast

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import uk.co.senab.photoview.PhotoViewAttacher

class ClockBrowserActivity : BaseActivity() {

    /**
     * idp is sent to ApiPclock.getPclockPhoto; location is the page to open first and the starting
     * value of the counter text.
     */
    lateinit var idp: String
    var location: Int = 0

    //缓存View
    lateinit var cacheView: SparseArray<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_browse)

        //设置状态栏
        AppUtil.setWindowStatusBar(this, false, true)

        // getInt yields 0 when "location" is absent, so the pager then opens on the first page.
        location = intent.extras.getInt("location")
        idp = intent.getStringExtra("idp")


        //获取所有的大图
        getBigImage()
    }

    /**
     * 获取所有的大图
     */
    fun getBigImage() {
        // Only result code 100 builds the gallery; any other code is passed to
        // ResCodeUtil.showRemind, and a thrown error goes to the second lambda.
        ApiPclock.getPclockPhoto(applicationContext, idp).subscribe(
                { result ->
                    if (result?.m != 100) {
                        ResCodeUtil.showRemind(result!!.m, applicationContext)
                    } else {
                        Logger.d(result)
                        // Sized to the photo count. Views stay in this cache after destroyItem
                        // removes them from the pager, so revisiting a page reuses its view and
                        // each image is requested from Glide once.
                        cacheView = SparseArray(result.l.size)
                        imagebrowse_viewpager.adapter = object : PagerAdapter() {
                            override fun isViewFromObject(view: View?, obj: Any?): Boolean {
                                return view == obj
                            }

                            override fun getCount(): Int {
                                return result.l.size
                            }

                            override fun destroyItem(container: ViewGroup, position: Int, obj: Any?) {
                                container.removeView(obj as View)
                            }

                            // On the first visit to a position this inflates a page, wraps its
                            // ImageView in a PhotoViewAttacher for zooming, starts an asynchronous
                            // load and caches the view; later visits only re-add the cached view.
                            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                                var v = cacheView[position]
                                if (v == null) {
                                    v = layoutInflater.inflate(R.layout.item_browse_photo, container, false)
                                    v.tag = position
                                    val image = v.findViewById<ImageView>(R.id.image_browse_image) as ImageView
                                    val viewAttacher = PhotoViewAttacher(image)

                                    // The page stays blank until Glide hands the decoded bitmap to
                                    // MyTarget, which sets it on the attacher's ImageView.
                                    Glide.with(applicationContext).load(result.l[position].p).asBitmap().into(MyTarget(viewAttacher))

                                    // Both a tap on the photo and a tap outside it close the
                                    // activity.
                                    viewAttacher.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
                                        override fun onPhotoTap(view: View?, x: Float, y: Float) {
                                            this@ClockBrowserActivity.finish()
                                        }

                                        override fun onOutsidePhotoTap() {
                                            this@ClockBrowserActivity.finish()
                                        }
                                    })
                                    cacheView.put(position, v)
                                }
                                container.addView(v)
                                return v
                            }

                        }

                        // The page listener is added only after this jump, so it gets no
                        // onPageSelected call for the starting page; the counter text for that
                        // page is therefore set by hand below.
                        imagebrowse_viewpager.currentItem = location

                        imagebrowse_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrollStateChanged(position: Int) {

                            }

                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                            }

                            override fun onPageSelected(position: Int) {
                                // Positions are zero-based, so the first of five photos shows
                                // "1/5".
                                imagebrowse_hint.text = "${position + 1}/${result.l.size}"
                            }

                        })
                        imagebrowse_hint.text = "${location + 1}/${result.l.size}"

                        //保存按钮的监听
                        imagebrowse_save.setOnClickListener {
                            // The button stays disabled until the save subscriber has finished, so
                            // repeated taps cannot start overlapping downloads.
                            imagebrowse_save.isClickable = false
                            saveImage(result.l)
                        }
                    }
                },
                { e ->
                    e.printStackTrace()
                    // After a failed request the pager is left without an adapter.
                    toast("获取图片出错了")
                }
        )

    }

    /**
     * 保存到本地
     */
    fun saveImage(images: ArrayList<PclockPhotoBean.LBean>) {
        //取得当前的图片地址
        Observable.just(images[imagebrowse_viewpager.currentItem].p)
                //先从服务器获取bitmap
                .map { t ->
                    var bit: Bitmap? = null
                    // A download failure is caught and turned into null, so the subscriber gets
                    // null instead of an error and shows the failure toast.
                    try {
                        // get() blocks until the download finishes, which is why the chain
                        // subscribes on Schedulers.io(). SIZE_ORIGINAL asks for full resolution,
                        // not the screen-fitted bitmap shown in the pager.
                        bit = Glide.with(applicationContext).load(t).asBitmap().centerCrop().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()

                    } catch(e: Exception) {
                        e.printStackTrace()
                    }
                    bit
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    try {
                        if (t == null) {
                            toast("保存出错了")
                        } else {
                            // Files go to <external storage>/brinetor/image; mkdirs creates both
                            // levels when they are missing.
                            val appDir = File(Environment.getExternalStorageDirectory().toString() + "/" + "brinetor", "image");
                            if (!appDir.exists()) {
                                appDir.mkdirs();
                            }
                            // The name is the current time in milliseconds, so each save writes a
                            // new file instead of overwriting an earlier one.
                            val fileName = System.currentTimeMillis().toString() + ".jpg";
                            val file = File(appDir, fileName);
                            val fos = FileOutputStream(file);
                            // Quality 100 is the JPEG maximum. The finally block closes the stream
                            // even when compress or flush throws, and that exception then reaches
                            // the outer catch.
                            try {
                                t.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            // The scan broadcast below makes the new file visible to gallery apps.
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            val uri = Uri.fromFile(file);
                            intent.setData(uri);
                            sendBroadcast(intent);
                            toast("保存成功")
                        }
                    } catch(e: Exception) {
                        e.printStackTrace()
                        // Any exception from creating the directory, writing the file or sending
                        // the broadcast ends here.
                        toast("保存出错了...")
                    }
                    // This runs after a success and after every caught failure, so the button
                    // always becomes clickable again.
                    imagebrowse_save.isClickable = true
                }
    }


    /**
     * 自定义图片加载监听器
     */
    inner class MyTarget(private val viewAttacher: PhotoViewAttacher) : SimpleTarget<Bitmap>() {

        /**
         * Glide calls this with the decoded bitmap. It computes a size that fits inside the
         * screen, then displays either the original bitmap or a scaled copy.
         */
        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
            val width = resource.width
            val height = resource.height
            var newWidth = width
            var newHeight = height
            val screenWidth = ScreenUtil.getScreenWidth(applicationContext)
            val screenHeight = ScreenUtil.getScreenHeight(applicationContext)

            // Each clamp keeps the source aspect ratio; the height check tests the already
            // clamped height and reuses the original ratio, so both bounds hold. A 2160x3840 image
            // on a 1080x1920 screen goes to 1080x1920 after the first check, and the second leaves
            // it there. Integer division truncates.
            if (width > screenWidth) {
                newWidth = screenWidth
                newHeight = screenWidth * height / width
            }

            if (newHeight > screenHeight) {
                newHeight = screenHeight
                newWidth = screenHeight * width / height
            }

            // When neither clamp changed the size, the bitmap is shown as it is and no copy is
            // made.
            if (newWidth == width && newHeight == height) {
                viewAttacher.imageView.setImageBitmap(resource)
                viewAttacher.update()
            } else {
                // Both clamps keep the aspect ratio, so the two factors differ only by integer
                // truncation; 2160x3840 scaled to 1080x1920 gives 0.5 and 0.5.
                val scaleWidth = newWidth.toFloat() / width;
                val scaleHeight = newHeight.toFloat() / height;
                // 取得想要缩放的matrix参数
                val matrix = Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                // 得到新的图片
                val resizeBitmap = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, true);
                viewAttacher.imageView.setImageBitmap(resizeBitmap);
                // update() tells the attacher that its drawable has changed, so its zoom layout
                // uses the new bitmap's size.
                viewAttacher.update();
            }

        }
    }
}
