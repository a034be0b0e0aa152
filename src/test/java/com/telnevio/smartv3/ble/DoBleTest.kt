/*
 * Checks that doBle runs its block only while a watch is connected. Also provides latestToast,
 * which the ble tests use to read toast text.
 */
package com.telnevio.smartv3.ble

import android.os.Looper.getMainLooper
import android.widget.TextView
import com.telnevio.smartv3.AppTest
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DoBleTest : AppTest() {
    @Test
    fun runsOnlyWhileTheWatchIsConnected() {
        var runs = 0
        assertFalse(doBle { runs++ })
        assertEquals("The watch is not connected", latestToast())
        bindWatch("R9")
        assertTrue(doBle { runs++ })
        assertEquals(1, runs)
    }
}

/** The text of the last ToastUtils toast. */
fun latestToast(): String {
    // Pending main-looper work runs first, so a toast posted there is counted. The !! calls throw
    // when there is no toast.
    shadowOf(getMainLooper()).idle()
    return ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()
}
