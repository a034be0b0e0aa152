/*
 * Collects device page rows that send a whole file to the watch as a BleConnector stream. Each row
 * gets its progress popup from the fragment's setProgressBackCallBack and keeps it in the
 * fragment's field. It then resets the popup to 0, shows it and sends the bytes inside doBle. The
 * AGPS row downloads its file first, while the contact row builds its bytes from the phone's
 * contacts once the contacts permission is granted.
 */
package com.telnevio.smartv3.ui.device

import android.Manifest
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import com.bestmafen.androidbase.extension.PermissionStatus
import com.bestmafen.androidbase.extension.request2
import com.bestmafen.androidbase.io.MyFile
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.androidnetworklib.method.HttpProgressCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.initializer.getCacheDirPath
import com.telnevio.smartv3.network.NetWorkUtils
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.replaceContactNameSpecialChar
import com.telnevio.smartv3.util.replacePhoneSpecialChar
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import java.io.File

// Device page rows that stream a file to the watch; the fragment's progress popups show the transfer.

/** Downloads the AGPS file of the watch's type ("agps_<type>.bin") and streams it to the watch. */
class AGPSUpgradeItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        mFragment.mAGpsPopup = mFragment.setProgressBackCallBack(mFragment.mAGpsPopup)
        // The cached AGPS type picks the file, so a type of 3 fetches and saves agps_3.bin.
        val name = "agps_${BleCache.mAGpsType}.bin"
        // The URL is the API_BASE_URL user preference followed by /files/ and the name, and the
        // file lands in the cache directory under that same name.
        NetWorkUtils.download(
            "${MyPreference.user.getString("API_BASE_URL")}/files/$name", getCacheDirPath(MyFile), name,
            object : HttpProgressCallback<String>() {
                override fun handleProgress(progress: Int) {}

                override fun handleResponse(result: String) {
                    doBle {
                        mFragment.mAGpsPopup?.run { setMProgress(0); showAlignBottom(view) }
                        BleConnector.sendStream(BleKey.AGPS_FILE, File(result).readBytes())
                    }
                }

                override fun handleError(error: String) {
                    // Only a download failure is reported here, and no progress popup has been
                    // shown by then.
                    ToastUtils.showLong(R.string.firmware_upgrading_failed)
                }
            })
    }
}

/** Streams the phone's contacts to the watch, each as name and number ended by a 0 byte. */
class SyncContactItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        PermissionUtils.permission(Manifest.permission.READ_CONTACTS).request2 {
            when (it) {
                PermissionStatus.GRANTED -> doBle {
                    mFragment.mSyncContactPopup = mFragment.setProgressBackCallBack(mFragment.mSyncContactPopup)
                    mFragment.mSyncContactPopup?.run { setMProgress(0); showAlignBottom(view) }
                    BleConnector.sendStream(BleKey.CONTACT, readContacts().toByteArray())
                }
                PermissionStatus.DENIED_FOREVER -> mFragment.noPermissionRemind()
                else -> {}
            }
        }
    }

    /**
     * Builds one string in which each name and each number is followed by a 0 character. Two
     * contacts give Ann, 0, 555, 0, Bob, 0, 777, 0, and toByteArray then encodes the string as
     * UTF-8.
     */
    private fun readContacts() = StringBuilder().apply {
        mFragment.requireContext().contentResolver
            .query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    // A null column becomes an empty string, so each row still yields exactly two
                    // 0-ended fields and names and numbers stay paired.
                    append(replaceContactNameSpecialChar(cursor.getString(0) ?: "")).append('\u0000')
                    append(replacePhoneSpecialChar(cursor.getString(1) ?: "")).append('\u0000')
                }
            }
    }.toString()
}
