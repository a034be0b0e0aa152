/*
 * Checks two network calls against a backend stub that serves files. updateDeviceInfo posts the
 * bound watch's fields and parses the reply into a WatchFace. download streams a file to disk and
 * reports progress on the way. Each test first registers what is served and starts the call, then
 * polls with waitFor until a callback records a result, and only then inspects mBackend.mRequests
 * or the written file. The callbacks assert that they run on the main looper.
 */
package com.telnevio.smartv3.network

import android.os.Looper
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.telnevio.androidnetworklib.method.HttpProgressCallback
import com.telnevio.smartv3.BackendTest
import com.telnevio.smartv3.model.WatchFace
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class NetWorkUtilsTest : BackendTest() {
    @Test
    fun updateDeviceInfoSendsTheWatchAndGetsItsFace() {
        // The served JSON is the reply to the POST, and its internalId is what the callback's
        // WatchFace must carry.
        serve("device/info/P1.json" to """{"internalId":"wf7"}""")
        bindWatch("W", "P1", "Nordic", "C0:FF:EE:00:00:07")
        BleCache.putString(BleKey.FIRMWARE_VERSION, "1.2.3")
        var face: WatchFace? = null
        RequestCommonMethod.updateDeviceInfo(object : GlobalHttpCallback<WatchFace>() {
            override fun onSuccess(result: WatchFace?) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper())
                face = result
            }
        })
        waitFor { face != null }
        assertEquals("wf7", face!!.internalId)
        val request = mBackend.mRequests.single()
        assertEquals("POST device/info", "${request.mMethod} ${request.mPath}")
        // The params are the four bindWatch arguments, the cached firmware version and an empty
        // flag, all sent as strings.
        assertEquals(mapOf("name" to "W", "prototype" to "P1", "flag" to "", "platform" to "Nordic", "version" to "1.2.3",
            "address" to "C0:FF:EE:00:00:07"), request.mParams)
    }

    @Test
    fun downloadReportsProgressThenThePathOrAnError() {
        // Byte values cycle through it.toByte(), so a truncated or reordered copy fails the array
        // comparison below; the assertion also needs this size to produce more than one progress
        // report.
        val bytes = ByteArray(30000) { it.toByte() }
        serve("files/fw.bin" to bytes)
        val events = mutableListOf<Any>()
        val callback = object : HttpProgressCallback<String>() {
            override fun handleProgress(progress: Int) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper())
                events.add(progress)
            }

            override fun handleResponse(result: String) {
                events.add(File(result))
            }

            override fun handleError(error: String) {
                events.add(error)
            }
        }
        val dir = File(mDir.root, "out").path
        NetWorkUtils.download("${mBackend.mBaseUrl}/files/fw.bin", dir, "a.bin", callback)
        // Progress arrives as Ints and the finished path is wrapped as a File, so a File in last
        // place marks completion.
        waitFor { events.lastOrNull() is File }
        val progress = events.dropLast(1).map { it as Int }
        // Progress must be reported more than once, never go down and end at exactly 100.
        assertTrue("$progress", progress.size > 1 && progress == progress.sorted() && progress.last() == 100)
        assertArrayEquals(bytes, (events.last() as File).readBytes())

        events.clear()
        NetWorkUtils.download("${mBackend.mBaseUrl}/files/none.bin", dir, "b.bin", callback)
        waitFor { events.isNotEmpty() }
        // A missing file yields one error string and no progress or path events.
        assertEquals(listOf("java.io.IOException: HTTP 404"), events)
        // The failed download leaves no file behind under the requested name.
        assertEquals(false, File(dir, "b.bin").exists())
    }
}
