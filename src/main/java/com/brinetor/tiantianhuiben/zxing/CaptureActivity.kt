/*
 * Scans a code through the legacy camera API. Once the preview surface exists, it opens the
 * camera, shows the preview turned for portrait and registers itself for every preview frame;
 * surfaceDestroyed detaches the callback and releases the camera. Each frame's luminance plane is
 * rotated to portrait and handed to decode, which returns null until the reader finds a code. On
 * the first success the frame callback is removed so no later frame is decoded, and the text is
 * set as the activity result before finishing.
 */
package com.brinetor.tiantianhuiben.zxing

import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import kotlinx.android.synthetic.main.activity_capture.*

/**
 * 扫一扫: decodes the camera preview and returns the text as the "result" extra, which
 * HomeActivity.onActivityResult reads.
 */
class CaptureActivity : BaseActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    var camera: Camera? = null
    val reader = MultiFormatReader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "扫一扫"
        rl_nav_left.setOnClickListener { finish() }
        capture_preview.holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Camera.open() returns null when there is no back-facing camera; camera then stays null
        // and no preview runs.
        camera = Camera.open()?.apply {
            setPreviewDisplay(holder)
            setDisplayOrientation(90)
            setPreviewCallback(this@CaptureActivity)
            startPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // 预览帧是横向的，竖屏扫描时先转90度
        val rotated = ByteArray(size.width * size.height)
        for (y in 0 until size.height) for (x in 0 until size.width) {
            // Rotates the Y plane clockwise: pixel (x, y) of a width x height frame lands at row
            // x, column height-1-y of a height-wide image. Only the first width*height bytes, the
            // Y plane, are read.
            rotated[x * size.height + size.height - 1 - y] = data[y * size.width + x]
        }
        // Width and height are swapped to match the rotated buffer. When no code is found, the
        // method returns and waits for the next frame.
        val text = decode(rotated, size.height, size.width) ?: return
        camera.setPreviewCallback(null)
        setResult(RESULT_OK, Intent().putExtra("result", text))
        finish()
    }

    /** Decodes the luminance (Y) plane of one frame; null when no code is found. */
    fun decode(data: ByteArray, width: Int, height: Int): String? {
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            reader.decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            // The reader is reset after every attempt, whether it succeeded or failed.
            reader.reset()
        }
    }
}
