/*
 * Invoking the object runs the delegated lambda, so every call returns a new, independently
 * mutable ArrayList of firmware names.
 */
package com.telnevio.smartv3.ble

internal object NoShowLanguageSelectPopFirmwareFlag : () -> ArrayList<String>
        by({
    arrayListOf(
        "SmartWatch101",
        "SmartWatch",
        "SmartWatch_8007",
        "SmartWatch_New",
        "SmartWatch_pah8007",
        "Amazon",
        "SmartCare",
        "Amazon_A",
        "SmartWatch_A",
        "SMA_Amazon_SCRN",
        "SMA-Amazon"
    )
})
