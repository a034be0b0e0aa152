/*
 * Defines the row types the device page is built from: a titled row that shows a value string, and
 * a plain spacer. Both pick their layout in init. BaseDeviceItem fills the title and value views
 * on each bind, so mValue must be set before the list draws the row again.
 */
package com.telnevio.smartv3.ui.device.item

import android.widget.TextView
import androidx.annotation.StringRes
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.bestmafen.androidbase.dsl.BaseDslItem
import com.telnevio.smartv3.R

/**
 * A row of the device page: title, value and arrow. Subclasses' initView sets itemHidden and
 * [mValue], then calls super.initView() to redraw the list.
 */
open class BaseDeviceItem(@StringRes private val mTitle: Int) : BaseDslItem() {
    /**
     * Shown exactly as given; the empty default leaves the value view blank.
     */
    var mValue = ""

    init {
        itemLayoutId = R.layout.item_device_setting
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int) {
        itemHolder.v<TextView>(R.id.tv_title)?.setText(mTitle)
        itemHolder.v<TextView>(R.id.tv_value)?.text = mValue
    }
}

/** A 4 dp gap between groups of rows, always shown. */
class SplitLine4DPItem : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.item_split_line_4dp
    }
}
