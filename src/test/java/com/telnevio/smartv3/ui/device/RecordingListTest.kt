/*
 * Robolectric checks of the recordings screen. With a watch bound, opening it sends DEVICE_FILE
 * with READ, and each chunk delivered through onReadDeviceFile is answered with READ_CONTINUE and
 * written to the recording folder, until a chunk with time 0 ends the sync. The list then shows
 * files newest first, with names and dates from the watch time and durations from MediaPlayer, and
 * supports play, stop and swipe-to-delete. Without a watch, it lists files already on disk.
 */
package com.telnevio.smartv3.ui.device

import android.Manifest
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleDeviceFile
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.initializer.getRecordingDir
import com.bestmafen.androidbase.io.MyFile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.util.TimeZone

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordingListTest : AppTest() {
    /**
     * A zero time marks the last, empty chunk and goes with 0 in the second field; all other
     * chunks pass 4.
     */
    private fun chunk(time: Int, offset: Int, bytes: String) =
        BleConnector.dispatch { it.onReadDeviceFile(BleDeviceFile(time, if (time == 0) 0 else 4, offset, bytes.toByteArray())) }

    @Test
    fun syncsListsPlaysAndDeletes() {
        val zone = TimeZone.getDefault()
        // A fixed +09:00 zone makes the formatted names and dates the same on any machine; the
        // finally restores the old zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"))
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Every file reports 65,000 ms, shown as 00:01:05.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(65_000, 0) }
            bindWatch("R9")
            val a = Robolectric.buildActivity(RecordingListActivity::class.java).setup().get()
            assertEquals(listOf(BleKeyFlag.READ), sent(BleKey.DEVICE_FILE).map { it.mFlag })
            // Back is ignored while the sync runs.
            a.onBackPressed()
            assertEquals(false, a.isFinishing)

            // 2024-05-06 07:08:09 and a day later, on the watch's clock; a first chunk starts the file anew.
            chunk(768_294_489, 0, "xx")
            // Offset 0 again, so "xx" is discarded and the file restarts as "RI"; then "FF" at
            // offset 2 gives "RIFF".
            chunk(768_294_489, 0, "RI")
            chunk(768_294_489, 2, "FF")
            chunk(768_380_889, 0, "WAVE")
            chunk(0, 0, "")
            shadowOf(getMainLooper()).idle()
            // One READ_CONTINUE for each of the four data chunks, none for the ending one.
            assertEquals(4, sent(BleKey.DEVICE_FILE).count { it.mFlag == BleKeyFlag.READ_CONTINUE })
            assertEquals(View.GONE, a.findViewById<View>(R.id.ll_loading).visibility)
            // Newest first: the later file holds "WAVE".
            assertEquals(listOf("WAVE", "RIFF"), a.mList.map { it.readText() })
            val rows = (0..1).map { a.mListView.getChildAt(it) as ViewGroup }
            fun text(row: Int, id: Int) = rows[row].findViewById<TextView>(id).text.toString()
            // The name is the yyyyMMddHHmmss of the watch time, and the time column is the
            // duration.
            assertEquals(listOf("20240507070809", "2024-05-07", "00:01:05"), listOf(R.id.tv_name, R.id.tv_date, R.id.tv_time).map { text(0, it) })
            assertEquals("20240506070809", text(1, R.id.tv_name))
            println(savePng(a.window.decorView, "recordings"))

            // Play and stop the newest; its icon shows play again, also once the list changes.
            fun icon() = shadowOf((a.mListView.getChildAt(0) as ViewGroup).findViewById<ImageView>(R.id.btn_play).drawable).createdFromResId
            // Each click runs the main looper so the icon change is applied before it is read.
            fun play() = rows[0].findViewById<View>(R.id.btn_play).performClick().also { shadowOf(getMainLooper()).idle() }
            play()
            assertEquals(R.drawable.icon_playing, icon())
            play()
            assertEquals(R.drawable.icon_play, icon())

            val old = a.mList[1]
            // Swiping left 200 px reveals the row's delete control, its second child; action2
            // confirms the deletion.
            swipe(a.mListView, rows[1], -200f)
            rows[1].getChildAt(1).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.action2).performClick()
            shadowOf(getMainLooper()).idle()
            assertEquals(false, old.exists())
            assertEquals(1, a.mList.size)
            // Removing the other file leaves the newest row showing play.
            assertEquals(R.drawable.icon_play, icon())
            a.onBackPressed()
            assertEquals(true, a.isFinishing)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun withoutWatchListsKeptFilesAndLeaves() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A file written straight into the recording folder, with no watch bound.
        File(getRecordingDir(MyFile), "memo.aac").writeText("x")
        val a = Robolectric.buildActivity(RecordingListActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_data).visibility)
        val row = a.mListView.getChildAt(0)
        // The extension is dropped from the name, and the time reads 00:00:00.
        assertEquals("memo", row.findViewById<TextView>(R.id.tv_name).text)
        assertEquals("00:00:00", row.findViewById<TextView>(R.id.tv_time).text)
        // With no sync running, back leaves at once.
        a.onBackPressed()
        assertEquals(true, a.isFinishing)
    }
}
