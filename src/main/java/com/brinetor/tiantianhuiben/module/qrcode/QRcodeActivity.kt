/*
 * Shows a QR code that encodes the "phone" string from the launching intent. onCreate sets up the
 * nav bar and sizes the square code from the screen width. It then calls createQRImage, which
 * encodes the text with ZXing, turns the bit matrix into a black-and-white pixel array and puts
 * the bitmap into iv_qr. QR_WIDTH and QR_HEIGHT must be set before createQRImage runs, because
 * both encode and the pixel loop read them.
 */
package com.brinetor.tiantianhuiben.module.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.android.synthetic.main.activity_qr_code.*
import java.util.Hashtable

class QRcodeActivity : BaseActivity() {
    var QR_WIDTH = 0
    var QR_HEIGHT = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility=View.VISIBLE
        nav_return.setOnClickListener { finish() }
        nav_title.text = "我的借阅码"
        // Both sides come from the screen width, so the image is square; for example, a 1080 px
        // wide screen gives 720 x 720.
        QR_WIDTH = ScreenUtil.getScreenWidth(applicationContext) * 2 / 3
        QR_HEIGHT = ScreenUtil.getScreenWidth(applicationContext) * 2 / 3
        var phone = intent.getStringExtra("phone")
        createQRImage(phone)
    }

    fun createQRImage(url: String) {
        try {
            // Empty text skips encoding and leaves iv_qr without an image.
            if (url!="" && url.isNotEmpty()) {
                //内容非空时才生成二维码
                val hints = Hashtable<EncodeHintType, Any>()
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8")
                val bitMatrix = QRCodeWriter().encode(
                        url,
                        BarcodeFormat.QR_CODE,
                        QR_WIDTH, QR_HEIGHT, hints
                )
                val pixels = IntArray(QR_WIDTH * QR_HEIGHT)
                for (y in 0 until QR_HEIGHT) {
                    for (x in 0 until QR_WIDTH) {
                        // The array is row-major, so with a width of 720, module (3, 2) lands at
                        // index 2 * 720 + 3 = 1443.
                        pixels[y * QR_WIDTH + x] = if (bitMatrix.get(x, y))
                            Color.BLACK
                        else
                            Color.WHITE
                    }
                }
                val bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                        Bitmap.Config.ARGB_8888)
                bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH,
                        QR_HEIGHT)
                iv_qr.setImageBitmap(bitmap)
            }
        } catch (e: WriterException) {
            e.printStackTrace()
        }

    }


}
