/*
 * Gives every Robolectric test a fresh app. resetApp empties the preferences, the notification
 * access setting, the watch connection, the BleCache fields and the EventBus subscribers, then
 * reruns BleInitializer so that only the app's own handlers are attached. Tests then act as the
 * watch with bindWatch, read outgoing commands with sent and capture views with savePng.
 */
package com.telnevio.smartv3

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleDeviceInfo
import com.telnevio.smartv3.initializer.BleInitializer
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.simple.eventbus.EventBus
import java.io.File

/**
 * Base of the app's tests: every test starts with empty stores, no watch and only the app's own
 * listeners.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetApp() {
        // Every named SPUtils store the app uses is emptied, so no setting carries over from one
        // test to the next.
        listOf("default", "user", "device", "developer", "objectEditor", "BleCache").forEach { SPUtils.getInstance(it).clear() }
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "")
        // Callbacks are dropped before the unbind, so the disconnect reaches no handler left from
        // an earlier test.
        BleConnector.mHandleCallbacks.clear()
        BleConnector.unbind()
        shadowOf(getMainLooper()).idle() // the closed session is reported
        // Cleared after the looper has run, so the list starts empty once the unbind's work is
        // done.
        BleConnector.mSentCommands.clear()
        BleCache.apply {
            mBleName = ""; mPrototype = ""; mFirmwareFlag = ""; mPlatform = ""; mDataKeys = listOf()
            mClassicAddress = ""; mDfuAddress = ""; mWatchFaceType = 0; mWfInternalId = ""; mAGpsType = 0
            mHideDigitalPower = 0; mShowAntiLostSwitch = 0; mSupportDateFormatSet = 0
            mSupportTemperatureUnitSet = 0; mSupportDrinkWaterSet = 0
        }
        // The subscriber map is private, so reflection is the only way to drop every registration.
        EventBus::class.java.getDeclaredField("mSubscribers").run {
            isAccessible = true
            (get(EventBus.getDefault()) as MutableMap<*, *>).clear()
        }
        // Must come last: it attaches the app's handlers to the connector and the bus that were
        // just emptied.
        BleInitializer.init(app)
    }

    /** The watch's side: a watch named [name] connects and confirms the binding. */
    fun bindWatch(name: String, prototype: String = "", platform: String = "", address: String = "C0:FF:EE:00:00:01") {
        BleCache.mPrototype = prototype
        BleCache.mPlatform = platform
        // The connection comes first, then a confirmed identity (true), so the handlers see a
        // watch that is both connected and bound.
        BleConnector.dispatch { it.onDeviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)) }
        BleConnector.dispatch { it.onIdentityCreate(true, BleDeviceInfo(address, name)) }
    }

    /** The commands sent to the watch under [key]. */
    fun sent(key: BleKey) = BleConnector.mSentCommands.filter { it.mKey == key }

    /** Draws [view] as it is laid out into build-dir/<name>.png. */
    fun savePng(view: View, name: String): File {
        // The view must already be measured; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Written to the folder named by the app.outDir property, or to target when the property
        // is unset.
        return File(System.getProperty("app.outDir", "target"), "$name.png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
