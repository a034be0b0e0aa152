// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): there is no radio. It reads the file the
// config names and "sends" it in chunks, one chunk per main-thread message, reporting its state,
// progress, completion and errors to the callback on the main thread.
package com.realsil.sdk.dfu.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.Throughput
import java.io.File
import java.io.IOException
import java.io.InputStream

abstract class DfuAdapter {
    open class DfuHelperCallback {
        /** [STATE_READY] once initialized, [STATE_ABORTED] when a running flash is aborted. */
        open fun onStateChanged(state: Int) {}

        /** [ERROR_TYPE_FILE]: the file can't be read. */
        open fun onError(type: Int, code: Int) {}

        /** [PROCESS_STATE_DONE] once the whole file is sent. */
        open fun onProcessStateChanged(state: Int, throughput: Throughput?) {}

        open fun onProgressChanged(progressInfo: DfuProgressInfo) {}
    }

    companion object {
        const val STATE_READY = 258
        const val STATE_ABORTED = 4097
        const val PROCESS_STATE_DONE = 258
        const val ERROR_TYPE_FILE = 1
    }
}

class GattDfuAdapter private constructor() : DfuAdapter() {
    private val mHandler = Handler(Looper.getMainLooper())
    private var mCallback: DfuHelperCallback? = null
    private var mInput: InputStream? = null

    fun initialize(callback: DfuHelperCallback) {
        mCallback = callback
        mHandler.post { mCallback?.onStateChanged(STATE_READY) }
    }

    fun startOtaProcess(config: DfuConfig) {
        val file = File(config.mFilePath)
        val input = try {
            file.inputStream()
        } catch (e: IOException) {
            mHandler.post { mCallback?.onError(ERROR_TYPE_FILE, 0) }
            return
        }
        mInput = input
        val buffer = ByteArray(CHUNK_SIZE)
        var sent = 0L
        mHandler.post(object : Runnable {
            override fun run() {
                val count = try {
                    input.read(buffer)
                } catch (e: IOException) {
                    stop()
                    mCallback?.onError(ERROR_TYPE_FILE, 0)
                    return
                }
                if (count > 0) {
                    sent += count
                    mCallback?.onProgressChanged(DfuProgressInfo((sent * 100 / file.length()).toInt()))
                    mHandler.post(this)
                } else {
                    stop()
                    mCallback?.onProcessStateChanged(PROCESS_STATE_DONE, null)
                }
            }
        })
    }

    fun abort() {
        if (mInput == null) return
        stop()
        mCallback?.onStateChanged(STATE_ABORTED)
    }

    /** Stops any flash and drops the callback. */
    fun close() {
        stop()
        mCallback = null
    }

    private fun stop() {
        mHandler.removeCallbacksAndMessages(null)
        mInput?.close()
        mInput = null
    }

    companion object {
        private const val CHUNK_SIZE = 244

        /** One adapter for each caller. */
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context) = GattDfuAdapter()
    }
}
