/*
 * Defines the unpair row, shown only while a watch is bound. A tap opens a confirm popup anchored
 * at the row. Confirming unbinds through BleConnector, runs mOnUnbindListener, and then posts
 * bind_stage_change with false, so the listener runs before any event subscriber.
 */
package com.telnevio.smartv3.ui.device.item

import android.app.Activity
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.util.postEvent
import com.szabh.smable3.component.BleConnector

/** Unbinds the watch once the user confirms, then tells [mOnUnbindListener]. */
class UnpairItem : BaseDeviceItem(R.string.unpair) {
    var mOnUnbindListener: (() -> Unit)? = null

    init {
        itemClick = { view ->
            MessagePopup(view.context as Activity).apply {
                mTitle = R.string.unpair_remind
                setNeg(R.string.cancel)
                setPos(R.string.confirm) {
                    BleConnector.unbind()
                    mOnUnbindListener?.invoke()
                    // the page's rows follow the bind state
                    postEvent("bind_stage_change", false)
                    true
                }
            }.showAlignBottom(view)
        }
    }

    override fun initView() {
        // Reads the live bind state on every pass, so the row disappears once the next initView
        // runs after an unbind.
        itemHidden = !BleConnector.isBound()
        super.initView()
    }
}
