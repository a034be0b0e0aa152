/*
 * Robolectric check of the customize-dial screen for watch face type 6. ProductManager picks the
 * screen, a picture is chosen through ACTION_GET_CONTENT, and the bottom button sends it as
 * BleKey.WATCH_FACE, with a progress popup driven by onStreamProgress callbacks. The send is
 * refused with a toast when no background is chosen or the watch is disconnected.
 */
package com.telnevio.smartv3.ui.device.dial

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize6Activity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The customize-dial screen: preview, picture, sending it to the watch. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DialCustomizeTest : AppTest() {
    /**
     * Reads the latest toast's message view; throws if no toast was shown.
     */
    fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun sendsPictureAsDial() {
        bindWatch("W")
        BleCache.mWatchFaceType = 6
        // A bare Activity serves as the launcher, and the intent ProductManager starts from it
        // opens the dial screen.
        val open = Robolectric.buildActivity(Activity::class.java).setup().get()
            .let { ProductManager.toCustomizeDialActivity(it); shadowOf(it).nextStartedActivity }
        val dial = Robolectric.buildActivity(DialCustomize6Activity::class.java, open).setup().get()
        val bg = dial.findViewById<ImageView>(R.id.iv_dial_bg)
        // The preview has the dial's 240 by 290 size.
        assertEquals(240 to 290, bg.width to bg.height)

        dial.onBottomClick(bg)
        assertEquals(app.getString(R.string.choose_dial_background_first), toast())
        dial.chooseBackground(bg)
        val pick = shadowOf(dial).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A 480 by 320 solid orange PNG, with a different aspect ratio from the dial.
        val file = File(app.cacheDir, "bg.png").apply { outputStream().use {
            Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(255, 140, 0)) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        } }
        // Returns the file's URI as the picker result.
        shadowOf(dial).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        savePng(dial.window.decorView, "dial")

        dial.onBottomClick(bg)
        // Exactly one WATCH_FACE payload, holding an encoded image.
        val sent = sent(BleKey.WATCH_FACE).single().mValue as ByteArray
        BitmapFactory.decodeByteArray(sent, 0, sent.size).run {
            // The picture arrives resized to the dial, with the centre pixel (120, 145) still
            // orange.
            assertEquals(240 to 290, width to height)
            assertEquals(Color.rgb(255, 140, 0), getPixel(120, 145))
        }
        val popup = ShadowDialog.getLatestDialog()
        BleConnector.dispatch { it.onStreamProgress(true, 0, 200, 50) }
        // 50 of 200 gives 25%.
        assertEquals("25%", popup.findViewById<TextView>(R.id.tv_progress).text.toString())
        BleConnector.dispatch { it.onStreamProgress(true, 0, 200, 200) }
        assertFalse(popup.isShowing)
        assertEquals(app.getString(R.string.dial_sent), toast())

        dial.onBottomClick(bg)
        // A new send reopens the same popup.
        assertTrue(popup.isShowing)
        BleConnector.dispatch { it.onStreamProgress(false, 1, 0, 0) }
        assertFalse(popup.isShowing)
        assertEquals(app.getString(R.string.dial_send_failed), toast())

        BleConnector.dispatch { it.onSessionStateChange(false) }
        dial.onBottomClick(bg)
        assertEquals(app.getString(R.string.device_not_connected), toast())
        // The disconnected click sent nothing, leaving only the two earlier sends.
        assertEquals(2, sent(BleKey.WATCH_FACE).size)
    }
}
