/*
 * Each invocation returns a newly built mutable list of names.
 */
package com.telnevio.smartv3.ble

internal object GoodixDevices : () -> ArrayList<String> by ({
    arrayListOf("R3H", "R3",
        "HiMate", "PT2", "OT-R3",
        "Amazon", "PARIGI",
        "SW203", "AMPM-218")
})
