/*
 * Shows a bottom popup listing string choices as rows with check boxes, lets the user toggle any
 * number of them, and returns the set of checked positions. Rows are built once in init from a
 * ChoiceAdapter, one child of llChoices per choice. Because of this, a row's child index equals
 * its choice position, which the click listener and setChecked both rely on. mPicked holds the
 * selection, and each change to it is mirrored onto the row's check box through updateSelectState.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ArrayRes
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup
import com.telnevio.smartv3.pop.base.ChoiceAdapter

class MultiChoicePopup(activity: Activity, val mChoices: Array<String>) :
    BottomPopup(activity) {
    constructor(activity: Activity, @ArrayRes arrayRes: Int) : this(
        activity,
        activity.resources.getStringArray(
            arrayRes
        )
    )

    /**
     * LinkedHashSet keeps positions in the order they were added, which is the order the callback
     * sees when it iterates.
     */
    private val mPicked: MutableSet<Int> = LinkedHashSet()
    private val tvTitle: TextView
    private val llChoices: LinearLayout
    private lateinit var mAdapter: ChoiceAdapter
    var mListener: ((Set<Int>) -> Boolean)? = null
    var mTitle: Int = 0
        set(id) {
            field = id
            tvTitle.setText(id)
        }

    init {
        val layoutInflater = LayoutInflater.from(activity)
        layoutInflater.inflate(R.layout.pop_choice, mLayout)
        tvTitle = mLayout.findViewById(R.id.tv_title)
        llChoices = mLayout.findViewById(R.id.ll_choices)
        mLayout.findViewById<View>(R.id.action1).setOnClickListener { dismiss() }
        mLayout.findViewById<View>(R.id.action2).setOnClickListener {
            // The callback receives mPicked itself rather than a copy, so a reference it keeps
            // will reflect later toggles.
            if (mListener == null || mListener!!.invoke(mPicked)) {
                dismiss()
            }
        }
        mAdapter = object : ChoiceAdapter() {
            override fun count(): Int {
                return mChoices.size
            }

            override fun getView(position: Int): View {
                val view: View = layoutInflater.inflate(R.layout.item_pop_multi, llChoices, false)
                view.setOnClickListener(MyOnClickListener(position))
                view.findViewById<TextView>(R.id.tv_value).text = mChoices[position]
                return view
            }

            override fun updateSelectState(view: View, selected: Boolean) {
                with(view.findViewById<CheckBox>(R.id.checkbox)) { isChecked = selected }
            }
        }
        for (i in 0 until mAdapter.count()) {
            llChoices.addView(mAdapter.getView(i))
        }
    }

    /**
     * Replaces the whole selection and then refreshes every row, so any row whose position is
     * missing from choices ends up unchecked.
     */
    fun setChecked(choices: Set<Int>) {
        mPicked.clear()
        mPicked.addAll(choices)
        for (i in 0 until mAdapter.count()) {
            mAdapter.updateSelectState(llChoices.getChildAt(i), mPicked.contains(i))
        }
    }

    inner class MyOnClickListener(private val mPosition: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            if (mPicked.contains(mPosition)) {
                mPicked.remove(mPosition)
                mAdapter.updateSelectState(llChoices.getChildAt(mPosition), false)
            } else {
                mPicked.add(mPosition)
                mAdapter.updateSelectState(llChoices.getChildAt(mPosition), true)
            }
        }
    }
}
