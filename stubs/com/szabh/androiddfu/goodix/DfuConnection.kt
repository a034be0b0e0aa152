// Stand-in for the Goodix DFU connection (com.szabh.androiddfu.goodix): there is no radio. Asked to
// connect, the link to the watch's DFU side steps through its states to READY on the main thread;
// its EasyDfu does the flashing.
package com.szabh.androiddfu.goodix

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.goodix.ble.gr.libdfu.EasyDfu

class DfuConnection(context: Context, device: BluetoothDevice) {

    enum class ConnState { DISCONNECTED, CONNECTING, DISCOVERING_SERVICES, READY, DISCONNECTING }

    private val mHandler = Handler(Looper.getMainLooper())
    private val mState = MutableLiveData<ConnState>()

    /** Has no value until a connection is requested. */
    val connectionState: LiveData<ConnState> = mState

    /** What went wrong with the link; this stand-in's link never fails. */
    val errorInfo: LiveData<String> = MutableLiveData()

    val dfu = EasyDfu()

    fun requestConnect() {
        listOf(ConnState.CONNECTING, ConnState.DISCOVERING_SERVICES, ConnState.READY).forEach {
            mHandler.post { mState.value = it }
        }
    }

    fun requestDisconnect() {
        mHandler.removeCallbacksAndMessages(null)
        listOf(ConnState.DISCONNECTING, ConnState.DISCONNECTED).forEach {
            mHandler.post { mState.value = it }
        }
    }
}
