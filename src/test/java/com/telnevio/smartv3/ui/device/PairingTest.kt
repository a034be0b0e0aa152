/*
 * Robolectric checks of pairing from the device page and of the popups and firmware routes that
 * follow, against a BackendStub whose responses are JSON files written under app.filesDir. Scans
 * are faked by feeding ScanResults to the shadow scanner's callbacks, bindings come from
 * bindWatch, and time passes by advancing the main looper. Popups are found through ShadowDialog
 * and waited for with await, which mixes real sleeps with looper time. CLASSIC_CONNECT_FLAG events
 * on the default EventBus are counted by a Flags subscriber registered only after pairing.
 */
package com.telnevio.smartv3.ui.device

import android.Manifest.permission.*
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bestmafen.baseble.scanner.BleDevice
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.telnevio.backend.BackendStub
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.pop.PairConfirmPopup
import com.telnevio.smartv3.ui.main.MainActivity
import com.telnevio.smartv3.util.MyPreference
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.telnevio.smartv3.util.postEvent
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.io.File
import java.time.Duration

/** Pairing from the device page, the steps after it and the firmware routes. */
class PairingTest : AppTest() {
    /**
     * Started per instance, so each case gets its own server, and stopBackend stops it after each
     * case.
     */
    val backend = BackendStub(app.filesDir).start()

    /**
     * Points the app at the stub before any screen is built.
     */
    @Before
    fun useBackend() = MyPreference.user.put("API_BASE_URL", backend.mBaseUrl)

    @After
    fun stopBackend() = backend.stop()

    /**
     * With the default of 0, only tasks already due run; a larger value also fires delayed tasks
     * scheduled within it.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    val bt get() = BluetoothAdapter.getDefaultAdapter()

    /**
     * Grants the location and Bluetooth permissions every time; only the adapter and GPS provider
     * states vary between calls.
     */
    fun radio(bluetooth: Boolean = true, gps: Boolean = true) {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        shadowOf(bt).setEnabled(bluetooth)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
    }

    lateinit var main: MainActivity
    val page get() = main.supportFragmentManager.findFragmentById(R.id.fl_content) as DeviceFragment

    fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    fun clickInfoRow() = main.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

    /**
     * n ends the MAC address, so it must be one digit; every registered scan callback gets the
     * result with RSSI -60, and hearing the same n twice repeats a device.
     */
    fun hear(name: String, n: Int) {
        val device = bt.getRemoteDevice("C0:FF:EE:00:00:0$n")
        shadowOf(device).setName(name)
        shadowOf(bt.bluetoothLeScanner).scanCallbacks
            .forEach { it.onScanResult(1, ScanResult(device, null, -60, 0)) }
    }

