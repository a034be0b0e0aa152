/*
 * Scans for nearby watches and lists those whose name is in SupportDevices or has a prefix
 * ProductManager recognizes. A search first makes sure of location permission, Bluetooth and GPS.
 * Tapping a row stops the scan, shows a pairing confirmation and connects to the device. The SDK
 * callback registered in init then closes the confirmation. On success it finishes with RESULT_OK;
 * otherwise it toasts and leaves the list open. onDestroy undoes the registration, the popup and
 * the scanner.
 */
package com.telnevio.smartv3.ui.device

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bestmafen.androidbase.extension.PermissionStatus
import com.bestmafen.androidbase.extension.request2
import com.bestmafen.androidbase.extension.toActionForResult
import com.bestmafen.baseble.scanner.AbsBleScanner
import com.bestmafen.baseble.scanner.BleDevice
import com.bestmafen.baseble.scanner.BleScanCallback
import com.bestmafen.baseble.scanner.BleScanFilter
import com.bestmafen.baseble.scanner.ScanMode
import com.bestmafen.baseble.scanner.ScannerFactory
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ble.SupportDevices
import com.telnevio.smartv3.pop.PairConfirmPopup
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import com.szabh.smable3.entity.BleDeviceInfo
import com.zhy.adapter.abslistview.ViewHolder

/**
 * Lists the supported watches nearby; a tap binds one and returns RESULT_OK once the watch confirms.
 */
class AddDeviceActivity : BaseListFunctionActivity<BleDevice>() {
    override fun layoutId() = R.layout.activity_add_device
    override fun itemLayoutId() = R.layout.item_device

    /**
     * Doubles as the list's empty view, showing "searching" or "none found" as the scan starts and
     * stops.
     */
    private val tvEmpty by lazy { findViewById<TextView>(R.id.empty) }
    private val mSupportDevices by lazy { SupportDevices() }
    private var mPairConfirmPopup: PairConfirmPopup? = null

    override fun init(savedInstanceState: Bundle?) {
        // The registration lasts until onDestroy removes it.
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.add_device)
        mListView.emptyView = tvEmpty

        mListView.setOnItemClickListener { _, _, position, _ ->
            val device = mList[position]
            // The scan is stopped before connecting, and nothing restarts it after a failed
            // pairing.
            mScanner.scan(false)
            mPairConfirmPopup = PairConfirmPopup(this).apply {
                iv.setImageResource(ProductManager.getConfirmBindImage(device.mName))
                mOnCancelListener = {
                    BleConnector.unbind()
                    dismiss()
                }
                showAlignBottomContentView()
            }
            // The popup is already showing when the connection starts, so a fast confirmation can
            // dismiss it.
            BleConnector.setBleDevice(device).connect(true)
        }

        startSearch(mListView)
    }

    override fun initList(): MutableList<BleDevice> = mutableListOf()

    override fun initItem(holder: ViewHolder, item: BleDevice, position: Int) {
        holder.setText(R.id.tv_name, item.mName)
        holder.setText(R.id.tv_address, item.mBluetoothDevice.address)
        // RSSI is negative dBm, so -60 becomes level 60 for the drawable to pick an image from.
        holder.getView<ImageView>(R.id.iv_rssi).setImageLevel(-item.mRssi)
    }

    fun startSearch(view: View) {
        // Each missing condition starts its own prompt and returns. The permission path calls back
        // here once the permission is granted.
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLocationPermission()
            return
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            toActionForResult(BluetoothAdapter.ACTION_REQUEST_ENABLE, 1)
            return
        }

        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationServerRemind()
            return
        }

        // A running scan would not report the devices it has already found again.
        mScanner.scan(false)
        // Old results are cleared so the list shows only devices from this scan.
        mList.clear()
        mListAdapter.notifyDataSetChanged()
        mScanner.scan(true)
    }

    fun onTitleLeftClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        BleConnector.removeHandleCallback(mBleHandleCallback)
        // A dialog still showing when its activity is destroyed would leak its window.
        mPairConfirmPopup?.dismiss()
        super.onDestroy()
        // The scanner is lazy, so this creates it if no search ever ran.
        mScanner.exit()
    }

    private fun requestLocationPermission() {
        PermissionUtils.permission(PermissionConstants.LOCATION)
            .request2 {
                when (it) {
                    PermissionStatus.GRANTED -> startSearch(mListView)
                    // A plain denial asks again at once. Any other status falls through to
                    // permissionRemind.
                    PermissionStatus.DENIED -> requestLocationPermission()
                    else -> permissionRemind()
                }
            }
    }

    private val mScanner: AbsBleScanner by lazy {
        ScannerFactory.newInstance(scanMode = ScanMode.LOW_LATENCY)
            .setScanDuration(10)
            .setScanFilter(object : BleScanFilter {
                // A name counts if it is listed exactly or if ProductManager finds a known prefix
                // for it.
                override fun match(device: BleDevice): Boolean =
                    mSupportDevices.contains(device.mName) ||
                        ProductManager.getSupportDeviceNamePrefix(device.mName) != null
            })
            .setBleScanCallback(object : BleScanCallback {
                override fun onBluetoothDisabled() {
                }

                override fun onScan(scan: Boolean) {
                    tvEmpty.setText(if (scan) R.string.searching_watch else R.string.no_watch_found)
                }

                override fun onDeviceFound(device: BleDevice) {
                    // Each found device is appended as it arrives; this code does not check for a
                    // repeat.
                    mList.add(device)
                    mListAdapter.notifyDataSetChanged()
                }
            })
    }

    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) {
            // The confirmation closes whether binding succeeded or not.
            mPairConfirmPopup?.dismiss()
            if (status) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtils.showLong(R.string.pair_failed)
            }
        }
    }
}
