/*
 * Lets the user pick an image, previews it as the dial background and streams it as a PNG to the
 * watch under BleKey.WATCH_FACE. init registers a BLE callback, and onDestroy removes it again.
 * initView must run before any pick or send, because ivBg is found there inside the product's
 * inflated layout. The chosen bitmap waits in mBackground until the bottom button scales it to
 * ivBg's current pixel size and sends it. The callback then moves the progress popup that the send
 * opened and closes it when the transfer ends.
 */
package com.telnevio.smartv3.ui.device.dial.old

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bestmafen.androidbase.base.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.pop.ProgressPopup
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import java.io.ByteArrayOutputStream

/**
 * Shows the watch's dial preview (ProductManager.mCustomizeDialLayoutResId), takes a background
 * picture from the phone and sends it, scaled to the preview's size, to the watch.
 */
abstract class BaseDialCustomizeActivity : BaseActivity() {
    private lateinit var ivBg: ImageView
    /**
     * The decoded picture at full size. It is null until a pick succeeds, and it is null again
     * when the stream cannot be opened or decoded, which keeps onBottomClick showing the toast.
     */
    private var mBackground: Bitmap? = null
    /**
     * Created on the first send and reused after that; whether it is showing tells the callback
     * that a transfer from this screen is running.
     */
    private var mProgressPopup: ProgressPopup? = null

    override fun layoutId() = R.layout.activity_dial_customize

    override fun init(savedInstanceState: Bundle?) {
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    override fun initView() {
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.customize_dial)
        val flDial = findViewById<FrameLayout>(R.id.fl_dial)
        // The product's layout is added inside fl_dial, so it must contain an ImageView with id
        // iv_dial_bg for the next line.
        LayoutInflater.from(this).inflate(ProductManager.mCustomizeDialLayoutResId, flDial)
        ivBg = flDial.findViewById(R.id.iv_dial_bg)
    }

    fun chooseBackground(view: View) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(intent, CODE_PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != CODE_PICK_IMAGE || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        // The stream is closed by use. A failed decode sets mBackground to null, which clears the
        // preview and blocks the send.
        mBackground = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        ivBg.setImageBitmap(mBackground)
    }

    fun onBottomClick(view: View) {
        val background = mBackground
        if (background == null) {
            ToastUtils.showLong(R.string.choose_dial_background_first)
            return
        }
        doBle {
            val out = ByteArrayOutputStream()
            // Scaled to the preview's laid-out size in pixels, e.g. a 240x240 ImageView turns a
            // 1080x1920 photo into a 240x240 PNG; PNG is lossless, so the quality of 100 is
            // ignored.
            Bitmap.createScaledBitmap(background, ivBg.width, ivBg.height, true)
                .compress(Bitmap.CompressFormat.PNG, 100, out)
            if (mProgressPopup == null) mProgressPopup = ProgressPopup(this)
            mProgressPopup?.run {
                // Reset to 0 so a second send does not start from the last transfer's figure.
                setMProgress(0)
                showAlignBottomContentView()
            }
            BleConnector.sendStream(BleKey.WATCH_FACE, out.toByteArray())
        }
    }

    fun onTitleLeftClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        // Removed here so later stream reports no longer reach this finished screen.
        BleConnector.removeHandleCallback(mBleHandleCallback)
        mProgressPopup?.dismiss()
        super.onDestroy()
    }

    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int) {
            // Only the transfer this screen started.
            if (mProgressPopup?.isShowing != true) return
            // Percent done, e.g. completed 300 of total 1200 gives 300 * 100 / 1200 = 25; the
            // total > 0 check keeps the division away from zero.
            if (status && total > 0) mProgressPopup?.setMProgress(completed * 100 / total)
            // A failure and the final report both end the transfer. Once the popup is dismissed,
            // further reports stop at the isShowing check above.
            if (!status || total == completed) {
                mProgressPopup?.dismiss()
                ToastUtils.showLong(if (status) R.string.dial_sent else R.string.dial_send_failed)
            }
        }
    }

    companion object {
        /**
         * The request code that onActivityResult matches before it reads the picked uri.
         */
        private const val CODE_PICK_IMAGE = 1
    }
}
