// Replacement for the base-fragment library (com.bestmafen.androidbase): a fragment whose layout
// holds a RecyclerView (recyclerViewId()) showing the rows of dslAdapter.
package com.bestmafen.androidbase.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslViewHolder
import com.bestmafen.androidbase.base.BaseFragment

abstract class BaseDSLRecyclerFragment : BaseFragment() {
    val dslAdapter = DslAdapter()
    lateinit var dslViewHolder: DslViewHolder

    abstract fun recyclerViewId(): Int

    /** A pull-to-refresh layout's id, 0 for none. */
    abstract fun refreshLayoutId(): Int

    /** Runs once the list is set up. */
    open fun onInitBaseLayoutAfter() {}

    fun renderAdapter(render: DslAdapter.() -> Unit) = dslAdapter.render()

    override fun initView() {
        dslViewHolder = DslViewHolder(mView)
        mView.findViewById<RecyclerView>(recyclerViewId()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = dslAdapter
        }
        onInitBaseLayoutAfter()
    }
}
