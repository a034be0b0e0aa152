// Stand-in for the BLE scanning library (com.bestmafen.baseble): scans through the platform's
// BluetoothLeScanner for a set time from each search and reports each device that passes the filter
// once per search.
package com.bestmafen.baseble.scanner

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper

abstract class AbsBleScanner {
    protected var mScanDuration = 10
    protected var mScanFilter: BleScanFilter? = null
    protected var mBleScanCallback: BleScanCallback? = null
    protected var isScanning = false

    /** Seconds a scan lasts before it stops by itself. */
    fun setScanDuration(seconds: Int) = apply { mScanDuration = seconds }

    fun setScanFilter(filter: BleScanFilter) = apply { mScanFilter = filter }

    fun setBleScanCallback(callback: BleScanCallback) = apply { mBleScanCallback = callback }

    abstract fun scan(scan: Boolean)

    fun exit() {
        scan(false)
        mBleScanCallback = null
    }
}

@SuppressLint("MissingPermission")
internal class LeScanner(private val mScanMode: ScanMode) : AbsBleScanner() {
    private val mHandler = Handler(Looper.getMainLooper())
    private val mStop = Runnable { scan(false) }
    private val mFound = mutableSetOf<String>()

    private val mScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val address = result.device.address
            if (mFound.contains(address)) return
            val name = result.scanRecord?.deviceName ?: result.device.name ?: ""
            val device = BleDevice(result.device, name, result.rssi)
            if (mScanFilter?.match(device) == false) return
            mFound.add(address)
            mBleScanCallback?.onDeviceFound(device)
        }
    }

    override fun scan(scan: Boolean) {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (scan) {
            if (!adapter.isEnabled) {
                mBleScanCallback?.onBluetoothDisabled()
                return
            }
            // A new search reports every device afresh and lasts its whole time, even while a scan runs.
            mFound.clear()
            mHandler.removeCallbacks(mStop)
            mHandler.postDelayed(mStop, mScanDuration * 1000L)
            if (isScanning) return
            val settings = ScanSettings.Builder().setScanMode(mScanMode.mSettingsMode).build()
            adapter.bluetoothLeScanner?.startScan(null, settings, mScanCallback)
            isScanning = true
            mBleScanCallback?.onScan(true)
        } else {
            if (!isScanning) return
            mHandler.removeCallbacks(mStop)
            if (adapter.isEnabled) adapter.bluetoothLeScanner?.stopScan(mScanCallback)
            isScanning = false
            mBleScanCallback?.onScan(false)
        }
    }
}
