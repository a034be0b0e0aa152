/*
 * Runs the developer firmware-upgrade screens against a local BackendStub that serves a zip of
 * images, with the latest FirmwareVersion stored in developer preferences. Each test starts a
 * screen for a stored address and waits on real threads with await while draining the main looper.
 * It then answers the watch's OTA requests through the connector and reads back the addresses
 * recorded as upgraded.
 */
package com.telnevio.smartv3.ui.me

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.bestmafen.androidbase.io.MyFile
import com.goodix.ble.gr.toolbox.app.libfastdfu.FastDfu
import com.google.gson.Gson
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleConnector
import com.telnevio.backend.BackendStub
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.initializer.getCacheDir
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.util.MyPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class DeveloperUpgradeTest : AppTest() {
    private var mBackend: BackendStub? = null

    @After
    fun stopBackend() {
        mBackend?.stop()
    }

    /** The backend serves fw.zip holding the images [sizes] bytes long, stored as the latest firmware. */
    private fun serve(vararg sizes: Int) {
        val root = Files.createTempDirectory("fw").toFile()
        // Each size becomes a zero-filled entry named by its index: serve(0, 9000) gives an empty
        // 0.bin and a 9000-byte 1.bin.
        ZipOutputStream(File(root, "files").apply { mkdir() }.resolve("fw.zip").outputStream()).use { zip ->
            sizes.forEachIndexed { i, size -> zip.putNextEntry(ZipEntry("$i.bin")); zip.write(ByteArray(size)) }
        }
        mBackend = BackendStub(root).start()
        // The stored version points at fw.zip on the stub's own URL.
        val latest = FirmwareVersion("2.0", "${mBackend!!.mBaseUrl}/files/fw.zip", "fw.zip")
        MyPreference.developer.put(FirmwareVersion::class.java.name, Gson().toJson(latest))
    }

    /** The fast route starts with no watch connected. */
    private fun <T : Activity> start(clazz: Class<T>, address: String, arg0: String? = null): T {
        if (arg0 == null) bindWatch("W", address = address)
        MyPreference.developer.put("TEST_MODE_OTA_DEVICE_ADDRESS", address)
        return Robolectric.buildActivity(clazz, Intent(app, clazz).putExtra("mArg0", arg0)).setup().get()
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        // Polls every 10 ms of real time and drains the main looper on each pass, so work posted
        // to it runs; the assert fails the test once 10 s of wall time pass.
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Null when nothing was stored, since Gson returns null for a null string.
     */
    private fun upgraded() =
        Gson().fromJson(MyPreference.developer.getString(AlreadyUpdateDeviceList::class.java.name), AlreadyUpdateDeviceList::class.java)?.list

    @Test
    fun goodixRetriesUntilBothImagesAreFlashed() {
        serve(0, 9000)
        val a = start(DeveloperUpgradeGActivity::class.java, "C0:FF:EE:00:00:01")
        await { sent(BleKey.OTA).isNotEmpty() }
        BleConnector.dispatch { it.onOTA(false) }
        idle(4)
        // A refused OTA is retried within 4 s, so two OTA commands have been sent.
        assertEquals(2, sent(BleKey.OTA).size)

        BleConnector.dispatch { it.onOTA(true) }
        idle(10)
        // The empty image failed and the retry waits for its link: this time the image is there.
        File(MyFile.getCacheDir(), "0.bin").writeBytes(ByteArray(9000))
        idle(10)
        await { a.isFinishing }
        assertEquals(listOf("C0:FF:EE:00:00:01"), upgraded())
    }

    @Test
    fun goodixNeedsTwoImages() {
        serve(9000)
        start(DeveloperUpgradeGActivity::class.java, "C0:FF:EE:00:00:01")
        await { File(MyFile.getCacheDir(), "0.bin").exists() }
        // With one image the zip is still unpacked into the cache, but no OTA is requested.
        assertTrue(sent(BleKey.OTA).isEmpty())
    }

    @Test
    fun fastDfuWithoutAStoredFirmwareFlashesNothing() {
        val a = start(DeveloperUpgradeGQActivity::class.java, "C0:FF:EE:00:00:01")
        // Without serve no firmware is stored, so the progress button stays hidden and a dropped
        // link never starts flashing.
        assertEquals(View.GONE, a.progressButton.visibility)
        // The watch drops its link.
        BleConnector.closeConnection(true)
        idle(5)
        assertFalse(a.mStarted)
    }

    @Test
    fun fastDfuFlashesTheStoredOrTheNextAddress() {
        serve(9000)
        // A non-null arg0 binds no watch, and the stored address is flashed directly, with no OTA
        // request.
        val a = start(DeveloperUpgradeGQActivity::class.java, "C0:FF:EE:00:00:FF", "Goodix_Fast_DFU")
        await { a.mStarted }
        idle(4)
        assertEquals("C0:FF:EE:00:00:FF", FastDfu.mDevice!!.address)
        assertTrue(a.isFinishing)
        assertTrue(sent(BleKey.OTA).isEmpty())

        // With a watch bound, the flashed address is the stored one with its last byte plus one,
        // wrapping without carry: 01:FF gives 01:00 and 00:0F gives 00:10.
        for ((stored, flashed) in listOf("C0:FF:EE:00:01:FF" to "C0:FF:EE:00:01:00", "C0:FF:EE:00:00:0F" to "C0:FF:EE:00:00:10")) {
            val b = start(DeveloperUpgradeGQActivity::class.java, stored)
            await { sent(BleKey.OTA).isNotEmpty() }
            // The watch accepts OTA; the link it then drops starts no second flash.
            BleConnector.dispatch { it.onOTA(true) }
            idle(4)
            assertEquals(flashed, FastDfu.mDevice!!.address)
            assertTrue(b.isFinishing)
            // Cleared so that the next round's await waits for its own OTA.
            BleConnector.mSentCommands.clear()
        }
        // The recorded list holds the stored addresses, not the flashed ones, in the order they
        // were flashed.
        assertEquals(listOf("C0:FF:EE:00:00:FF", "C0:FF:EE:00:01:FF", "C0:FF:EE:00:00:0F"), upgraded())

        val c = start(DeveloperUpgradeGQActivity::class.java, "C0:FF:EE:00:00:01")
        await { sent(BleKey.OTA).isNotEmpty() }
        BleConnector.dispatch { it.onOTA(false) }
        assertTrue(c.isFinishing)
        // A refused OTA on this route closes the screen without recording another address.
        assertEquals(3, upgraded()!!.size)
    }
}
