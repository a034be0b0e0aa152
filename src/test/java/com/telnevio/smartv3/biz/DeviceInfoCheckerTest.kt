/*
 * Runs DeviceInfoChecker's firmware, language pack and watch face checks, and the device page's
 * own firmware check, against served JSON files. page() binds a watch, stores its firmware version
 * in BleCache and opens MainActivity, whose fl_content holds the DeviceFragment under test. The
 * checks run in the background, so each test waits on the main looper for a started screen, a
 * toast or a callback.
 */
package com.telnevio.smartv3.biz

import android.widget.TextView
import com.google.gson.Gson
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.telnevio.smartv3.BackendTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.ui.device.DeviceFragment
import com.telnevio.smartv3.ui.device.FirmwareUpgradeGActivity
import com.telnevio.smartv3.ui.device.FirmwareUpgradeMActivity
import com.telnevio.smartv3.ui.device.FirmwareUpgradeNActivity
import com.telnevio.smartv3.ui.main.MainActivity
import com.telnevio.smartv3.util.MyPreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DeviceInfoCheckerTest : BackendTest() {
    /** The device page with a watch of [prototype] on [platform] running firmware [version]. */
    private fun page(prototype: String, platform: String, version: String): DeviceFragment {
        bindWatch("W", prototype, platform)
        BleCache.putString(BleKey.FIRMWARE_VERSION, version)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .supportFragmentManager.findFragmentById(R.id.fl_content) as DeviceFragment
    }

    /**
     * Null when no toast has been shown or the toast has no message view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun newerFirmwareIsStoredAndOpensThePlatformsScreen() {
        val latest = """{"version":"1.10.0","fileUrl":"u","fileName":"f.zip"}"""
        // Files are looked up by prototype, so both P1 rows get the same answer.
        serve("firmware/latest/R3Q.json" to latest, "firmware/latest/P1.json" to latest)
        // P1 appears twice with different platforms and different screens, so the platform alone
        // picks the upgrade screen.
        for ((watch, screen) in listOf(
            listOf("R3Q", "Goodix") to FirmwareUpgradeGActivity::class.java,
            listOf("P1", "MTK") to FirmwareUpgradeMActivity::class.java,
            listOf("P1", "Realtek") to FirmwareUpgradeNActivity::class.java,
        )) {
            // Cleared each round, so the stored FirmwareVersion checked below comes from this
            // round.
            MyPreference.developer.clear()
            val f = page(watch[0], watch[1], "1.9.3")
            f.checkVersionByClickFirmware()
            val a = shadowOf(f.requireActivity())
            // The request runs in the background; wait until a screen has been started.
            waitFor { a.peekNextStartedActivity() != null }
            assertEquals(screen.name, a.nextStartedActivity.component!!.className)
            val stored = MyPreference.developer.getString(FirmwareVersion::class.java.name)
            assertEquals("1.10.0", Gson().fromJson(stored, FirmwareVersion::class.java).version)
            // The last request must carry the watch's prototype, platform and current version.
            // filterKeys ignores any other parameters.
            assertEquals(mapOf("prototype" to watch[0], "platform" to watch[1], "version" to "1.9.3"),
                mBackend.mRequests.last().mParams.filterKeys { it in listOf("prototype", "platform", "version") })
        }
    }

    @Test
    fun noNewerFirmwareOrAnErrorIsTheLatest() {
        // Only P1 is served, and its 1.10 must not count as newer than 1.10.0.
        serve("firmware/latest/P1.json" to """{"version":"1.10"}""")
        // The same version written longer, then a watch the backend doesn't know (404).
        for (prototype in listOf("P1", "X9")) {
            val f = page(prototype, "Nordic", "1.10.0")
            f.checkVersionByClickFirmware()
            val shown = ShadowToast.shownToastCount()
            // Waits for a toast that comes after every toast shown before this round.
            waitFor { ShadowToast.shownToastCount() > shown }
            assertEquals("Already the latest version", toast())
            assertEquals(null, shadowOf(f.requireActivity()).nextStartedActivity)
        }
        // Neither round stored a FirmwareVersion.
        assertEquals("", MyPreference.developer.getString(FirmwareVersion::class.java.name))
        // The extra-pack route says so too.
        val f = page("P1", "Realtek", "1.10.0")
        // The count is taken before the call, so only this call's own toast ends the wait.
        val shown = ShadowToast.shownToastCount()
        f.toFirmwareUpdate()
        waitFor { ShadowToast.shownToastCount() > shown }
        assertEquals(null, shadowOf(f.requireActivity()).nextStartedActivity)
    }

    @Test
    fun languagePacksAndWatchFace() {
        serve("language/list/P1.json" to """[{"type":2,"name":"Deutsch"}]""", "watchface/info/P1.json" to """{"internalId":"wf7"}""")
        bindWatch("W", "P1")
        var packs: Array<ExtraPackageData>? = null
        DeviceInfoChecker.getLanguageList(object : DeviceInfoCallback<Array<ExtraPackageData>?> {
            override fun onSuccess(result: Array<ExtraPackageData>?) {
                packs = result
            }

            override fun onFailure(error: String) {}
        })
        DeviceInfoChecker.getWatchFaceInfo()
        // Both calls answer in the background, and the watch face result shows up only as
        // BleCache.mWfInternalId.
        waitFor { packs != null && BleCache.mWfInternalId == "wf7" }
        // single() also checks that the list holds exactly one pack.
        assertEquals("2 Deutsch", packs!!.single().run { "$type $name" })
    }
}
