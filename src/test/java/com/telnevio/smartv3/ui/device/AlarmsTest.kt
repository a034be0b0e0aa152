/*
 * Tests AlarmsActivity against a simulated watch. Alarms arrive through BleConnector.dispatch or
 * the BleCache, the list renders them, and toggles, deletes and edits are checked through the
 * ALARM commands the activity sends. edit follows the activity-for-result round trip into
 * AlarmEditActivity and back. swipe feeds synthetic touches that open a row's menu. The row
 * helpers index mListView children, so they expect every row to be on screen.
 */
package com.telnevio.smartv3.ui.device

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.bestmafen.androidbase.extension.mDayOfMonth
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleAlarm
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Calendar

/** Drags [row] of [list] by [dx], [dy] px from its right end. */
fun swipe(list: View, row: View, dx: Float, dy: Float = 0f) {
    // The touch starts 20 px inside the row's right edge, at its vertical centre.
    val x = row.width - 20f
    val y = row.top + row.height / 2f
    // The touch goes down, moves half the distance and then the full distance, and lifts at the
    // end point; every event carries time 0.
    listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to .5f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)
        .forEach { (action, f) -> list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x + dx * f, y + dy * f, 0)) }
}

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlarmsTest : AppTest() {
    /**
     * Calendar fields 1, 2 and 5 are YEAR, MONTH (0-based, hence +1) and DAY_OF_MONTH. days shifts
     * the date, so -1 is yesterday; the minute is always 30 and the tag is "Tag" plus the id.
     */
    private fun alarm(id: Int, hour: Int, days: Int = 0, repeat: Int = 0, enabled: Int = 1) =
        Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
            .let { BleAlarm(enabled, repeat, it[1], it[2] + 1, it[5], hour, 30, "Tag$id", id) }

    private fun open() = Robolectric.buildActivity(AlarmsActivity::class.java).setup().get()
    private fun idle() = shadowOf(getMainLooper()).idle()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AlarmsActivity.row(i: Int) = mListView.getChildAt(i) as ViewGroup
    private fun rowText(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** Opens AlarmEditActivity as [a] asked, runs [edit] on it, saves and hands the result back. */
    private fun edit(a: AlarmsActivity, edit: (Activity) -> Unit = {}) {
        val started = shadowOf(a).nextStartedActivityForResult
        val e = Robolectric.buildActivity(AlarmEditActivity::class.java, started.intent).setup().get()
        edit(e)
        (e.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).run { getChildAt(childCount - 1) }.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(e).resultCode)
        // The result is handed back with null data, so the list must pick up the edit without an
        // intent from the editor.
        shadowOf(a).callOnActivityResult(started.requestCode, Activity.RESULT_OK, null)
        idle()
    }

    @Test
    fun readsListsTogglesDeletesAndEdits() {
        bindWatch("SMA-S2", prototype = "S2")
        val a = open()
        assertEquals(listOf(BleKeyFlag.READ), sent(BleKey.ALARM).map { it.mFlag })
        BleConnector.dispatch {
            // Alarm 0 is a past one-off that is on, alarm 1 repeats on two days and alarm 2 is a
            // past one-off that is off.
            it.onReadAlarm(listOf(alarm(0, 6, -1), alarm(1, 7, repeat = 0b1000001), alarm(2, 8, -1, enabled = 0)))
        }
        idle()
        // The past one-off alarm moves to tomorrow; the alarm that is off stays as it is.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.mDayOfMonth
        // Only alarm 0 is re-sent after the initial READ, with its day moved to tomorrow.
        assertEquals(listOf(0 to tomorrow), sent(BleKey.ALARM).drop(1).map { (it.mValue as BleAlarm).run { mId to mDay } })
        assertEquals(listOf("Once", "Mon Sun ", "Once"), (0..2).map { rowText(a.row(it), R.id.tv_repeat) })
        assertEquals("07:30 AM", rowText(a.row(1), R.id.time_view))
        // This tip text comes from an S2 watch with a limit of five alarms.
        assertEquals("You can set up to 5 alarms", a.text(R.id.tv_tip))
        println(savePng(a.window.decorView, "alarms"))

        // A tap on an alarm that is off opens nothing; on one that is on, it opens the editor.
        a.mListView.performItemClick(a.row(2), 2, 0)
        assertEquals(null, shadowOf(a).peekNextStartedActivityForResult())
        a.mListView.performItemClick(a.row(1), 1, 0)
        edit(a) { it.findViewById<EditText>(R.id.et_tag).setText("Gym") }
        assertEquals("Gym", rowText(a.row(1), R.id.tv_tag))

        a.row(1).findViewById<CheckBox>(R.id.check_enabled).performClick()
        // Alarm 1 was on, so the toggle sends it with mEnabled 0.
        assertEquals(1 to 0, (sent(BleKey.ALARM).last().mValue as BleAlarm).run { mId to mEnabled })

        // A vertical drag leaves the menu shut, a swipe opens it; the row goes once the watch confirms.
        swipe(a.mListView, a.row(0), 0f, -200f)
        assertEquals(0, a.row(0).scrollX)
        swipe(a.mListView, a.row(0), -200f)
        // An open menu scrolls the row 72 px, the width of the revealed delete control.
        assertEquals(72, a.row(0).scrollX)
        a.row(0).getChildAt(1).performClick()
        assertEquals(BleKeyFlag.DELETE to 0, sent(BleKey.ALARM).last().run { mFlag to mValue })
        // The row stays in mList until the watch confirms with onAlarmDelete.
        assertEquals(3, a.mList.size)
        BleConnector.dispatch { it.onAlarmDelete(0) }
        assertEquals(listOf(1, 2), a.mList.map { it.mId })

        a.findViewById<View>(R.id.btn_bottom).performClick()
        edit(a)
        assertEquals(BleKeyFlag.CREATE, sent(BleKey.ALARM).last().mFlag)
        // The new alarm takes id 0, freed by the deletion, and is appended at the end.
        assertEquals(listOf(1, 2, 0), a.mList.map { it.mId })
        BleConnector.dispatch { it.onAlarmAdd(alarm(3, 9, 1)); it.onAlarmAdd(alarm(4, 9, 1)) }
        // The two added alarms bring the count to five, which disables the add button.
        assertEquals(false, a.findViewById<View>(R.id.btn_bottom).isEnabled)
    }

    @Test
    fun cacheWithoutReadTurnsPastOneOffAlarmsOffAndKeepsTheMax() {
        // Six cached alarms: id 0 is yesterday's, and the others fall on tomorrow.
        BleCache.putList(BleKey.ALARM, (0..5).map { alarm(it, 7, if (it == 0) -1 else 1) })
        bindWatch("Q3", prototype = "SMA-Q3")
        val a = open()
        // No READ is sent. Only alarm 0 goes out, as an UPDATE that turns it off.
        assertEquals(listOf(BleKeyFlag.UPDATE to 0), sent(BleKey.ALARM).map { it.mFlag to (it.mValue as BleAlarm).mEnabled })
        // Both the list and the cache are cut to the maximum of five.
        assertEquals(5, a.mList.size)
        assertEquals(5, BleCache.getList(BleKey.ALARM, BleAlarm::class.java).size)
        assertEquals(false, a.findViewById<View>(R.id.btn_bottom).isEnabled)

        // A row shown again for the alarm that is off leaves the alarm it showed before alone.
        a.mListAdapter.getView(0, a.row(2).getChildAt(0), a.mListView)
        assertEquals(1, sent(BleKey.ALARM).size)

        // Offline, a toggle springs back.
        BleConnector.closeConnection(true)
        idle()
        // With the watch disconnected, clicking the checkbox leaves it checked.
        a.row(1).findViewById<CheckBox>(R.id.check_enabled).run { performClick(); assertEquals(true, isChecked) }
    }
}
