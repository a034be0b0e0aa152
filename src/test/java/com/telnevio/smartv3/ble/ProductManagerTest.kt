/*
 * Pins ProductManager's per-watch decisions: which customize screen and popup layout a watch face
 * type gets, device pictures and bind images by name, support flags and limits, font repair files,
 * backlight time arrays and the name lists. Most tests set BleCache directly through watch(). The
 * ProductManager getters give different results after each such call, so one test can step through
 * several watches in order.
 */
package com.telnevio.smartv3.ble

import android.app.Activity
import android.os.Looper.getMainLooper
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ui.device.DeviceFragment
import com.telnevio.smartv3.ui.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Prefix of the customize screens' class names; the type's number and "Activity" complete each
 * name.
 */
private const val DIAL = "com.telnevio.smartv3.ui.device.dial.old.DialCustomize"

class ProductManagerTest : AppTest() {
    /**
     * Unset fields become empty strings, so each call replaces all four values left by the
     * previous watch.
     */
    private fun watch(name: String, prototype: String = "", flag: String = "", platform: String = "") =
        BleCache.run { mBleName = name; mPrototype = prototype; mFirmwareFlag = flag; mPlatform = platform }

    @Test
    fun dialRowOpensTheCustomizeScreenOfTheWatchFaceType() {
        // Set before the page opens, so its dial row already sees type 10.
        BleCache.mWatchFaceType = 10
        bindWatch("F13")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        val rv = main.findViewById<RecyclerView>(R.id.rv)
        val adapter = rv.adapter as DslAdapter
        // The row is found through the fragment's own dialItem, not by its position.
        val i = adapter.adapterItems.indexOf((main.supportFragmentManager.findFragmentById(R.id.fl_content) as DeviceFragment).dialItem)
        // Bound by hand, so the click goes through the real item view.
        adapter.createViewHolder(rv, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView.performClick()
        assertEquals("${DIAL}10Activity", shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun customizeRoutingAndLayoutFollowTheWatchFaceType() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // watch face type to the N of DialCustomizeNActivity
        mapOf(3 to 3, 6 to 6, 7 to 7, 9 to 9, 16 to 10, 20 to 10, 11 to 11, 12 to 12, 15 to 15, 17 to 17, 18 to 18, 0 to 2).forEach { (type, n) ->
            BleCache.mWatchFaceType = type
            ProductManager.toCustomizeDialActivity(activity)
            assertEquals("$DIAL${n}Activity", shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // An unknown type starts nothing and shows a toast instead.
        BleCache.mWatchFaceType = 99
        ProductManager.toCustomizeDialActivity(activity)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("Coming soon", latestToast())
        // Types 7 and 0 share layout 2, while 12, 6 and 20 map to layouts 3, 6 and 10.
        assertEquals(listOf(R.layout.pop_dial_bg_2, R.layout.pop_dial_bg_2, R.layout.pop_dial_bg_3, R.layout.pop_dial_bg_6, R.layout.pop_dial_bg_10),
            listOf(7, 0, 12, 6, 20).map { BleCache.mWatchFaceType = it; ProductManager.mCustomizeDialLayoutResId })
    }

    @Test
    fun picturesAndNamePrefixes() = ProductManager.run {
        // A supported prefix returns the prefix. For a name without one, the first call returns
        // null and the second returns the name itself.
        assertEquals(listOf("MERCURY_", null, "SPACEFIT_", "R9"), listOf(getSupportDeviceNamePrefix("MERCURY_12AB"),
            getSupportDeviceNamePrefix("Q3"), getDeviceNameIfHasSupportPrefix("SPACEFIT_9"), getDeviceNameIfHasSupportPrefix("R9")))
        // Sets the watch through BleCache and reads the picture that results.
        fun image(n: String, p: String = "", f: String = "") = watch(n, p, f).let { mDeviceImage }
        // A name that is only a prefix maps differently from the same prefix with a suffix, and
        // the firmware flag or the prototype can override the name.
        assertEquals(listOf(R.drawable.sma_q3, R.drawable.sma_f2, R.drawable.sma_w_f2, R.drawable.f6, R.drawable.r10,
            R.drawable.r10, R.drawable.sma_f2, R.drawable.sma_r5, R.drawable.m6),
            listOf(image("MERCURY_12AB"), image("MERCURY_"), image("G-Stayer", f = GEOZON_NEW), image("Smart Watch", "F6"),
                image("Smart Watch", "R9"), image("R11", "R11"), image("Redlemon BT", "SMA-F2R"), image("Redlemon BT", "F2R"),
                image("M-GPS WATCH", "M6C")))
        // A prefix followed by more characters, and an empty name, both get the generic confirm
        // picture.
        assertEquals(listOf(R.drawable.v2_pair, R.drawable.pic_pair_confirm, R.drawable.sma_f2_pair, R.drawable.r9_pair,
            R.drawable.sma_q3_pair, R.drawable.pic_pair_confirm),
            listOf("TX_WA10V1_", "TX_WA10V1_7", "MERCURY_12AB", "PRIMIA_X", "Q3", "").map { getConfirmBindImage(it) })
    }

    @Test
    fun supportFlagsAndLimits() = ProductManager.run {
        // A fixed list; the data keys set next do not change it.
        assertEquals("heart_rate,sleep,weight", mSupportStatusFunction)
        BleCache.mDataKeys = listOf(BleKey.SLEEP.mKey, BleKey.HEART_RATE.mKey)
        assertEquals("heart_rate,sleep,weight", mSupportStatusFunction)
        watch("Q3", "R9"); assertEquals(5, mScheduleMax)
        // One prototype needs no no-disturb read and another one does, with or without the E_LAND
        // flag.
        watch("OT-F2", "SMA-F2R"); assertFalse(mRequireReadNoDisturb)
        watch("GT03", "SMA-R4"); assertTrue(mRequireReadNoDisturb)
        watch("R4", "SMA-R4", E_LAND); assertTrue(mRequireReadNoDisturb)
        watch("F6", "F6", F6_V3_IGNITE_S3, "Realtek"); assertFalse(mSupportLanguageSelect)
        val waze = "B06_SRGD-Lang-to-Waze-Fix-for-bizanles.K56U5280K_65K"
        // With this flag, the platform hides language select unless a prototype is set as in the
        // next line.
        watch("X", "", waze, "Realtek"); assertFalse(mSupportLanguageSelect)
        watch("X", "R10", waze, "Realtek"); assertTrue(mSupportLanguageSelect)
        // A classic address is set only for the two checks that follow, then cleared.
        BleCache.mClassicAddress = "C0:FF:EE:00:00:02"
        watch("X", "", "", "MTK"); assertFalse(mSupportSMSAndCallNotification)
        watch("V8_LE", "", "", "MTK"); assertTrue(mSupportSMSAndCallNotification)
        BleCache.mClassicAddress = ""
        watch("X", "S2"); assertFalse(mSupportSMSAndCallNotification)
        // On one platform only mode 0 is monitored; with no platform, modes 1 and 2 are.
        watch("X", "", "", "Goodix"); assertEquals(listOf(true, false, false), listOf(0, 1, 2).map { isHrMonitoringEnabled(it) })
        watch("X"); assertEquals(listOf(false, true, true), listOf(0, 1, 2).map { isHrMonitoringEnabled(it) })
        // This name and flag give two repair links and require a firmware repair.
        watch("KUMI KU1S", "", KUMI_NEWHRIC); assertEquals(2, mFirmwareRepairUrls.size); assertTrue(mRequireFirmwareRepair)
        // A mHideDigitalPower of 2 hides the power number.
        BleCache.mHideDigitalPower = 2; assertFalse(isShowPowerNum)
        BleCache.mWatchFaceType = 10
        // With face type 10, this name is fixed to type 20.
        watch("F13S"); assertEquals(20, mUseFixWatchFaceType)
    }

    @Test
    fun fontRepairFile() {
        assertEquals(listOf("Y1_Font.bin", "arialuni_U36.bin", "arialuni_U24.bin", "korean_lane.bin", "en_arialuni_U36.bin", "arialuni_U24.bin"),
            listOf("86" to "", "R9" to "R9_ZY", "R9" to "R9_FLS_HR", "LANE" to "", "PRIMIA_" to "", "Q3" to "")
                .map { (n, f) -> watch(n, "", f); ProductManager.mFontRepairFileName })
        // This prototype sets the repair type to 0, yet font repair stays supported.
        watch("LANE", "Q3"); assertEquals(0, ProductManager.mFontRepairType); assertTrue(ProductManager.mSupportFontRepair)
    }

    @Test
    fun eachBacklightArrayStartsAtItsStartValue() {
        // The five watches give start values 0, 3, 3, 8 and 5.
        assertEquals(listOf(0, 3, 3, 8, 5), listOf("SMA-10G" to "MTK", "SMA-F13" to "MTK", "F13J" to "", "" to "MTK", "R9" to "").map { (p, platform) ->
            watch("X", p, "", platform)
            val start = ProductManager.getBackLightStartValue
            // Item i reads Off when start + i is 0 and otherwise that number of seconds, so a
            // start of 3 gives "3 s", "4 s" and so on.
            app.resources.getStringArray(ProductManager.mSupportBackLightTimeArrays).forEachIndexed { i, item ->
                assertEquals("$p $platform", if (start + i == 0) "Off" else "${start + i} s", item)
            }
            start
        })
    }

    @Test
    fun watchNameLists() {
        listOf(GoodixDevices, NordicDevices, RealtekDevices, RealtekSmaDevices, NoShowLanguageSelectPopFirmwareFlag).forEach {
            // Each list function returns a new list, so clearing one result leaves the next call's
            // list full.
            it().clear()
            assertTrue(it().isNotEmpty())
            assertNotSame(it(), it())
        }
        assertEquals(11, NoShowLanguageSelectPopFirmwareFlag().size)
        val support = SupportDevices()
        // SupportDevices is sorted and has no duplicates.
        assertEquals(support.toSet().sorted(), support)
        // Sorting puts lowercase names last, and there are exactly two of them.
        assertEquals(listOf("bfit", "d:smart"), support.dropWhile { !it[0].isLowerCase() })
        // RealtekDevices holds exactly one name twice.
        assertEquals(RealtekDevices().toSet().size + 1, RealtekDevices().size)
        assertTrue(RealtekDevices().containsAll(RealtekSmaDevices()))
        // The same name is listed under two platforms.
        assertTrue("MC11" in NordicDevices() && "MC11" in RealtekDevices())
    }
}
