// Stand-in for the BLE scanning library (com.bestmafen.baseble): a watch found by a scan.
package com.bestmafen.baseble.scanner

import android.bluetooth.BluetoothDevice

data class BleDevice(val mBluetoothDevice: BluetoothDevice, val mName: String, val mRssi: Int)
