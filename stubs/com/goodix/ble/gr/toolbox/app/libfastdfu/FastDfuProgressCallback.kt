// Stand-in for the fast firmware flashing library (com.goodix.ble.gr.toolbox.app.libfastdfu): what a
// fast flash reports.
package com.goodix.ble.gr.toolbox.app.libfastdfu

interface FastDfuProgressCallback {
    fun onDfuStart()

    /** [step] is the number of 4 KB sectors erased. */
    fun onDfuErase(step: Int)

    fun onDfuProgress(percent: Int)

    fun onDfuComplete()

    fun onDfuError(code: Int, message: String?, error: Error?)
}
