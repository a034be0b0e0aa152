/*
 * Tests DeviceFragment inside MainActivity on a tall screen. Each test binds a watch through
 * bindWatch and BleCache flags, reads the RecyclerView rows as joined text, clicks rows by their
 * title, and drives popups through ShadowDialog.getLatestDialog. Effects are checked as commands
 * sent to the watch, MyPreference values, started activities and EventBus posts captured by
 * Events. Tests that need the network write a file under tmp and start a BackendStub whose base
 * URL goes into preferences; stopBackend stops it after each test. waitFor polls and advances the
 * main looper while that asynchronous work finishes.
 */
package com.telnevio.smartv3.ui.device

import android.Manifest
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleGirlCareSettings
import com.szabh.smable3.entity.BleNoDisturbSettings
import com.szabh.smable3.entity.BleSchedule
import com.telnevio.backend.BackendStub
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.MyNotificationListenerService
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize2Activity
import com.telnevio.smartv3.ui.main.MainActivity
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.postEvent
import com.telnevio.smartv3.util.timeRangeToText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.io.File
import java.time.Duration
import java.util.Calendar

/** The device page's rows and what their clicks and popups do; a tall screen shows every row. */
@Config(qualifiers = "w360dp-h1800dp")
class DevicePageTest : AppTest() {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Set by open; every row and click helper needs open to run first.
     */
    lateinit var page: DeviceFragment
    private var mBackend: BackendStub? = null
    private val events = Events()
    /**
     * Rows expected with no watch bound; each empty string is a row that shows no text.
     */
    private val unbound = listOf("Tap to pair a watch|Not paired", "", "Do not disturb|Off", "Alarm clock", "", "Backlight|Off", "Raise to wake|On", "")

    /**
     * Registered on the default EventBus by open; records each "unbind" post together with its
     * flag, and each CLASSIC_CONNECT_FLAG post.
     */
    class Events {
        val got = mutableListOf<String>()

        @Subscriber(tag = "unbind")
        fun unbind(e: Boolean) = got.add("unbind $e")

        @Subscriber(tag = "CLASSIC_CONNECT_FLAG")
        fun classic(e: Any) = got.add("classic")
    }

    @After
    fun stopBackend() {
        // Null when the test started no backend.
        mBackend?.stop()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Fails by assertion after 10 s. Each pass sleeps 20 ms so background threads can progress,
     * then moves the looper clock on by 1 s so that delayed main-thread posts run.
     */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    /**
     * The file is written at path under tmp, which is the root the stub serves; a second call
     * would replace mBackend, and then only the later stub is stopped.
     */
    fun backend(path: String, body: String) {
        File(tmp.root, path).apply { parentFile!!.mkdirs() }.writeText(body)
        mBackend = BackendStub(tmp.root).start().also { MyPreference.user.put("API_BASE_URL", it.mBaseUrl) }
    }

    /** Opens the page with a watch that shows most rows: an F6 reporting every optional feature. */
    fun open(bind: Boolean = true) {
        // Registered before the activity is built, so events posted during setup are caught too.
        EventBus.getDefault().register(events)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        page = activity.supportFragmentManager.findFragmentById(R.id.fl_content) as DeviceFragment
        if (bind) bindF6()
    }

    fun bindF6() {
        // Set before bindWatch so that the page built on binding sees every optional feature.
        BleCache.apply { mWatchFaceType = 2; mShowAntiLostSwitch = 1; mSupportDrinkWaterSet = 1; mSupportDateFormatSet = 1 }
        BleCache.apply { mDataKeys = listOf(BleKey.TEMPERATURE.mKey); mAGpsType = 1 }
        bindWatch("F6", "F6", "Realtek")
    }

    /**
     * Only shown TextViews with non-empty text count, collected depth-first so the order follows
     * the layout.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() && v.isShown }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * Idles before returning so that pending adapter updates land before any row is read.
     */
    fun rv(): RecyclerView = page.requireView().findViewById<RecyclerView>(R.id.rv).also { idle() }

    /** The shown rows, top to bottom, as their texts. */
    fun rows() = rv().run { (0 until childCount).map { texts(getChildAt(it)).joinToString("|") } }

    /**
     * single fails if no row has this title or if more than one does.
     */
    fun row(title: Int): View = rv().run {
        (0 until childCount).map { getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_title)?.text == app.getString(title) }
    }

