/*
 * Shows the firmware repair URLs from ProductManager as numbered rows. Tapping a row on the
 * Realtek platform stores that URL as a Gson-serialized FirmwareVersion under its class name in
 * the developer preferences, then opens FirmwareRepairRActivity. Any other platform only gets a
 * toast.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bestmafen.androidbase.list.BaseListActivity
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.util.MyPreference
import com.szabh.smable3.component.BleCache
import com.zhy.adapter.abslistview.ViewHolder

class FirmwareRepairModeActivity : BaseListActivity<String>() {

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun layoutId(): Int = R.layout.activity_firmware_repair_mode

    /**
     * The URLs are copied once when the list is built, so later changes to
     * ProductManager.mFirmwareRepairUrls do not show up here.
     */
    override fun initList(): MutableList<String> = ProductManager.mFirmwareRepairUrls.toMutableList()

    override fun itemLayoutId(): Int = R.layout.item_common

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.abh_title_center).setText(R.string.firmware_repair_mode)
    }

    override fun initItem(holder: ViewHolder, item: String, position: Int) {
        // Labels count from 1, so position 0 reads as the repair mode title followed by 1.
        holder.getView<TextView>(com.aiwa.connect.R.id.tv_name).text = getString(R.string.firmware_repair_mode) + " " + (position + 1)
        holder.getView<LinearLayout>(R.id.ll_item_panel).setOnClickListener {
            if (BleCache.mPlatform == "Realtek") {
                // Store the selected repair firmware for the Realtek repair screen
                MyPreference.developer.put(FirmwareVersion::class.java.name, Gson().toJson(FirmwareVersion().apply {
                    fileUrl = item
                    // Keeps the text after the last slash, so "a/b/fw.bin" gives "fw.bin". A URL
                    // with no slash is kept whole, because lastIndexOf returns -1.
                    fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1)
                }))
                startActivity(Intent(this, FirmwareRepairRActivity::class.java))
            } else {
                ToastUtils.showLong(R.string.stay_tuned)
            }
        }
    }

    fun onTitleLeftClick(view: View) {
        finish()
    }
}
