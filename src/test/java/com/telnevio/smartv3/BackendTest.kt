/*
 * Adds a local HTTP backend to AppTest. serve writes files into a per-test temporary folder,
 * starts BackendStub on that folder and points API_BASE_URL at it. waitFor lets background
 * requests finish while the main looper keeps running.
 */
package com.telnevio.smartv3

import android.os.Looper
import com.telnevio.backend.BackendStub
import com.telnevio.smartv3.util.MyPreference
import org.junit.After
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A test against the backend stand-in, which serves files the test writes. */
abstract class BackendTest : AppTest() {
    @get:Rule
    val mDir = TemporaryFolder()
    lateinit var mBackend: BackendStub

    /** Serves [files] (path to text or bytes) and points the app at the stand-in. */
    fun serve(vararg files: Pair<String, Any>) {
        // Parent folders are created, so nested paths such as firmware/latest/P1.json work. A
        // ByteArray is written raw and anything else as its text.
        files.forEach { (path, content) ->
            File(mDir.root, path).apply { parentFile!!.mkdirs() }
                .run { if (content is ByteArray) writeBytes(content) else writeText("$content") }
        }
        mBackend = BackendStub(mDir.root).start()
        MyPreference.user.put("API_BASE_URL", mBackend.mBaseUrl)
    }

    @After
    fun stopBackend() {
        // Tests that never call serve have no backend to stop.
        if (::mBackend.isInitialized) mBackend.stop()
    }

    /** Runs the main looper until [done] holds; background work needs it. */
    fun waitFor(done: () -> Boolean) {
        // Gives up after 10 s, checking every 10 ms, and check throws "timed out".
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
