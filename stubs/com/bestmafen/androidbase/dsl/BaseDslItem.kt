// Replacement for the base library (com.bestmafen.androidbase): a list row that works out what it
// shows, and whether it shows at all, in initView.
package com.bestmafen.androidbase.dsl

import com.angcyo.dsladapter.DslAdapterItem

abstract class BaseDslItem : DslAdapterItem() {
    /** Subclasses set itemHidden and their texts, then call this to redraw the list. */
    open fun initView() {
        itemDslAdapter?.notifyDataSetChanged()
    }

    override fun onItemAdded() = initView()
}
