/*
 * Binds the header row of the device page from BleConnector's bind and connection state and from
 * values in BleCache. Every bind reads these again, so the row changes only when the list binds it
 * again. While no watch is bound, the name and state show pairing prompts instead.
 */
package com.telnevio.smartv3.ui.device.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.angcyo.dsladapter.DslViewHolder
import com.bestmafen.androidbase.dsl.BaseDslItem
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector

/** The watch at the top of the page: its picture, name, state and power; always shown. */
class InfoItem : BaseDslItem() {
    init {
        itemLayoutId = R.layout.item_device_info
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int) {
        val context = itemHolder.itemView.context
        val bound = BleConnector.isBound()
        itemHolder.v<ImageView>(R.id.iv_device)?.setImageResource(ProductManager.mDeviceImage)
        // When unbound, a tap-to-pair prompt replaces the cached name.
        itemHolder.v<TextView>(R.id.tv_name)?.text = if (bound) BleCache.mBleName else context.getString(R.string.tap_to_pair)
        itemHolder.v<TextView>(R.id.tv_state)?.setText(
            when {
                !bound -> R.string.state_unbound
                BleConnector.isAvailable() -> R.string.state_connected
                else -> R.string.state_disconnected
            }
        )
        itemHolder.v<TextView>(R.id.tv_power)?.apply {
            // The power text is always filled, but it stays hidden unless a watch is bound and the
            // product shows a power figure.
            visibility = if (bound && ProductManager.isShowPowerNum) View.VISIBLE else View.GONE
            text = context.getString(R.string.percent, BleCache.getInt(BleKey.POWER))
        }
    }
}
