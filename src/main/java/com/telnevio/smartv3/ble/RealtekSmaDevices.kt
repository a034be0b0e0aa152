/*
 * Invoking the object returns a new ArrayList of the model names below, rebuilt on every call.
 */
package com.telnevio.smartv3.ble

/**
 * Every name here also appears in RealtekDevices. Keep the two lists in step when adding a model.
 */
internal object RealtekSmaDevices : () -> ArrayList<String> by ({
    /**
     * The trailing comma after the last entry is allowed in Kotlin argument lists and adds no
     * element; names match only exactly, so 'Ignite S3' differs from 'IGNITE S3'.
     */
    arrayListOf(
        "F6", "T9", "NEW YORK",
        "Ignite S3", "L2", "AWSF6", "ROMA", "BSW015",
        "NWF6", "F6J",
        "F5",
        "F7",
        "RC08", "F7C", "IGNITE PRO",
        "Zewa SW1", "PA87", "Kronos X1",
        "OLIKE OW-W2", "OLIKE OW-W4",
        "R10", "Fitme Spectre", "FIT GO R1", "SPORTY 1", "NoiseFit Buzz", "AWSR10",
        "Exk Vip","Y3","PRIMIA_",
        "T78", "F3 Pro", "V2",
        "FitShot Curl", "R10 Pro","BSW013","R9","M9019G","FitShot Zest", "FitShot Ease",
        "F2 Pro", "CT-S2",
        "B9", "B9C",
        "TX_WA10V1_",
        "MC11", "UBON SW 81", "F9",
        "Call Watch", "KU1 Pro",
        "LINSAY EX-10L", "Smart Watch", "LINSAY EX-11L", "M9016 Pro", "HVT02",
        "S1 Pro", "S1", "SECTOR S-03 PRO",
    )
})