    fun value(title: Int) = row(title).findViewById<TextView>(R.id.tv_value).text.toString()

    fun click(title: Int) = row(title).performClick().also { idle() }

    fun dialog() = ShadowDialog.getLatestDialog()

    fun button(id: Int) = dialog().findViewById<View>(id).performClick().also { idle() }

    fun choices() = dialog().findViewById<ViewGroup>(R.id.ll_choices).run { (0 until childCount).map { getChildAt(it) } }

    /**
     * Returns -1 when no choice is checked.
     */
    fun checked() = choices().indexOfFirst { it.findViewById<CheckBox>(R.id.checkbox).isChecked }

    fun pick(choice: Int) {
        choices()[choice].performClick()
        button(R.id.action2)
    }

    /**
     * Robolectric removes the intent it returns, so each call yields a newer start or null.
     */
    fun started() = shadowOf(page.requireActivity()).nextStartedActivity

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rowsFollowTheBindState() {
        open(bind = false)
        assertEquals(unbound, rows())

        BleCache.putInt(BleKey.BACK_LIGHT, 8)
        BleCache.putInt(BleKey.SEDENTARINESS, 30)
        BleCache.putInt(BleKey.VIBRATION, 3)
        BleCache.putString(BleKey.FIRMWARE_VERSION, "1.2.0")
        MyPreference.device.put("notification_mirror_phone", true)
        // few features, no power number, disconnected, on the platform that inverts HR monitoring
        BleCache.mHideDigitalPower = 1
        bindWatch("OPTIMA", "S2", "Goodix")
        // the page follows the watch (BleInitializer)
        BleConnector.dispatch { it.onSessionStateChange(false) }
        assertEquals(
            listOf(
                "OPTIMA|Disconnected", "", "Do not disturb|Off", "Alarm clock", "Units", "", "Backlight|8 s", "Raise to wake|On",
                "Heart rate monitoring|On", "", "Schedule", "Recordings", "Remote camera", "Firmware version|1.2.0", "Unpair"
            ), rows()
        )

        // After unbinding, the power is no longer hidden and a level of 80 is cached, so the F6
        // header shows "80%".
        BleConnector.unbind()
        idle()
        BleCache.mHideDigitalPower = 0
        BleCache.putInt(BleKey.POWER, 80)
        bindF6()
        assertEquals(
            listOf(
                "F6|Connected|80%", "Watch faces", "Message push|On", "", "Incoming call", "Anti-lost", "Do not disturb|Off",
                "Alarm clock", "Sedentary reminder|30 min", "Drink water reminder|Off", "Units", "Date format", "",
                "Vibration|3 times", "Backlight|8 s", "Raise to wake|On", "Heart rate monitoring|Off", "Temperature monitoring|Off",
                "", "Schedule", "Health care", "Remote camera", "Watch language", "Firmware version|1.2.0", "AGPS update",
                "Sync contacts", "Unpair"
            ), rows()
        )
        savePng(page.requireActivity().window.decorView, "device_page")
    }

