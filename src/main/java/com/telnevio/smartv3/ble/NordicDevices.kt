package com.telnevio.smartv3.ble

/**
 * Each call returns a new list. "MC11" is also listed in RealtekDevices.
 */
internal object NordicDevices : () -> ArrayList<String> by ({
    arrayListOf("SMA-Q3", "Q3",
        "AFWG0720", "F1N", "FW47",
        "H56", "HW33", "TK78G", "X29", "SD-2",
        "86", "MC11")
})
