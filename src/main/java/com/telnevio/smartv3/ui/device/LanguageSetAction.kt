/*
 * Runs the watch language step, both during pairing and from the language row. LanguageSetAction
 * asks DeviceInfoChecker for the watch's languages and shows them in a popup. A pick is stored as
 * JSON in the object preferences, sent to the watch and cached, and may open FontRepairRActivity.
 * However the step ends, fourPopup is called, except when the fragment has already lost its
 * activity.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.biz.DeviceInfoCallback
import com.telnevio.smartv3.biz.DeviceInfoChecker
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.telnevio.smartv3.util.MyPreference
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector

/**
 * Lists the watch's languages; the pick is kept for FontRepairRActivity and sent to the watch.
 * Once the list closes, or can't be had, the pairing steps go on (fourPopup).
 */
class LanguageSetAction(private val mFragment: DeviceFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        DeviceInfoChecker.getLanguageList(object : DeviceInfoCallback<Array<ExtraPackageData>?> {
            override fun onSuccess(result: Array<ExtraPackageData>?) {
                // A null list becomes an empty popup, which still leads to fourPopup when it
                // closes.
                val languages = result ?: arrayOf()
                // The answer can come after the page is gone.
                val activity = mFragment.activity ?: return
                SingleChoicePopup(activity, languages.map { it.name }).apply {
                    mTitle = R.string.watch_language_set
                    // Preselects the cached language; if nothing is cached or no entry matches,
                    // indexOfFirst gives -1.
                    setChecked(languages.indexOfFirst { it.type == BleCache.getInt(BleKey.LANGUAGE, -1) })
                    // A pick outside the list returns false and sends nothing.
                    mListener = { picked -> languages.getOrNull(picked)?.let { set(it) } != null }
                    mOnDismiss = { mFragment.fourPopup() }
                }.showAlignBottom(mFragment.rootView)
            }

            override fun onFailure(error: String) {
                mFragment.fourPopup()
            }
        })
        // Returns at once, and the popup appears later when the list arrives.
        return true
    }

    private fun set(language: ExtraPackageData) {
        // The preference is written outside doBle, before any send.
        MyPreference.objectEditor.put(ExtraPackageData::class.java.name, Gson().toJson(language))
        doBle {
            BleConnector.sendInt8(BleKey.LANGUAGE, BleKeyFlag.UPDATE, language.type)
            BleCache.putInt(BleKey.LANGUAGE, language.type)
            // Only models with mSupportFontRepair open the font repair screen, and only after the
            // language has been sent and cached.
            if (ProductManager.mSupportFontRepair) {
                mFragment.startActivity(Intent(mFragment.requireActivity(), FontRepairRActivity::class.java))
            }
        }
    }
}

class CancelLanguageSetAction(private val mFragment: DeviceFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        mFragment.fourPopup()
        return true
    }
}

class LanguageItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        // The row reuses the pairing action, so closing its popup also calls fourPopup.
        LanguageSetAction(mFragment)()
    }
}
