// Replacement for the list-adapter library (com.zhy.adapter.abslistview): a ListView adapter that
// inflates one row layout and hands each row's ViewHolder to convert().
package com.zhy.adapter.abslistview

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

abstract class CommonAdapter<T>(private val mContext: Context, private val mLayoutId: Int, private val mDatas: List<T>) :
    BaseAdapter() {

    abstract fun convert(holder: ViewHolder, item: T, position: Int)

    override fun getCount() = mDatas.size

    override fun getItem(position: Int) = mDatas[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder = convertView?.tag as? ViewHolder
            ?: ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))
        convert(holder, getItem(position), position)
        return holder.mConvertView
    }
}

/**
 * Unlike the library's ViewHolder, this one keeps no context or row position, so it has no record
 * of the position it was last bound to.
 */
class ViewHolder(val mConvertView: View) {
    private val mViews = SparseArray<View>()

    init {
        mConvertView.tag = this
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T =
        (mViews[viewId] ?: mConvertView.findViewById<View>(viewId).also { mViews.put(viewId, it) }) as T

    fun setText(viewId: Int, text: CharSequence?): ViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }
}
