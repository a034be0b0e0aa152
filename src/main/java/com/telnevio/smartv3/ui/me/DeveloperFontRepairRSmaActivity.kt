/*
 * Copies the file named by mArg0 into the cache directory and flashes that copy through
 * initRealtekDfu from BaseFirmwareRepairActivity. All of this happens in initView after the base
 * setup, so tvName and tvSize show the copy's name and size.
 */
package com.telnevio.smartv3.ui.me

import android.content.ContentResolver
import android.net.Uri
import android.widget.TextView
import com.bestmafen.androidbase.io.MyFile
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileIOUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.initializer.getCacheDir
import com.telnevio.smartv3.ui.device.BaseFirmwareRepairActivity
import java.io.File

/**
 * Flashes the file mArg0 to the watch: an asset path, or a content uri from the system chooser.
 */
class DeveloperFontRepairRSmaActivity : BaseFirmwareRepairActivity() {

    // The adapter reads a file path, so the file is flashed from a copy in the cache dir.
    private val mFile by lazy { File(MyFile.getCacheDir(), Uri.decode(mArg0).split('/', ':').last()) }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.font_repair)
        // A content uri is read through the content resolver; anything else is taken as an asset
        // path.
        val path = mArg0!!
        // The copy is named after the last segment of the decoded path, e.g. "dir/f.bin" gives
        // "f.bin", and so does an encoded "primary%3ADownload%2Ff.bin".
        FileIOUtils.writeFileFromIS(
            mFile,
            if (path.startsWith(ContentResolver.SCHEME_CONTENT)) contentResolver.openInputStream(Uri.parse(path))
            else assets.open(path)
        )
        tvName.text = mFile.name
        tvSize.text = ConvertUtils.byte2FitMemorySize(mFile.length())
        initRealtekDfu { flash(mFile.absolutePath) }
    }
}
