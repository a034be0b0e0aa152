/*
 * Robolectric checks of the two firmware upgrade screens against a served backend. Each case
 * stores a FirmwareVersion in developer preferences that points at a file the backend serves,
 * opens a screen, clicks its progress button and drives the watch side through
 * BleConnector.dispatch callbacks. The zip screen must unpack the images and sends BleKey.OTA only
 * when the download and unpacking succeed. The other screen sends the raw file whole. Labels are
 * read from the ProgressButton's private text, so assertions see what the button draws.
 */
package com.telnevio.smartv3.ui.device

import android.view.View
import com.google.gson.Gson
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.telnevio.smartv3.BackendTest
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.view.ProgressButton
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirmwareUpgradeTest : BackendTest() {
    /**
     * Writes one 9000-byte zero-filled entry per name; use closes the ZipOutputStream before
     * toByteArray, so the central directory is in the bytes.
     */
    private fun zip(vararg names: String) = ByteArrayOutputStream().also {
        ZipOutputStream(it).use { zip -> names.forEach { name -> zip.putNextEntry(ZipEntry(name)); zip.write(ByteArray(9000)) } }
    }.toByteArray()

    /** Stores the backend's [file] as the latest firmware, as the firmware check does. */
    private fun latest(file: String) = MyPreference.developer.put(FirmwareVersion::class.java.name,
        Gson().toJson(FirmwareVersion("1.10.0", "${mBackend.mBaseUrl}/files/$file", file)))

    /**
     * setup takes the activity through create, start and resume, so the screen reads the stored
     * firmware at once.
     */
    private fun <T : BaseFirmwareUpgradeActivity> open(screen: Class<T>) = Robolectric.buildActivity(screen).setup().get()

    /**
     * Reads the private mText field by reflection; renaming that field in ProgressButton breaks
     * every label assertion here.
     */
    private val BaseFirmwareUpgradeActivity.button
        get() = ProgressButton::class.java.getDeclaredField("mText").run { isAccessible = true; get(progressButton) }

    @Before
    fun watch() {
        // fw.zip holds two .bin images and a .txt, and one.zip a single .bin; none.zip and
        // none.bin are never served, so their downloads fail.
        serve("files/fw.zip" to zip("a.bin", "b.bin", "c.txt"), "files/one.zip" to zip("a.bin"), "files/fw.bin" to ByteArray(20000) { 3 })
        bindWatch("W", "P1")
        BleCache.putString(BleKey.FIRMWARE_VERSION, "1.9.3")
    }

    @Test
    fun goodixDownloadsUnzipsAndFlashes() {
        latest("fw.zip")
        val a = open(FirmwareUpgradeGActivity::class.java)
        // The stored 1.10.0 is shown against the cached 1.9.3, both with a V prefix.
        assertEquals("V1.10.0 V1.9.3", "${a.tvLatest.text} ${a.tvCurrent.text}")
        println(savePng(a.window.decorView, "firmware_upgrade"))
        a.progressButton.performClick()
        assertEquals("Preparing…", a.button)
        waitFor { sent(BleKey.OTA).isNotEmpty() }
        BleConnector.dispatch { it.onOTA(true) }
        // Advances the main looper four seconds so the delayed steps after an accepted OTA run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertFalse(BleConnector.isAvailable())
        waitFor { a.isFinishing }
        assertEquals("100%", a.button)
    }

    @Test
    fun goodixFailures() {
        latest("one.zip")
        val a = open(FirmwareUpgradeGActivity::class.java)
        BleConnector.dispatch { it.onOTA(false) }
        assertEquals("Upgrade failed", a.button)
        // A firmware with one image only.
        a.progressButton.performClick()
        // With one.zip holding a single image, the click ends in failure before any OTA is sent.
        waitFor { a.button == "Upgrade failed" }
        assertTrue(sent(BleKey.OTA).isEmpty())
        // A failed download lets the user leave again.
        latest("none.zip")
        val b = open(FirmwareUpgradeGActivity::class.java)
        b.progressButton.performClick()
        // The first back press during the download is swallowed; the loop below keeps pressing
        // until the failed download lets the screen finish.
        b.onBackPressed()
        assertFalse(b.isFinishing)
        waitFor { b.onBackPressed(); b.isFinishing }
        assertEquals("Upgrade failed", b.button)
    }

    @Test
    fun mtkStreamsTheFirmware() {
        latest("fw.bin")
        val a = open(FirmwareUpgradeMActivity::class.java)
        a.progressButton.performClick()
        waitFor { sent(BleKey.OTA).isNotEmpty() }
        assertArrayEquals(ByteArray(20000) { 3 }, sent(BleKey.OTA).single().mValue as ByteArray)
        // 50 of 200 gives 25%; reaching 200 of 200 finishes the screen.
        BleConnector.dispatch { it.onStreamProgress(true, 0, 200, 50) }
        assertEquals("25%", a.button)
        BleConnector.dispatch { it.onStreamProgress(true, 0, 200, 200) }
        assertTrue(a.isFinishing)
    }

    @Test
    fun mtkFailures() {
        // Without a stored firmware there is nothing to upgrade to.
        open(FirmwareUpgradeMActivity::class.java).run {
            // Without a stored firmware, both the button and the row holding tvCurrent are hidden.
            assertEquals(listOf(View.GONE, View.GONE), listOf(progressButton.visibility, (tvCurrent.parent as View).visibility))
        }
        latest("none.bin")
        val a = open(FirmwareUpgradeMActivity::class.java)
        a.progressButton.performClick()
        waitFor { a.button == "Upgrade failed" }
        latest("fw.bin")
        val b = open(FirmwareUpgradeMActivity::class.java)
        b.progressButton.performClick()
        waitFor { sent(BleKey.OTA).isNotEmpty() }
        // A failed stream report turns the label to the failure text at once.
        BleConnector.dispatch { it.onStreamProgress(false, 1, 200, 0) }
        assertEquals("Upgrade failed", b.button)
    }
}
