/*
 * Feeds notifications straight into MyNotificationListenerService with a watch bound and checks
 * which ones become NOTIFICATION commands. post() builds a notification from its arguments,
 * delivers it and reports whether the connector's sent list grew. Each boolean in the assertions
 * is therefore one delivery, taken in order. The last test covers the listener access check and
 * the enabling and disabling of the service component.
 */
package com.telnevio.smartv3.ble

import android.app.ActivityManager
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED as OFF
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED as ON
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleNotification
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.app.MyApplication
import com.telnevio.smartv3.initializer.BleInitializer
import com.telnevio.smartv3.util.MyPreference
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MyNotificationListenerServiceTest : AppTest() {
    private lateinit var service: MyNotificationListenerService

    @Before
    fun start() {
        service = Robolectric.buildService(MyNotificationListenerService::class.java).create().get()
        bindWatch("R9")
    }

    /** Posts a notification and tells whether it reached the watch. */
    private fun post(pkg: String, title: String? = "Ann", text: String = "Hi", id: Int = 1, tag: String? = "t",
                     channel: String = "c", category: String? = null, time: Long = 1234L): Boolean {
        // The big text is always the normal text with Long in front, so an expected "Long Hi"
        // shows that the big text was sent instead of the normal one.
        val n = Notification.Builder(app, channel).setContentTitle(title).setContentText(text).setCategory(category)
            .setStyle(Notification.BigTextStyle().bigText("Long $text")).build()
        val count = BleConnector.mSentCommands.size
        // The time argument is the post time. uid and pid are 0, and there is no group key
        // override.
        service.onNotificationPosted(StatusBarNotification(pkg, pkg, id, tag, 0, 0, n, Process.myUserHandle(), null, time))
        return BleConnector.mSentCommands.size > count
    }

    @Test
    fun postedNotificationReachesTheWatch() {
        // Per-app switches use the key notification_ followed by the package name.
        MyPreference.device.put("notification_com.example.chat", true)
        MyPreference.device.put("notification_com.google.android.gm", true)
        assertTrue(post("com.example.chat") && post("com.google.android.gm"))
        // For the second package the big text replaces the plain text.
        assertEquals(listOf(BleNotification(127, 1234L, "com.example.chat", "Ann", "Hi"),
            BleNotification(127, 1234L, "com.google.android.gm", "Ann", "Long Hi")), sent(BleKey.NOTIFICATION).map { it.mValue })
        assertEquals(BleKeyFlag.UPDATE, sent(BleKey.NOTIFICATION)[0].mFlag)
    }

    @Test
    fun appRulesDropWhatTheyShould() {
        val (gm, yahoo, wa) = listOf("com.google.android.gm", "com.yahoo.mobile.client.android.mail", "com.whatsapp")
        // With no switch on, an unknown package sends nothing.
        assertFalse(post("a.b"))
        // This switch lets unlisted packages through, so the list below shows only the package and
        // content rules.
        MyPreference.device.put("notification_mirror_phone", true)
        // Each value pairs with the post in the same place. Posts 2 and 3 are the same
        // notification at the same time, so the second is dropped. An empty text is dropped (15,
        // 16, 18) except for the package of post 17, and the service category drops post 14.
        assertEquals(listOf(false, true, false, false, true, false, false, true, true, false, true, false, true, false,
            false, false, true, false),
            listOf(post(gm, id = 0), post(gm, time = 5), post(gm, time = 5), post("com.microsoft.office.outlook", id = 2),
                post("com.microsoft.office.outlook"), post(yahoo, tag = null), post(yahoo), post(yahoo, tag = "summary_1"),
                post(wa), post(wa, tag = null), post("com.facebook.orca"), post(wa, tag = null, channel = "x"),
                post(wa, tag = null, channel = "voip_notification"), post("com.facebook.orca", category = "service"),
                post("a.b", title = null, text = ""), post("a.c", title = "null", text = ""), post("org.telegram.messenger", text = ""),
                post("a.d", text = "")))
        // Without a connection nothing is sent.
        BleConnector.unbind()
        assertFalse(post("a.e"))
    }

    @Test
    fun duplicatesCallsAndSmsAreDroppedOnce() {
        MyPreference.device.put("notification_mirror_phone", true)
        // The same notification twice in a row is dropped once; a different package in between
        // lets it through again.
        assertEquals(listOf(true, false, true, true), listOf(post("a.b"), post("a.b"), post("a.c"), post("a.b")))
        // A dropped post with no content doesn't hold back the message that follows it.
        assertEquals(listOf(false, true), listOf(post("a.f", text = ""), post("a.f")))
        Thread.sleep(510)
        assertTrue(post("a.b"))
        BleInitializer.isSmsNotificationReceive = true
        // An SMS received 4 s ago makes the SMS app's notification drop.
        BleInitializer.smsNotificationReceiveTime = System.currentTimeMillis() - 4000
        assertFalse(post("com.android.mms"))
        // Now the SMS is 11 s old: the notification passes and the receive flag is cleared.
        BleInitializer.smsNotificationReceiveTime -= 7000
        assertTrue(post("com.google.android.apps.messaging"))
        assertFalse(BleInitializer.isSmsNotificationReceive)
        assertTrue(post("com.android.mms"))
        BleInitializer.isSendMissedCall = true
        // With the missed-call flag set, the first call app is dropped, the second passes and the
        // flag ends up cleared.
        assertEquals(listOf(false, true, false), listOf(post("com.android.incallui"), post("com.google.android.dialer"),
            post("com.android.incallui", channel = "MiuiTelecomMissedCalls")))
        assertFalse(BleInitializer.isSendMissedCall)
    }

    @Test
    fun accessAndComponentSwitching() = with(MyNotificationListenerService) {
        val me = ComponentName(app, MyNotificationListenerService::class.java)
        val state = { app.packageManager.getComponentEnabledSetting(me) }
        // resetApp emptied the enabled-listeners setting, so access starts off.
        assertFalse(isEnabled(app))
        disable(app)
        // Without access, checkAndReEnable leaves the disabled component off.
        checkAndReEnable(app)
        assertEquals(OFF, state())
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", me.flattenToString())
        assertTrue(isEnabled(app))
        (app as MyApplication).onCreate()
        // The application's onCreate turned the component on once access was granted.
        assertEquals(ON, state())
        disable(app)
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .setServices(listOf(ActivityManager.RunningServiceInfo().apply { service = me }))
        // When the service is listed as running, checkAndReEnable leaves it off.
        checkAndReEnable(app)
        assertEquals(OFF, state())
        reEnable(app)
        assertEquals(ON, state())
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).get()
        toEnable(activity)
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // filterPackage needs an exact, case-sensitive match, and an empty list matches nothing.
        assertEquals(listOf(true, false, false), listOf("a.b", "A.B", "a.").map { filterPackage(it, arrayOf("x", "a.b")) })
        assertFalse(filterPackage("a.b", arrayOf()))
    }
}
