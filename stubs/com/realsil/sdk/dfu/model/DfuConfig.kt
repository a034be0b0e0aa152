// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): what to flash, to which watch and how.
package com.realsil.sdk.dfu.model

class DfuConfig {
    var mFilePath = ""
        private set

    // There is no radio: the watch's address and the flashing options change nothing here.
    fun setAddress(address: String) {}

    fun setAutomaticActiveEnabled(enabled: Boolean) {}

    fun setFileLocation(location: Int) {}

    fun setOtaWorkMode(mode: Int) {}

    fun setFilePath(path: String) {
        mFilePath = path
    }
}

/** How far a flash is, 0 to 100. */
class DfuProgressInfo(val progress: Int)

/** The transfer rate of a flash (not measured by this stand-in, which reports none). */
class Throughput
