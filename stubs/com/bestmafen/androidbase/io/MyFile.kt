// Replacement for the file helper of the base library (com.bestmafen.androidbase): the app's own
// folders, under its external files directory (its internal one when there is none).
package com.bestmafen.androidbase.io

import com.blankj.utilcode.util.Utils
import java.io.File

object MyFile {
    fun dir(name: String): File {
        val app = Utils.getApp()
        return File(app.getExternalFilesDir(null) ?: app.filesDir, name).apply { mkdirs() }
    }
}
