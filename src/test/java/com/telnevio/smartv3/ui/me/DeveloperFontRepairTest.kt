/*
 * Drives the developer font-repair flow under Robolectric, setting radios through shadows, pushing
 * scan results into every registered LE scan callback and clicking buttons by their visible text.
 * The main test searches under a signal threshold, picks an asset through the picker activity,
 * taps a listed watch, fakes the connect and builds the repair activity, which must copy the asset
 * into the cache dir. The second test checks what blocks the flow: Bluetooth off, location off and
 * no file chosen.
 */
package com.telnevio.smartv3.ui.me

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.bestmafen.androidbase.io.MyFile
import com.szabh.smable3.component.BleConnector
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.initializer.getCacheDir
import com.telnevio.smartv3.util.MyPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class DeveloperFontRepairTest : AppTest() {
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()

    private fun setRadio(bluetooth: Boolean, gps: Boolean) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(bluetooth)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
    }

    /**
     * findViewsWithText collects views whose text contains the label and the first is clicked; an
     * empty result throws, which fails the test.
     */
    private fun Activity.click(text: Int) =
        ArrayList<View>().also { window.decorView.findViewsWithText(it, getString(text), View.FIND_VIEWS_WITH_TEXT) }[0].performClick()

    /** The radio hears a watch at [rssi] dBm. */
    private fun hear(address: String, rssi: Int) = shadowOf(adapter.bluetoothLeScanner).scanCallbacks
        .forEach { it.onScanResult(1, ScanResult(adapter.getRemoteDevice(address), null, rssi, 0)) }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the screen is fully showing
     * on return.
     */
    private fun start() = Robolectric.buildActivity(DeveloperFontRepairStartActivity::class.java).setup().get()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun flashesTheChosenFileToTheWatchTapped() {
        setRadio(bluetooth = true, gps = true)
        val a = start()
        val signal = a.findViewById<EditText>(R.id.et_signal)
        assertEquals("60", signal.text.toString())
        hear("C0:FF:EE:00:00:01", -55)
        signal.setText("70")
        // 9 s is one short of the 10 s search, so the click below lands while that search still
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        // a new search while the first runs lists the watches still heard again, for its whole 10 s
        a.click(R.string.search)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        // Typing 70 stored -70: the field holds the strength without its minus sign.
        assertEquals(-70, MyPreference.developer.getInt("DEVELOPER_SIGNAL_VALUE"))
        hear("C0:FF:EE:00:00:01", -65)
        hear("C0:FF:EE:00:00:02", -71)
        val list = a.findViewById<ListView>(android.R.id.list)
        // One row: 01 at -65 passes the -70 threshold, while 02 at -71 falls below it.
        assertEquals(1, list.adapter.count)

        a.click(R.string.choose_asset_file)
        // nextStartedActivity takes the intent off the queue; it is reused both to build the
        // picker and to match the result handed back.
        val request = shadowOf(a).nextStartedActivity
        assertEquals("firmware_font", request.getStringExtra("mArg0"))
        val files = Robolectric.buildActivity(DeveloperAssetFilesActivity::class.java, request).setup().get()
        files.findViewById<ListView>(android.R.id.list).performItemClick(null, 0, 0)
        val picked = shadowOf(files).resultIntent
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, picked)
        // The expected path is the folder plus the first name assets.list gives; [0] throws if the
        // folder is empty.
        val path = "firmware_font/" + app.assets.list("firmware_font")!![0]
        assertEquals(path, a.findViewById<TextView>(R.id.tv_file).text.toString())
        shadowOf(Looper.getMainLooper()).idle()
        println("screen: " + savePng(a.window.decorView, "font_repair_start"))

        list.performItemClick(null, 0, 0)
        assertEquals("C0:FF:EE:00:00:01", BleConnector.mBleDevice!!.mBluetoothDevice.address)
        BleConnector.dispatch { it.onDeviceConnected(adapter.getRemoteDevice("C0:FF:EE:00:00:01")) }
        // 1999 ms with nothing started, then 1 ms more, pins the delay before the repair screen
        // opens at exactly 2 s after connecting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999))
        assertNull(shadowOf(a).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        val open = shadowOf(a).nextStartedActivity
        assertEquals(path, open.getStringExtra("mArg0"))

        val repair = Robolectric.buildActivity(DeveloperFontRepairRSmaActivity::class.java, open).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(repair.isFinishing)
        val copy = File(MyFile.getCacheDir(), path.substringAfter('/'))
        // The copy keeps only the file name; the bytes become lists because assertEquals on two
        // arrays compares identity.
        assertEquals(app.assets.open(path).readBytes().toList(), copy.readBytes().toList())
    }

    @Test
    fun asksForBluetoothAndGpsAndAFile() {
        setRadio(bluetooth = false, gps = false)
        val a = start()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).nextStartedActivityForResult.intent.action)

        shadowOf(adapter).setEnabled(true)
        a.click(R.string.search)
        val remind = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text
        assertEquals(a.getString(R.string.location_server_remind), remind.toString())
        // Bluetooth is on but GPS is off: search shows the location reminder and registers no scan
        // callback.
        assertTrue(shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty())

        setRadio(bluetooth = true, gps = true)
        // An empty signal field keeps the stored threshold.
        a.findViewById<EditText>(R.id.et_signal).setText("")
        a.click(R.string.search)
        // The -60 default also passes when nothing is stored, so this checks only that no other
        // value was written.
        assertEquals(-60, MyPreference.developer.getInt("DEVELOPER_SIGNAL_VALUE", -60))
        hear("C0:FF:EE:00:00:01", -50)
        a.findViewById<ListView>(android.R.id.list).performItemClick(null, 0, 0)
        // A watch at -50 passes the threshold, yet tapping it connects nothing, since no file was
        // chosen.
        assertNull(BleConnector.mBleDevice)
    }
}
