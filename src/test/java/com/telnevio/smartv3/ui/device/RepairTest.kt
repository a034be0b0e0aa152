/*
 * Robolectric checks of the repair screens. The first is a mode list built from the watch's
 * firmware flag. The second is a firmware repair that downloads a stored FirmwareVersion from a
 * BackendStub and flashes it. The third is a font repair that flashes a font from the app's
 * assets. Both flashing screens are watched through the private mProgress of dfuProgress and count
 * as done when they finish with it at 1f, with the downloaded or copied file in MyFile's cache
 * directory.
 */
package com.telnevio.smartv3.ui.device

import android.os.Handler
import android.os.Looper.getMainLooper
import android.widget.TextView
import com.bestmafen.androidbase.io.MyFile
import com.google.gson.Gson
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.telnevio.backend.BackendStub
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.initializer.getCacheDir
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.util.MyPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

class RepairTest : AppTest() {
    /**
     * Polls until done, failing after 10 s of real time; each round runs due main-looper tasks and
     * sleeps 5 ms.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Reads dfuProgress's private mProgress field by reflection.
     */
    private fun progress(a: BaseFirmwareRepairActivity) =
        a.dfuProgress.javaClass.getDeclaredField("mProgress").apply { isAccessible = true }.get(a.dfuProgress)

    @Test
    fun repairModeListsTheFirmwaresAndOpensTheRealtekRepair() {
        BleCache.mFirmwareFlag = "KUMI_NewHRIC"
        bindWatch("KUMI KU1S", platform = "Nordic")
        val a = Robolectric.buildActivity(FirmwareRepairModeActivity::class.java).setup().get()
        // Row 1 is the second repair entry for this flag.
        val row = a.mListView.getChildAt(1)
        assertEquals("Firmware repair 2", row.findViewById<TextView>(R.id.tv_name).text)
        // On the Nordic platform, tapping the row opens nothing.
        row.performClick()
        assertEquals(null, shadowOf(a).nextStartedActivity)

        BleCache.mPlatform = "Realtek"
        row.performClick()
        // On Realtek it opens the Realtek repair and stores the chosen firmware in developer
        // preferences for that screen to read.
        assertEquals(FirmwareRepairRActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val firmware = Gson().fromJson(MyPreference.developer.getString(FirmwareVersion::class.java.name), FirmwareVersion::class.java)
        assertEquals("f2_SLW_NewHRIC_MP_repair_0.0.0.8.bin", firmware.fileName)
        assertTrue(firmware.fileUrl.endsWith("/" + firmware.fileName))

        BleCache.mFirmwareFlag = "KUMI_HRIC"
        // A different flag yields no repair entries.
        assertEquals(0, Robolectric.buildActivity(FirmwareRepairModeActivity::class.java).setup().get().mList.size)
    }

    @Test
    fun firmwareRepairDownloadsAndFlashesAndRetriesAfterAFailure() {
        // A fresh temp root, so fw.bin is absent until it is written below.
        val root = Files.createTempDirectory("backend").toFile()
        val backend = BackendStub(root).start()
        try {
            MyPreference.developer.put(FirmwareVersion::class.java.name,
                Gson().toJson(FirmwareVersion(fileUrl = "${backend.mBaseUrl}/files/fw.bin", fileName = "fw.bin")))
            bindWatch("KUMI KU1S", platform = "Realtek")
            val a = Robolectric.buildActivity(FirmwareRepairRActivity::class.java).setup().get()
            // Starting the repair takes the connector out of use.
            assertEquals(false, BleConnector.isAvailable())
            // No file on the server: the tip offers a retry.
            waitFor { !a.mStarted }
            assertEquals(app.getString(R.string.firmware_upgrading_failed_and_retry), a.tvTip.text)

            // 1000 bytes counting 0 to 255 and wrapping.
            val bytes = ByteArray(1000) { it.toByte() }
            File(root, "files").apply { mkdirs() }.resolve("fw.bin").writeBytes(bytes)
            // Tapping the tip retries; back is ignored while the retry runs, and the screen
            // finishes itself when done.
            a.tvTip.performClick()
            a.onBackPressed()
            assertEquals(false, a.isFinishing)
            waitFor { a.isFinishing }
            assertEquals(1f, progress(a))
            // The downloaded copy in the cache matches the served bytes.
            assertEquals(bytes.toList(), File(MyFile.getCacheDir(), "fw.bin").readBytes().toList())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun fontRepairFlashesTheWatchsFontAndSavesTheLanguage() {
        // The stored package type 7 ends up saved as SWITCH_LANGUAGE_CODE below.
        MyPreference.objectEditor.put(ExtraPackageData::class.java.name, Gson().toJson(ExtraPackageData(type = 7)))
        bindWatch("LANE", platform = "Realtek")
        val c = Robolectric.buildActivity(FontRepairRActivity::class.java)
        val h = Handler(getMainLooper())
        var finishing: Boolean? = null
        // The inner task runs right after the adapter is ready, while the font is being flashed.
        h.post { h.post { c.get().onBackPressed(); finishing = c.get().isFinishing } }
        val a = c.setup().get()
        // The back press made during flashing did not finish the screen.
        assertEquals(false, finishing)
        // The font's size as the screen formats it.
        assertEquals("320.000B", a.tvSize.text)
        waitFor { a.isFinishing }
        assertEquals(1f, progress(a))
        assertEquals(7, MyPreference.developer.getInt("SWITCH_LANGUAGE_CODE"))
        // The asset font is copied to the cache byte for byte.
        assertEquals(app.assets.open("firmware_font/korean_lane.bin").readBytes().toList(),
            File(MyFile.getCacheDir(), "korean_lane.bin").readBytes().toList())
    }
}
