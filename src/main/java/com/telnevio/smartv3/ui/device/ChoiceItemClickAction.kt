/*
 * Defines the popup-choice row actions of the device page. ChoiceItemClickAction shows a
 * single-choice popup and leaves the check position and pick handling to subclasses.
 * BleChoiceItemClickAction fills those in with one Int stored under a BleKey, and its subclasses
 * can remap that Int through value and checkedIndex. When a pick reports success, the fragment's
 * updatePairState(false) runs.
 */
package com.telnevio.smartv3.ui.device

import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import kotlin.reflect.KMutableProperty0

/**
 * Shows a [SingleChoicePopup] of [choices] checked at [checkedIndex]; a pick goes to [onPick] and
 * the page's rows are refreshed. The popup is built once and kept in [mPopup], the fragment's field
 * for it, when there is one.
 */
abstract class ChoiceItemClickAction(
    val mFragment: DeviceFragment,
    @StringRes private val mTitle: Int,
    private val mPopup: KMutableProperty0<SingleChoicePopup?>? = null,
) : (View) -> Unit {
    @ArrayRes
    open fun choices() = R.array.off_on

    abstract fun checkedIndex(): Int

    /** Returns false to keep the popup open. */
    abstract fun onPick(picked: Int): Boolean

    override fun invoke(view: View) {
        // A stored popup is reused, so the title, listener and check are set again on every tap
        // rather than only when the popup is built; choices() is read only when a popup is first
        // made.
        val popup = mPopup?.get() ?: SingleChoicePopup(mFragment.requireActivity(), choices()).also { mPopup?.set(it) }
        popup.mTitle = mTitle
        popup.mListener = { picked -> onPick(picked).also { if (it) mFragment.updatePairState(false) } }
        popup.setChecked(checkedIndex())
        popup.showAlignBottom(view)
    }
}

/** Sends the pick to the watch as an Int under [mKey] and keeps it in BleCache. */
open class BleChoiceItemClickAction(
    fragment: DeviceFragment,
    @StringRes title: Int,
    val mKey: BleKey,
    popup: KMutableProperty0<SingleChoicePopup?>? = null,
) : ChoiceItemClickAction(fragment, title, popup) {
    /**
     * The cached Int is used directly as the index, which matches value's default of returning the
     * index unchanged.
     */
    override fun checkedIndex() = BleCache.getInt(mKey)

    /** The value the watch takes for choice [picked]. */
    open fun value(picked: Int) = picked

    /**
     * The pick is remapped through value before both the send and the cache write, and doBle's
     * result becomes the pick's success.
     */
    override fun onPick(picked: Int) = doBle {
        val value = value(picked)
        BleConnector.sendInt8(mKey, BleKeyFlag.UPDATE, value)
        BleCache.putInt(mKey, value)
    }
}
