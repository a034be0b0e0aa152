// Replacement for the base-activity library (com.bestmafen.androidbase): a screen whose layout
// holds a ListView with the id @android:id/list, showing mList through itemLayoutId() rows.
package com.bestmafen.androidbase.list

import android.widget.ListView
import com.bestmafen.androidbase.base.BaseActivity
import com.zhy.adapter.abslistview.CommonAdapter
import com.zhy.adapter.abslistview.ViewHolder

abstract class BaseListActivity<T> : BaseActivity() {
    lateinit var mList: MutableList<T>
    lateinit var mListView: ListView
    lateinit var mListAdapter: CommonAdapter<T>

    /** The list shown; a mutable list is shown as it is, so later changes to it show too. */
    abstract fun initList(): List<T>

    abstract fun itemLayoutId(): Int

    abstract fun initItem(holder: ViewHolder, item: T, position: Int)

    override fun initView() {
        mList = initList().let { it as? MutableList<T> ?: it.toMutableList() }
        mListView = findViewById(android.R.id.list)
        mListAdapter = object : CommonAdapter<T>(this, itemLayoutId(), mList) {
            override fun convert(holder: ViewHolder, item: T, position: Int) = initItem(holder, item, position)
        }
        mListView.adapter = mListAdapter
    }
}
