/*
 * Produces the combined device name list as one sorted list with no repeats. Each call builds a
 * set from the literal names, which drops repeats such as the second 'GT WATCH PLUS', then sorts
 * that set into a new List. The result order depends only on string comparison, not on where a
 * name sits in the source.
 */
package com.telnevio.smartv3.ble

/**
 * Unlike the other device objects here, the declared result type is List<String>, so callers get
 * no mutating methods through this type.
 */
internal object SupportDevices : () -> List<String> by ({
    /**
     * sorted() compares Strings by UTF-16 code unit and is case-sensitive. As a result, '86' sorts
     * first, all uppercase-initial names come before 'bfit', and 'd:smart' ends the list. 'F3 Pro'
     * comes before 'F3B' because a space is below 'B', and 'F3D_LE' comes before 'F3_LE' because
     * 'D' is below '_'.
     */
    setOf<String>("SMA-Q3", "Q3",
        "SMA-R4", "HiWave", "PT1",
        "TCRD_TBW1", "UP! S.Slim", "UP! S. Slim",
        "Zboank-R4", "R5-T", "R4-T", "M9014", "OT-R4",
        "R4", "d:smart",
        "TYME ELITE", "SMA-R5", "Redlemon BT",
        "R5", "Zewa AT3", "HONG KONG", "Synjones", "B8", "AWS115",
        "R6", "R8",
        "ZH02", "R6 Pro", "KUMI K17",
        "M9015", "FT1", "LONDRA", "FT1-1",
        "HX-H08", "OT-RL",
        "TYME JEWL",
        "SMA-F2",
        "B2", "Senturon", "HUFit1",
        "Mixx S1", "W-01", "KUMI KU1S", "G-Stayer",
        "GT WATCH PLUS", "Neo",
        "SW SPORT", "AT803T",
        "TX_WA3V1_", "F2R", "SF Lite", "MERCURY_", "SPACEFIT_",
        "bfit", "GT WATCH PLUS",
        "F2", "OT-F2",
        "F2C",
        "R10", "Fitme Spectre", "FIT GO R1", "SPORTY 1", "NoiseFit Buzz", "AWSR10", "AFWG0721", "M9019G",
        "F3C", "F3B", "Watch A1", "KUMI KU1", "F3R", "KUMI KU1PRO",
        "IGNITE-S2", "R7", "MK09", "TIME", "M WATCH", "G26", "CB-ORBIT", "SECTOR S-01", "L1",
        "R11", "DUBAI", "LG19T", "LG19", "ACTIVE 1",
        "HUFit2", "PA89",
        "R7J",
        "AFWG0720", "F1N", "FW47",
        "S1 Pro",
        "R3H", "OT-R3", "Amazon", "PARIGI",
        "SW203", "AMPM-218", "HiMate",
        "PT2", "R3",
        "SMA-F1RT", "N61", "D-Chain", "F1", "JR-FT1",
        "JR-", "F1R", "F1RT", "B1",
        "MILANO", "V1", "TX_WA9V1_", "Kronos X2", "CONEKT Race 1i",
        "F3_LE", "F3", "F3D_LE",
        "LANE", "POWER G1", "M3",
        "L9_LE", "L8_LE", "S82_LE", "MTS028_LE", "T80_LE",
        "P8 Pro_LE", "T88_LE", "T88 Pro_LE", "AFTWS-0521_LE",
        "HW22 Pro_LE", "HS4_LE", "S2_LE", "M9016_LE", "SX24 Pro_LE",
        "GT-03", "GT03",
        "M4_LE", "MT05A_LE", "MS-GPSWATCH_LE", "SW37_LE",
        "M5_LE", "M5S_LE", "Active_LE", "Explor_LE", "M7_LE", "M-GPS WATCH",
        "MC-GPSWATCH_LE", "M5C-GPS WATCH", "TCRD_TGW1_LE", "FW37",
        "V8_LE", "Michelin_LE", "Explore_LE", "HUFit3_LE", "R2_LE",
        "Redlemon BT_LE", "UP! Smart Connect_LE",
        "F13", "F13S",
        "HOCO GA10", "H56", "HW33", "TK78G", "X29", "SD-2",
        "F6", "T9", "NEW YORK", "Ignite S3", "L2", "AWSF6", "ROMA", "BSW015", "NWF6", "F6J",
        "FitShot Zest", "FitShot Ease",
        "UBON SW 81",
        "Smart Watch", "F9", "Call Watch",
        "SECTOR S-03 PRO", "R9",
        "PRIMIA_", "Monster ET1",
        "BSW013",
        "F7", "RC08", "F7C", "IGNITE PRO", "Zewa SW1", "PA87", "Kronos X1",
        "OLIKE OW-W2", "OLIKE OW-W4", "OPTIMA", "F2D",
        "IML", "ITIME","Kessaris",
        "T78",
        "F3 Pro", "KU1 Pro", "M9016 Pro", "HVT02", "F5", "Y1", "Exk Vip","V2", "TX_WA10V1_",
        "Y3", "86", "FitShot Curl", "R10 Pro",
        "Y2", "F2 Pro", "CT-S2",
        "B9", "B9C",
        "MC11",
        "LINSAY EX-10L", "LINSAY EX-11L",
        "S1", "R15")
        .sorted()
})
