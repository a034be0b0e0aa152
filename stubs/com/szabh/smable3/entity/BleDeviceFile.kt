// Stand-in for the watch SDK's entities (com.szabh.smable3).
package com.szabh.smable3.entity

/** One chunk of a file on the watch; [mTime] counts seconds from 2000-01-01, size 0 ends a sync. */
class BleDeviceFile(
    var mTime: Int = 0,
    var mFileSize: Int = 0,
    var mOffsetValue: Int = 0,
    var mFileContent: ByteArray = ByteArray(0),
)
