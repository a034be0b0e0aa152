/*
 * Shows a bottom popup listing string choices as checkbox rows and passes the picked index to
 * mListener when the second action is confirmed. The init block builds one row per choice through
 * an anonymous ChoiceAdapter. A row tap goes through MyOnClickListener to setChecked, which
 * records mPicked and refreshes every checkbox. The first action always dismisses, while the
 * second dismisses unless the listener returns false.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.NonNull
import androidx.annotation.StringRes
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup
import com.telnevio.smartv3.pop.base.ChoiceAdapter

class SingleChoicePopup(@NonNull activity: Activity, val mChoices: Array<String>)
    : BottomPopup(activity) {

    //标题
    private val tvTitle: TextView
    /**
     * The setter runs only on assignment, so the starting 0 is never pushed to tvTitle.
     */
    var mTitle=0
        set(@StringRes value) {
            field = value
            tvTitle.setText(value)
        }

    private val llChoices: LinearLayout

    private lateinit var mAdapter: ChoiceAdapter
    /**
     * Resolves the string array resource up front, then delegates to the primary constructor.
     */
    constructor(@NonNull activity: Activity, @ArrayRes arrayRes:Int)
            : this(activity, activity       .resources.getStringArray(arrayRes))
    constructor(@NonNull activity: Activity, choice: List<String>)
            : this(activity, choice.toTypedArray())

    init {
        val inflater = LayoutInflater.from(activity)
        inflater.inflate(R.layout.pop_choice, mLayout)
        tvTitle = mLayout.findViewById(R.id.tv_title)
        llChoices = mLayout.findViewById(R.id.ll_choices)
        mLayout.findViewById<View>(R.id.action1).setOnClickListener { dismiss() }
        mLayout.findViewById<View>(R.id.action2).setOnClickListener {
            // A null listener yields null, which is not equal to false, so the popup still
            // dismisses; only an explicit false keeps it open. With no row tapped, the listener
            // receives -1.
            if (mListener?.invoke(mPicked)==false) return@setOnClickListener
            dismiss()
        }
        mAdapter=object : ChoiceAdapter() {
            override fun count(): Int {
                return mChoices.size
            }

            override fun getView(position: Int): View {
                val view = inflater.inflate(R.layout.item_pop_single, llChoices, false)
                view.setOnClickListener(MyOnClickListener(position))
                view.findViewById<TextView>(com.aiwa.connect.R.id.tv_value).setText(mChoices[position])
                return view
            }

            override fun updateSelectState(view: View, select: Boolean) {
                view.findViewById<CheckBox>(R.id.checkbox).isChecked = select
            }

        }

        // Rows are added in position order, which is what lets setChecked map child index i to
        // choice i.
        val count = mAdapter.count()
        for (i in 0 until count) {
            llChoices.addView(mAdapter.getView(i))
        }
    }

    /**
     * For example, setChecked(2) with four choices leaves only the third checkbox ticked. An index
     * outside 0 until count clears every box but is still stored in mPicked.
     */
    fun setChecked(checked: Int) {
        mPicked=checked
        val count = mAdapter.count()
        for (i in 0 until count){
            mAdapter.updateSelectState(llChoices.getChildAt(i), i == checked)
        }
    }


    var mListener:((picked:Int)->Boolean)?=null
    //当前选择
    private var mPicked = -1

    inner class MyOnClickListener(private val mPosition: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            setChecked(mPosition)
        }
    }
}