    @Test
    fun choiceRowsSendThePickUnderTheirKey() {
        open()
        click(R.string.shock)
        val popup = dialog()
        assertEquals(0, checked())
        pick(2)
        // Choice 2 is sent as value 2 under VIBRATION and shown as "Twice".
        assertEquals(listOf(BleConnector.Command(BleKey.VIBRATION, BleKeyFlag.UPDATE, 2)), sent(BleKey.VIBRATION))
        assertFalse(popup.isShowing)
        assertEquals("Twice", value(R.string.shock))
        click(R.string.shock)
        // The second click reuses the same popup, with the sent choice now checked.
        assertSame(popup, dialog())
        assertEquals(2, checked())
        button(R.id.action1)

        // what differs: the value a choice stands for, and the choice checked first
        click(R.string.sedentariness)
        // Choice 4 is sent as 120 and shown as "2 h"; backlight choice 1 below is sent as 6 and
        // shown as "6 s".
        pick(4)
        click(R.string.backlight)
        pick(1)
        click(R.string.gesture_wake)
        assertEquals(1, checked())
        button(R.id.action1)
        // On Goodix, heart-rate monitoring is inverted: choice 0, "Off", is sent as value 1.
        BleCache.mPlatform = "Goodix"
        click(R.string.hr_monitoring)
        assertEquals(1, checked())
        pick(0)
        assertEquals(listOf(120, 6, 1), listOf(BleKey.SEDENTARINESS, BleKey.BACK_LIGHT, BleKey.HR_MONITORING).map { sent(it).single().mValue })
        assertEquals(listOf("2 h", "6 s", "Off"), listOf(R.string.sedentariness, R.string.backlight, R.string.hr_monitoring).map { value(it) })

        // the watch gone: nothing is sent and the choice stays open
        BleConnector.dispatch { it.onSessionStateChange(false) }
        click(R.string.anti_lost)
        pick(1)
        assertTrue(dialog().isShowing)
        assertTrue(sent(BleKey.ANTI_LOST).isEmpty())
    }

    @Test
    fun noDisturbAsksForTheRangeWhereTheWatchTakesIt() {
        // The stored range is off, from 22:00 to 07:00.
        BleCache.putObject(BleKey.NO_DISTURB_RANGE, BleNoDisturbSettings(0, 22, 0, 7, 0))
        open()
        click(R.string.no_disturb)
        pick(1)
        // Turning it on keeps the stored range and only sets the enabled flag.
        assertEquals(BleNoDisturbSettings(1, 22, 0, 7, 0), sent(BleKey.NO_DISTURB_RANGE).single().mValue)
        assertEquals("On", value(R.string.no_disturb))

        // With this watch name, choosing off sends at once, while choosing on opens a range popup
        // and sends nothing until that popup is confirmed.
        BleCache.mBleName = "TCRD_TBW1"
        click(R.string.no_disturb)
        pick(0)
        click(R.string.no_disturb)
        pick(1)
        assertEquals(2, sent(BleKey.NO_DISTURB_RANGE).size)
        button(R.id.action2)
        // The third command carries the confirmed range, and the row then shows the range instead
        // of "On".
        assertEquals(BleNoDisturbSettings(1, 22, 0, 7, 0), sent(BleKey.NO_DISTURB_RANGE).last().mValue)
        assertEquals(timeRangeToText(22, 0, 7, 0), value(R.string.no_disturb))
    }

    @Test
    fun notificationRowsAskForListenerAccessFirst() {
        open()
        click(R.string.message_push)
        // Without listener access, message push first asks for it, and confirming opens the
        // notification listener settings.
        assertEquals("Allow ${app.getString(R.string.app_name)} to access notifications", dialog().findViewById<TextView>(R.id.tv_title).text)
        button(R.id.action2)
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started().action)
        assertFalse(dialog().isShowing)

