// Stand-in for the BLE scanning library (com.bestmafen.baseble).
package com.bestmafen.baseble.scanner

import android.bluetooth.le.ScanSettings

enum class ScanMode(val mSettingsMode: Int) {
    LOW_LATENCY(ScanSettings.SCAN_MODE_LOW_LATENCY),
}

interface BleScanFilter {
    fun match(device: BleDevice): Boolean
}

interface BleScanCallback {
    fun onBluetoothDisabled()
    fun onScan(scan: Boolean)
    fun onDeviceFound(device: BleDevice)
}

object ScannerFactory {
    fun newInstance(scanMode: ScanMode): AbsBleScanner = LeScanner(scanMode)
}
