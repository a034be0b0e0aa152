// Stand-in for the fast firmware flashing library (com.goodix.ble.gr.toolbox.app.libfastdfu): there
// is no radio. It reads the whole image at once and reports start, erase, progress per 4 KB and
// completion (or an error for an empty or unreadable image) on the main thread.
package com.goodix.ble.gr.toolbox.app.libfastdfu

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.InputStream

class FastDfu {
    private var mListener: FastDfuProgressCallback? = null

    fun setListener(listener: FastDfuProgressCallback?) {
        mListener = listener
    }

    /** Reads [inputStream] before it returns: the caller may close it right after. */
    @Suppress("UNUSED_PARAMETER")
    fun startDfu(context: Context, device: BluetoothDevice, inputStream: InputStream) {
        mDevice = device
        val image = try {
            inputStream.readBytes()
        } catch (e: Exception) {
            null
        }
        Handler(Looper.getMainLooper()).post {
            val listener = mListener ?: return@post
            if (image == null || image.isEmpty()) {
                listener.onDfuError(1, if (image == null) "unreadable image" else "empty image", null)
                return@post
            }
            listener.onDfuStart()
            val sectors = (image.size + SECTOR - 1) / SECTOR
            listener.onDfuErase(sectors)
            for (i in 1..sectors) listener.onDfuProgress((minOf(i * SECTOR, image.size) * 100L / image.size).toInt())
            listener.onDfuComplete()
        }
    }

    companion object {
        private const val SECTOR = 4096

        /** The watch the latest flash was started on. */
        var mDevice: BluetoothDevice? = null
    }
}
