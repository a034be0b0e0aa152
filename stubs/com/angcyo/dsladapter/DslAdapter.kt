// Replacement for the RecyclerView DSL adapter library (com.angcyo.dsladapter): each
// DslAdapterItem is one row with its own layout, bind and click; hidden items are left out.
package com.angcyo.dsladapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class DslAdapterItem {
    var itemLayoutId = 0
    var itemHidden = false
    var itemClick: ((View) -> Unit)? = null
    var itemDslAdapter: DslAdapter? = null

    /** Runs when the item is put into an adapter. */
    open fun onItemAdded() {}

    open fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int) {}
}

class DslViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <V : View> v(id: Int): V? = itemView.findViewById(id)

    fun post(action: () -> Unit) = itemView.post(action)
}

open class DslAdapter : RecyclerView.Adapter<DslViewHolder>() {
    val dataItems = mutableListOf<DslAdapterItem>()

    /** The items that show, in order. */
    val adapterItems: List<DslAdapterItem> get() = dataItems.filter { !it.itemHidden }

    fun resetItem(items: List<DslAdapterItem>) {
        dataItems.clear()
        dataItems.addAll(items)
        items.forEach {
            it.itemDslAdapter = this
            it.onItemAdded()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = adapterItems.size

    override fun getItemViewType(position: Int) = adapterItems[position].itemLayoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DslViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: DslViewHolder, position: Int) {
        val item = adapterItems[position]
        holder.itemView.setOnClickListener(item.itemClick?.let { click -> View.OnClickListener { click(it) } })
        item.onItemBind(holder, position)
    }
}
