// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): what to flash, to which watch and how.
package com.realsil.sdk.dfu.model

class DfuConfig {
    var mAddress = ""
    var mAutomaticActiveEnabled = false
    var mFileLocation = 0
    var mOtaWorkMode = 0
    var mFilePath = ""

    fun setAddress(address: String) {
        mAddress = address
    }

    fun setAutomaticActiveEnabled(enabled: Boolean) {
        mAutomaticActiveEnabled = enabled
    }

    fun setFileLocation(location: Int) {
        mFileLocation = location
    }

    fun setOtaWorkMode(mode: Int) {
        mOtaWorkMode = mode
    }

    fun setFilePath(path: String) {
        mFilePath = path
    }
}

/** How far a flash is, 0 to 100. */
class DfuProgressInfo(val progress: Int)

/** The transfer rate of a flash (not measured by this stand-in, which reports none). */
class Throughput
