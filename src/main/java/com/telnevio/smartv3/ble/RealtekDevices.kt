/*
 * Lists device names as a function object: calling RealtekDevices() runs the lambda below and
 * returns a new ArrayList, so a caller may add or remove entries without changing what later calls
 * return.
 */
package com.telnevio.smartv3.ble

/**
 * The object implements () -> ArrayList<String> by delegating invoke to this lambda; the lambda
 * object is created once, but it rebuilds the whole list on every call.
 */
internal object RealtekDevices : () -> ArrayList<String> by ({
    /**
     * Entries are exact strings kept in source order, with repeats left in; List.contains uses
     * equals, so a lookup scans linearly and is case-sensitive, and 'R4' and 'SMA-R4' are separate
     * names.
     */
    arrayListOf("SMA-R4", "M9014", "OT-R4",
        "R4", "d:smart",
        "TYME ELITE", "GT-03", "GT03",
        "HiWave", "PT1",
        "TCRD_TBW1", "UP! S.Slim", "UP! S. Slim",
        "Zboank-R4", "R5-T", "R4-T",
        "SMA-R5", "R5", "R6", "R8", "Redlemon BT",
        "ZH02", "R6 Pro", "KUMI K17",
        "M9015", "FT1", "LONDRA", "FT1-1", "HX-H08", "OT-RL",
        "TYME JEWL", "Zewa AT3", "HONG KONG", "Synjones", "B8", "AWS115",
        "SMA-F2", "F2", "F2C",
        "G-Stayer", "B2", "Senturon", "HUFit1",
        "Mixx S1", "W-01", "KUMI KU1S", "OT-F2",
        "GT WATCH PLUS", "Neo", "F3C", "F3B", "Watch A1", "KUMI KU1", "F3R", "KUMI KU1PRO",
        "IGNITE-S2", "R7", "MK09", "TIME", "M WATCH", "G26", "CB-ORBIT", "SECTOR S-01", "L1",
        "R11", "DUBAI", "LG19T", "LG19", "ACTIVE 1",
        "R15", "HUFit2", "PA89",
        "R7J", "SMA-F1RT", "F1RT", "LANE",
        "F1R", "JR-FT1","N61", "D-Chain", "F1", "JR-","B1","F13","F13S","HOCO GA10", "R10", "Fitme Spectre",
        "FIT GO R1", "SPORTY 1", "NoiseFit Buzz", "AWSR10",
        "AFWG0721", "M9019G", "F6", "T9", "NEW YORK",
        "Ignite S3", "L2", "AWSF6", "ROMA", "BSW015",
        "NWF6", "F6J", "FitShot Zest", "FitShot Ease",
        "UBON SW 81", "Smart Watch", "F9",
        "Call Watch", "SECTOR S-03 PRO",
        "SW SPORT", "AT803T",
        "TX_WA3V1_", "F2R", "SF Lite", "MERCURY_", "SPACEFIT_",
        "bfit", "GT WATCH PLUS",
        "MILANO", "V1", "TX_WA9V1_", "Kronos X2", "CONEKT Race 1i",
        "R9", "PRIMIA_", "Monster ET1",
        "BSW013", "F7",
        "RC08", "F7C", "IGNITE PRO",
        "Zewa SW1", "PA87", "Kronos X1",
        "OLIKE OW-W2", "OLIKE OW-W4", "OPTIMA",
        "F2D",
        "IML", "ITIME", "Kessaris",
        "HW22 Pro_LE", "HS4_LE", "S2_LE", "M9016_LE", "SX24 Pro_LE",
        "T78",
        "F3 Pro", "KU1 Pro", "M9016 Pro", "HVT02","F5","Y1", "Exk Vip",
        "V2", "TX_WA10V1_",
        "Y3", "FitShot Curl", "R10 Pro", "Y2",
        "F2 Pro", "CT-S2",
        "B9", "B9C",
        "MC11",
        "LINSAY EX-10L", "LINSAY EX-11L",
        "S1 Pro","S1")
})