        val listener = ComponentName(app, MyNotificationListenerService::class.java).flattenToString()
        // Access is granted by listing this app's listener component in the secure setting.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", listener)
        click(R.string.message_push)
        pick(1)
        assertTrue(MyPreference.device.getBoolean("notification_mirror_phone", false))
        assertEquals("On", value(R.string.message_push))
        click(R.string.incoming_call)
        pick(1)
        // Turning on incoming calls sets the per-app key for both dialer packages.
        assertTrue(listOf("com.android.incallui", "com.google.android.dialer").all { MyPreference.device.getBoolean("notification_$it", false) })
    }

    @Test
    fun pageRowsOpenTheirScreens() {
        open(bind = false)
        rv().getChildAt(0).performClick()
        // Unbound, the header row opens AddDeviceActivity and sets isBindDevice.
        assertEquals(AddDeviceActivity::class.java.name, started().component!!.className)
        assertTrue(page.isBindDevice)

        bindF6()
        rv().getChildAt(0).performClick()
        // Once bound, the header row starts nothing.
        assertNull(started())
        click(R.string.dial)
        assertEquals(DialCustomize2Activity::class.java.name, started().component!!.className)
        click(R.string.alarm_clock)
        assertEquals(AlarmsActivity::class.java.name, started().component!!.className)
        // With the camera granted, remote camera sends CAMERA 1 and opens the capture intent
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(R.string.remote_camera)
        assertEquals(listOf(1), sent(BleKey.CAMERA).map { it.mValue })
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().action)
    }

    @Test
    fun scheduleAndCareRowsSendThePickedDates() {
        BleCache.putObject(BleKey.GIRL_CARE, BleGirlCareSettings(2024, 3, 5))
        open()
        click(R.string.schedule)
        button(R.id.action2)
        // After the date popup is confirmed untouched, choice 2 of the following list becomes an
        // mAdvance of 15, with the year left at the current year.
        pick(2)
        val schedule = sent(BleKey.SCHEDULE).single()
        assertEquals(BleKeyFlag.CREATE, schedule.mFlag)
        assertEquals(listOf(15, Calendar.getInstance().get(Calendar.YEAR)), (schedule.mValue as BleSchedule).run { listOf(mAdvance, mYear) })
        // The created schedule is also stored in the cache.
        assertEquals(listOf(schedule.mValue), BleCache.getList(BleKey.SCHEDULE, BleSchedule::class.java))

        click(R.string.health_care)
        button(R.id.action2)
        // Confirming health care resends the cached settings unchanged.
        assertEquals(BleGirlCareSettings(2024, 3, 5), sent(BleKey.GIRL_CARE).single().mValue)
    }

    @Test
    fun unpairRowUnbindsOnConfirm() {
        open()
        click(R.string.unpair)
        assertEquals("Unpair this watch?", dialog().findViewById<TextView>(R.id.tv_title).text)
        button(R.id.action1)
        // Cancel leaves the watch bound; confirm unbinds it, posts "unbind" with true once and
        // returns the page to the unbound rows.
        assertTrue(BleConnector.isBound())
        click(R.string.unpair)
        button(R.id.action2)
        assertFalse(BleConnector.isBound())
        assertEquals(listOf("unbind true"), events.got)
        assertEquals(unbound, rows())
    }

    @Test
    fun firmwareRowAndItsPopupsLeadToTheUpgrade() {
        // The server offers 2.0.0 and the watch reports 1.0.0, so the row leads straight to
        // FirmwareUpgradeNActivity.
        backend("firmware/latest/F6.json", """{"version":"2.0.0","flag":0}""")
        BleCache.putString(BleKey.FIRMWARE_VERSION, "1.0.0")
        open()
        click(R.string.firmware_version)
        waitFor { started()?.component?.className == FirmwareUpgradeNActivity::class.java.name }

        // the new-version popup: "later" ends it, "confirm" keeps the version and upgrades
        val shown = { ShadowDialog.getShownDialogs().size }
        postEvent("UPDATE_CHECK", 0)
        waitFor { shown() == 1 }
        button(R.id.action1)
        postEvent("UPDATE_CHECK", 0)
        waitFor { shown() == 2 }
        // The stored version is cleared so that the following assertion proves confirm wrote
        // 2.0.0.
        MyPreference.developer.put(FirmwareVersion::class.java.name, "")
        button(R.id.action2)
        assertEquals("2.0.0", Gson().fromJson(MyPreference.developer.getString(FirmwareVersion::class.java.name), FirmwareVersion::class.java).version)
        waitFor { started()?.component?.className == FirmwareUpgradeNActivity::class.java.name }
        // On MTK the same confirm opens FirmwareUpgradeMActivity instead.
        BleCache.mPlatform = "MTK"
        postEvent("UPDATE_CHECK", 0)
        waitFor { shown() == 3 }
        button(R.id.action2)
        assertEquals(FirmwareUpgradeMActivity::class.java.name, started().component!!.className)

        // on first pairing, "later" and "cancel" go on with the steps after it
        LaterUpgradeAction(true, page)()
        LaterUpgradeFallbackAction(true, page)()
        CancelLanguageSetAction(page)()
        // Each action posts one CLASSIC_CONNECT_FLAG after a delay, which the 3 s idle lets
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("classic", "classic", "classic"), events.got)
    }

    @Test
    fun languageRowSetsTheWatchLanguage() {
        backend("language/list/F6.json", """[{"type":1,"name":"English"},{"type":3,"name":"Deutsch"}]""")
        // The cached language 3 matches "Deutsch", the second entry, so choice 1 starts checked.
        BleCache.putInt(BleKey.LANGUAGE, 3)
        open()
        click(R.string.watch_language_set)
        waitFor { dialog() is SingleChoicePopup }
        assertEquals(listOf("English", "Deutsch"), choices().map { texts(it).single() })
        assertEquals(1, checked())
        pick(0)
        // Picking English stores its type, sends 1, opens FontRepairRActivity and later posts one
        // CLASSIC_CONNECT_FLAG.
        assertEquals(1, Gson().fromJson(MyPreference.objectEditor.getString(ExtraPackageData::class.java.name), ExtraPackageData::class.java).type)
        assertEquals(listOf(1), sent(BleKey.LANGUAGE).map { it.mValue })
        assertEquals(FontRepairRActivity::class.java.name, started().component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("classic"), events.got)

        // No list is served for this prototype, and the click still ends in one more recorded
        // event.
        BleCache.mPrototype = "none listed"
        click(R.string.watch_language_set)
        waitFor { events.got.size == 2 }
    }

    /**
     * Answers every query with a single contact, whose name and number fill the first two columns
     * of the requested projection.
     */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(p).apply { addRow(arrayOf("Ann-Marie Lee", "+1 555-0100")) }
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun transferRowsStreamWithProgress() {
        backend("files/agps_1.bin", "AGPS")
        open()
        click(R.string.agps_upgrade)
        waitFor { sent(BleKey.AGPS_FILE).isNotEmpty() }
        assertEquals("AGPS", String(sent(BleKey.AGPS_FILE).single().mValue as ByteArray))
        val agps = page.mAGpsPopup!!
        assertTrue(agps.isShowing)
        // 30 of 120 is 25%.
        BleConnector.dispatch { it.onStreamProgress(true, 0, 120, 30) }
        assertEquals("25%", agps.findViewById<TextView>(R.id.tv_progress).text)
        // A transfer that reaches its total closes the popup.
        BleConnector.dispatch { it.onStreamProgress(true, 0, 120, 120) }
        assertFalse(agps.isShowing)
        // a second transfer starts at 0%
        click(R.string.agps_upgrade)
        waitFor { sent(BleKey.AGPS_FILE).size == 2 }
        // A new transfer starts back at 0% rather than keeping the last value.
        assertEquals("0%", agps.findViewById<TextView>(R.id.tv_progress).text)
        BleConnector.dispatch { it.onStreamProgress(false, 1, 0, 0) }

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        click(R.string.sync_contact)
        // Each field ends in a NUL character, with hyphens and spaces removed: "Ann-Marie Lee"
        // becomes "AnnMarie Lee" and "+1 555-0100" becomes "+15550100".
        assertEquals("AnnMarie Lee\u0000+15550100\u0000", String(sent(BleKey.CONTACT).single().mValue as ByteArray))
        val contacts = page.mSyncContactPopup!!
        assertTrue(contacts.isShowing)
        BleConnector.dispatch { it.onStreamProgress(true, 0, 10, 10) }
        assertFalse(contacts.isShowing)
        click(R.string.sync_contact)
        // Reopening the contacts popup also starts at 0%.
        assertEquals("0%", contacts.findViewById<TextView>(R.id.tv_progress).text)
    }
}