    /**
     * Returns the latest dialog only while it shows, so a dismissed popup reads as null.
     */
    fun latest(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun pairsFromInfoRow() {
        radio()
        start()
        clickInfoRow()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(AddDeviceActivity::class.java.name, started.intent.component!!.className)

        val add = Robolectric.buildActivity(AddDeviceActivity::class.java, started.intent).setup().get()
        hear("Q3", 1)
        hear("Px", 2)
        hear("MERCURY_1", 3)
        hear("Q3", 1)
        val list = add.findViewById<ListView>(android.R.id.list)
        // "Px" is filtered out and the repeated "Q3" is kept once, leaving the order in which
        // devices were first heard.
        assertEquals(listOf("Q3", "MERCURY_1"), (0 until list.count).map { (list.getItemAtPosition(it) as BleDevice).mName })

        shadowOf(list).performItemClick(0)
        val popup = latest() as PairConfirmPopup
        assertEquals(ProductManager.getConfirmBindImage("Q3"), shadowOf(popup.iv.drawable).createdFromResId)
        // Tapping a row selects the device on the connector before the watch confirms.
        assertEquals("Q3", BleConnector.mBleDevice!!.mName)

        // Completing the bind closes the confirm popup and returns RESULT_OK.
        bindWatch("Q3")
        assertFalse(popup.isShowing)
        assertTrue(add.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
    }

    @Test
    fun pairingRules() {
        MyPreference.objectEditor.put("IS_START_SEARCH", true)
        bindWatch("Q3")
        start()
        clickInfoRow()
        // With a watch already bound, the info row opens nothing and clears IS_START_SEARCH.
        assertNull(shadowOf(main).nextStartedActivityForResult)
        assertFalse(MyPreference.objectEditor.getBoolean("IS_START_SEARCH", true))
        BleConnector.unbind()

        radio(bluetooth = false)
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        // With Bluetooth off, opening the search screen asks to enable it.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(add).nextStartedActivityForResult.intent.action)
        radio(gps = false)
        add.startSearch(add.window.decorView)
        popup(R.string.location_server_remind).dismiss()
        radio()
        add.startSearch(add.window.decorView)
        hear("Q3", 1)
        val list = add.findViewById<ListView>(android.R.id.list)
        shadowOf(list).performItemClick(0)
        // A refused identity drops the confirm popup and shows the pair-failed toast.
        BleConnector.dispatch { it.onIdentityCreate(false, null) }
        assertNull(latest())
        assertEquals(app.getString(R.string.pair_failed), toast())
        shadowOf(list).performItemClick(0)
        // Cancelling the popup clears the selected device and leaves the screen open.
        latest()!!.click(R.id.tv)
        assertNull(latest())
        assertNull(BleConnector.mBleDevice)
        assertFalse(add.isFinishing)
    }

    /**
     * Writes "<path>.json" under the stub's root; parent folders are made for nested paths such as
     * firmware/latest/X.
     */
    fun serve(file: String, json: String) = File(app.filesDir, "$file.json").apply { parentFile.mkdirs() }.writeText(json)

    /**
     * Runs up to 500 rounds of a 10 ms sleep plus 50 ms of looper time; the return inside repeat
     * leaves await itself, so fail runs only when every round failed.
     */
    fun await(done: () -> Boolean) = repeat(500) {
        if (done()) return
        Thread.sleep(10)
        idle(50)
    }.also { fail() }

    /** Waits for the popup titled [title]. */
    fun popup(title: Int): Dialog {
        // A missing dialog makes the text "null", which never equals a title, so waiting
        // continues.
        await { latest()?.findViewById<TextView>(R.id.tv_title)?.text.toString() == app.getString(title) }
        return latest()!!
    }

    fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Subscribes to the CLASSIC_CONNECT_FLAG tag and records each posted payload in order.
     */
    class Flags : ArrayList<Any>() {
        @Subscriber(tag = "CLASSIC_CONNECT_FLAG")
        fun on(data: Any) = add(data)
    }

    /** A watch with [flag] is paired from the device page; returns the CLASSIC_CONNECT_FLAG events. */
    fun paired(flag: String = LANGUAGE_POP_FLAG): Flags {
        MyPreference.objectEditor.put("IS_START_SEARCH", true)
        start()
        BleCache.mFirmwareFlag = flag
        BleCache.putString(BleKey.FIRMWARE_VERSION, "1.0.0")
        bindWatch("Comfort", "SMA-ND09", "Nordic")
        // Hands MainActivity the RESULT_OK of the search screen it started, which begins the
        // post-pairing chain.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // The chain shows nothing for the first 1900 ms; Flags is registered only after 2100 ms,
        // so events posted earlier are not counted.
        idle(1900)
        assertNull(latest())
        idle(200)
        return Flags().also { EventBus.getDefault().register(it) }
    }

    @Test
    fun chainAfterPairing() {
        serve("firmware/latest/SMA-ND09", """{"version":"1.0.1"}""")
        serve("language/list/SMA-ND09", """[{"type":1,"name":"En"},{"type":2,"name":"De"}]""")
        val flags = paired()
        // The popups come in this order: usage reminder, then new version (1.0.1 above the cached
        // 1.0.0), then language choice; action1 on the version popup declines the upgrade.
        popup(R.string.use_reminder).click(R.id.action2)
        popup(R.string.new_version_remind).click(R.id.action1)
        popup(R.string.watch_language_set).click(R.id.action2)
        popup(R.string.watch_language_set).apply {
            findViewById<ViewGroup>(R.id.ll_choices).getChildAt(1).performClick()
            click(R.id.action2)
        }
        // The second choice has type 2, and that is the value that goes to the watch.
        assertEquals(listOf(2), sent(BleKey.LANGUAGE).map { it.mValue })
        // The flag event arrives between 2900 and 3100 ms after the language is set.
        idle(2900)
        assertTrue(flags.isEmpty())
        idle(200)
        assertEquals(1, flags.size)
    }

    @Test
    fun chainSkipsSteps() {
        // The version equals the cached one and the language list is empty, so neither popup
        // should appear.
        serve("firmware/latest/SMA-ND09", """{"version":"1.0.0"}""")
        serve("language/list/SMA-ND09", "[]")
        val flags = paired("")
        // The usage reminder cannot be dismissed by back or by outside taps.
        popup(R.string.use_reminder).apply { assertFalse(shadowOf(this).isCancelable) }.click(R.id.action2)
        await { flags.isNotEmpty() }
        assertNull(latest())
        // With an empty firmware flag, the language list is not even requested.
        assertFalse(backend.mRequests.any { it.mPath == "language/list" })

        BleCache.mFirmwareFlag = LANGUAGE_POP_FLAG
        // With the language flag set, the list is fetched, but an empty list shows no popup and
        // the chain still posts its event.
        page.threePopup(false)
        await { flags.size == 2 }
        assertNull(latest())
        assertTrue(backend.mRequests.any { it.mPath == "language/list" })
    }

    @Test
    fun firmwareRoutesByPlatform() {
        start()
        bindWatch("W")
        BleCache.putString(BleKey.FIRMWARE_VERSION, "1.0.0")
        // Served for each prototype under test; "N2" is not served.
        for (p in listOf("G1", "R3Q", "M1", "R9", "N1")) serve("firmware/latest/$p", """{"version":"1.0.1"}""")
        // "platform prototype" -> the screen opened, or the toast, and the number of firmware checks
        fun route(watch: String): String {
            // Input is "platform prototype", split on the single space.
            watch.split(' ').let { BleCache.mPlatform = it[0]; BleCache.mPrototype = it[1] }
            backend.mRequests.clear()
            ShadowToast.reset()
            page.checkVersionByClickFirmware()
            var shown: String? = null
            // shortClassName looks like ".ui.device.FirmwareUpgradeGActivity", and dropping its
            // 26-character prefix leaves "GActivity"; when no screen starts, the toast text is
            // used instead.
            await { shown = shadowOf(main).nextStartedActivity?.component?.shortClassName?.substring(26) ?: toast(); shown != null }
            return "$shown " + backend.mRequests.size
        }
        // Goodix R3Q and Realtek R9 make two requests and the rest one; Realtek routes to the N
        // screen, and an unserved prototype gives the already-latest toast.
        assertEquals(listOf("GActivity 1", "GActivity 2", "MActivity 1", "NActivity 2", "NActivity 1", "Already the latest version 1"),
            listOf("Goodix G1", "Goodix R3Q", "MTK M1", "Realtek R9", "Nordic N1", "Nordic N2").map(::route))
        // From here the watch reports itself disconnected; Goodix and MTK still query once before
        // the not-connected toast.
        BleConnector.dispatch { it.onSessionStateChange(false) }
        val off = "The watch is not connected"
        // the extra-pack route checks the backend without asking for the watch
        assertEquals(listOf("$off 1", "$off 1", "NActivity 2"), listOf("Goodix G1", "MTK M1", "Realtek R9").map(::route))
    }

    @Test
    fun updateCheckEvent() {
        val flags = paired()
        // Pairing itself makes two requests; waiting for them keeps them out of the cleared list
        // below.
        await { backend.mRequests.size == 2 }
        serve("firmware/latest/SMA-ND09", """{"version":"1.0.1"}""")
        backend.mRequests.clear()
        postEvent("UPDATE_CHECK")
        popup(R.string.new_version_remind).click(R.id.action1)
        // The 300 ms sleep and 3100 ms of looper time cover the span in which chainAfterPairing
        // saw its flag event, and none arrives here.
        Thread.sleep(300)
        idle(3100)
        assertTrue(flags.isEmpty())
        // UPDATE_CHECK hits only the firmware and watchface endpoints.
        assertEquals(setOf("firmware/latest", "watchface/info"), backend.mRequests.map { it.mPath }.toSet())

        // "flag":1 hides the decline button, so the only way out opens FirmwareUpgradeNActivity.
        serve("firmware/latest/SMA-ND09", """{"version":"1.0.1","flag":1}""")
        postEvent("UPDATE_CHECK")
        popup(R.string.new_version_remind).apply {
            assertEquals(View.GONE, findViewById<View>(R.id.action1).visibility)
            click(R.id.action2)
        }
        await { shadowOf(main).nextStartedActivity?.component?.shortClassName == ".ui.device.FirmwareUpgradeNActivity" }
    }

    companion object {
        /**
         * With this firmware flag the chain includes the language step; an empty flag skips it.
         */
        const val LANGUAGE_POP_FLAG = "660018GC_Comfort_20230525_ND09_V1.0"
    }
}
