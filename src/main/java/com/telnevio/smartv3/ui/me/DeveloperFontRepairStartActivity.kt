/*
 * Lets a developer choose a file and connect to a nearby BLE device, then opens
 * DeveloperFontRepairRSmaActivity with that file. initView shows the stored signal threshold and
 * starts a search. startSearch checks location permission, then Bluetooth, then GPS, stops at the
 * first one missing, saves the threshold and starts a fresh scan. The scanner keeps only devices
 * whose signal meets that threshold. Tapping a listed device needs a chosen file, stops the scan
 * and connects without binding. The shared connect callback waits two seconds, then starts the
 * next screen with the file text.
 */
package com.telnevio.smartv3.ui.me

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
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
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.LoadPopup
import com.telnevio.smartv3.ui.device.BaseListFunctionActivity
import com.telnevio.smartv3.util.MyPreference
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import com.zhy.adapter.abslistview.ViewHolder

class DeveloperFontRepairStartActivity : BaseListFunctionActivity<BleDevice>() {
    override fun layoutId() = R.layout.activity_developer_test_fontrepair_start
    override fun itemLayoutId() = R.layout.item_device

    private val tvFile by lazy { findViewById<TextView>(R.id.tv_file) }
    private val etSignal by lazy { findViewById<EditText>(R.id.et_signal) }
    /**
     * Created on the first device tap and reused after that. The connect callback dismisses it.
     */
    private var mLoadingPopup: LoadPopup? = null
    /**
     * Holds the delayed launch posted by the connect callback. onDestroy clears it so no launch
     * runs after the activity is gone.
     */
    private val mHandler = Handler()

    /**
     * Registered before any connect can start and removed in onDestroy, so each connection made
     * from this screen reaches the callback.
     */
    override fun init(savedInstanceState: Bundle?) {
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    override fun initView() {
        super.initView()

        // The preference holds a negative value and the field shows its magnitude, so the default
        // -60 appears as 60.
        etSignal.setText((-MyPreference.developer.getInt("DEVELOPER_SIGNAL_VALUE", -60)).toString())

        mListView.setOnItemClickListener { _, _, position, _ ->
            if (tvFile.text.toString().isEmpty()) {
                ToastUtils.showLong("请先选择文件")
                return@setOnItemClickListener
            }

            if (mLoadingPopup == null) mLoadingPopup = LoadPopup(mContext)
            mLoadingPopup?.showAlignBottomContentView()

            val device = mList[position]
            // Stops scanning before the connect so no more devices are added to the list while
            // connecting.
            mScanner.scan(false)
            // Turned back on in onDestroy.
            BleConnector.setNeedBind(false)
            BleConnector.setBleDevice(device).connect(true)
            LogUtils.d("connect new device -> $device")
        }

        startSearch(mListView)
    }

    override fun initList(): MutableList<BleDevice> {
        return mutableListOf()
    }

    override fun initItem(holder: ViewHolder, item: BleDevice, position: Int) {
        holder.setText(com.aiwa.connect.R.id.tv_name, item.mName)
        holder.setText(R.id.tv_address, item.mBluetoothDevice.address)
        // Uses the negated RSSI as the image level, so a device at -72 gets level 72.
        holder.getView<ImageView>(R.id.iv_rssi).setImageLevel(-item.mRssi)
    }

    /**
     * The permission request calls this method again once permission is granted. The Bluetooth and
     * GPS branches return without scanning.
     */
    fun startSearch(view: View) {
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLocationPermission()
            return
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            requestEnableBluetooth()
            return
        }

        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //判断GPS模块是否开启，如果没有则提醒
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationServerRemind()
            return
        }

        // Negates the typed magnitude back before saving, so typing 70 stores -70. An empty field or
        // one that is not a whole number keeps the stored value.
        etSignal.text.toString().toIntOrNull()?.let { MyPreference.developer.put("DEVELOPER_SIGNAL_VALUE", -it) }

        // Clears the previous results so a new search lists only devices found by this scan.
        mList.clear()
        mListAdapter.notifyDataSetChanged()
        mScanner.scan(true)
    }

    fun chooseFile(view: View) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 123)
    }

    fun chooseAssetFile(view: View) {
        val bundle = Bundle()
        bundle.putString("mArg0", "firmware_font")
        bundle.putParcelable("mArg2", null)
        bundle.putSerializable("mArg3", null)
        val intent = Intent(this, DeveloperAssetFilesActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, 123)
    }

    /**
     * requestCode is not checked, so any OK result arrives here. A non-empty "text" extra takes
     * priority; otherwise the returned URI string is shown. With neither, the field keeps its old
     * value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val path = data?.getStringExtra("text")
            if (!TextUtils.isEmpty(path)) {
                this.tvFile.text = path
                return
            }
            val uri = data?.data
            if (uri == null) {
                return
            } else {
                this.tvFile.text = uri.toString()
            }
        }
    }

    /**
     * Clears pending launches and restores binding before the callback is unregistered. The
     * scanner is released last.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        BleConnector.setNeedBind(true)
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
        mScanner.exit()
    }

    /**
     * A plain denial asks again. Any other status shows the permission reminder instead.
     */
    private fun requestLocationPermission() {
        PermissionUtils.permission(PermissionConstants.LOCATION)
            .request2 {
                when (it) {
                    PermissionStatus.GRANTED -> startSearch(mListView)
                    PermissionStatus.DENIED -> requestLocationPermission()
                    else -> permissionRemind()
                }
            }
    }

    private fun requestEnableBluetooth() {
        toActionForResult(BluetoothAdapter.ACTION_REQUEST_ENABLE, 1)
    }

    /**
     * Built lazily on first use, which is the initial startSearch from initView.
     */
    private val mScanner: AbsBleScanner by lazy {
        ScannerFactory.newInstance(scanMode = ScanMode.LOW_LATENCY)
            .setScanDuration(10)
            .setScanFilter(object : BleScanFilter {
                // 只保留信号强于设定值的设备
                override fun match(device: BleDevice): Boolean {
                    // Reads the preference for every device, so a threshold saved by startSearch
                    // takes effect at once. With -60, a device at -55 is kept and one at -70 is
                    // dropped.
                    return device.mRssi >= MyPreference.developer.getInt("DEVELOPER_SIGNAL_VALUE", -60)
                }
            })
            .setBleScanCallback(object : BleScanCallback {
                override fun onBluetoothDisabled() {
                }

                override fun onScan(scan: Boolean) {
                }

                override fun onDeviceFound(device: BleDevice) {
                    // Appended without checking for an existing entry. The list is only cleared
                    // when startSearch runs.
                    mList.add(device)
                    mListAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * After a connect, waits 2000 ms, then dismisses the popup and passes the tvFile text, either
     * a path or a URI string, as "mArg0".
     */
    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onDeviceConnected(device: BluetoothDevice) {
            LogUtils.d("onDeviceConnected -> $device")
            mHandler.postDelayed({
                mLoadingPopup?.dismiss()

                val fileName = this@DeveloperFontRepairStartActivity.tvFile.text.toString()

                val bundle = Bundle()
                bundle.putString("mArg0", fileName)
                bundle.putParcelable("mArg2", null)
                bundle.putSerializable("mArg3", null)
                val intent = Intent(this@DeveloperFontRepairStartActivity, DeveloperFontRepairRSmaActivity::class.java)
                intent.putExtras(bundle)
                this@DeveloperFontRepairStartActivity.startActivity(intent)
            }, 2000)
        }
    }
}
