/*
 * Names the app's cache and recording folders under a MyFile root, as functions and a
 * function-typed value.
 */
package com.telnevio.smartv3.initializer

import com.bestmafen.androidbase.io.MyFile
import java.io.File

fun MyFile.getCacheDir(): File = dir("cache")

/** The cache folder's path, called as getCacheDirPath(MyFile) or MyFile.getCacheDirPath(). */
val getCacheDirPath: MyFile.() -> String = { getCacheDir().path }

fun getRecordingDir(myFile: MyFile): File = myFile.dir("recording")
