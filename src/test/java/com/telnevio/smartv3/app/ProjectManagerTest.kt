/*
 * Checks ProjectManager's start-up seeding of settings, its help page links, login routing, the
 * third-party login rows and the device page entries that depend on the watch. settings() reads
 * seven stored values in a fixed order, so each assertion compares them as one list.
 */
package com.telnevio.smartv3.app

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.szabh.smable3.component.BleCache
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.ui.main.MainActivity
import com.telnevio.smartv3.util.MyPreference
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ProjectManagerTest : AppTest() {
    private fun settings() = MyPreference.run {
        listOf(default.getBoolean("LOCATION_WHERE", true), default.getInt("SELECT_THEME"), user.getString("API_BASE_URL"),
            user.getBoolean("DEVICE_DATA_AUTO_SYNC", false), user.getInt("WEATHER_REALTIME_INTERVAL"),
            device.getBoolean("notification_com.whatsapp", false), device.getBoolean("notification_com.netflix.mediaclient", false))
    }

    @Test
    fun startSeedsMissingSettingsAndKeepsTheUsers() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first start seeds every value. LOCATION_WHERE is read with a default of true but
        // comes back false, which shows the start wrote it.
        assertEquals(listOf(false, 1, "https://api.backend.example/kotlinweb", true, 2, true, true), settings())
        MyPreference.run {
            default.put("LOCATION_WHERE", true)
            default.put("SELECT_THEME", 3)
            user.put("API_BASE_URL", "https://my.example")
            user.put("DEVICE_DATA_AUTO_SYNC", false)
            user.put("WEATHER_REALTIME_INTERVAL", 5)
            device.put("notification_com.whatsapp", false)
        }
        // A second start after six user changes keeps five of them. WEATHER_REALTIME_INTERVAL goes
        // from 5 back to 2, so the start writes that value every time.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(listOf(true, 3, "https://my.example", false, 2, false, true), settings())
        // Replaces the stored theme 3 with 1.
        ProjectManager.defaultForciblySetTheme()
        assertEquals(1, MyPreference.default.getInt("SELECT_THEME"))
    }

    @Test
    fun linkPagesLoginAndEntries() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pages = listOf(ProjectManager::toPrivacyInfoActivity, ProjectManager::toHelpActivity, ProjectManager::toBindHelpActivity,
            ProjectManager::toNotificationHelpActivity, ProjectManager::toFaqActivity).map {
            // nextStartedActivity removes the intent it returns, so each read gets the page that
            // was just opened.
            it(activity)
            shadowOf(activity).nextStartedActivity.dataString
        }
        assertEquals(listOf("privacy", "index", "device_bind", "message_help", "FAQ")
            .map { "https://api.backend.example/web/help/webs/$it.html?app=Watch-Companion&isDarkMode=true" }, pages)
        ProjectManager.loginSuccessToNextActivity(activity)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Of the six rows, only the fourth and the sixth end up visible.
        val rows = List(6) { RelativeLayout(activity) }
        ProjectManager.setThirdPartyLoginSupport(rows[0], rows[1], rows[2], rows[3], rows[4], rows[5])
        assertEquals(listOf(false, false, false, true, false, true), rows.map { it.visibility == View.VISIBLE })
    }

    @Test
    fun entriesFollowTheWatch() = ProjectManager.run {
        val entries = { listOf(isShowFaq(), isShowDialItem(), isShowLanguage(), isShowHealthCare(), isShowRecordItem(), isShowDateFormatItem()) }
        // The entries depend on the watch name, the prototype and the date-format support flag
        // held in BleCache.
        BleCache.run { mBleName = "R6 Pro"; mPrototype = "F6"; mSupportDateFormatSet = 1 }
        assertEquals(listOf(true, false, true, true, false, true), entries())
        BleCache.run { mBleName = "OPTIMA"; mPrototype = ""; mSupportDateFormatSet = 0 }
        assertEquals(listOf(true, true, false, false, true, false), entries())
        // Changing the name alone is enough to hide the FAQ entry.
        BleCache.mBleName = "OT-F2"
        assertFalse(isShowFaq())
    }
}
