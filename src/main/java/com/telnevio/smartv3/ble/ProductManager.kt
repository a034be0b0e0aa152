/*
 * Maps the connected watch's identity, as cached in BleCache (BLE name, prototype, platform,
 * firmware flag, watch face type and a few numeric capability fields), to the app's per-device
 * choices: which pictures to show, which settings and features to offer, which repair files to use
 * and which dial-customizing screen to open. Apart from the fixed name lists, the properties are
 * getters with no backing field, so each read re-examines BleCache and reflects whatever it holds
 * at that moment. Most getters branch on mPrototype or mBleName with when and then narrow by name
 * or firmware flag inside a branch. A branch whose inner condition fails falls through to the
 * getter's final default. Names that are only prefixes are resolved through
 * SUPPORT_DEVICE_NAME_PREFIXS, and a few getters are built from others, such as mSupportWeather
 * and mRequireFirmwareRepair.
 */
package com.telnevio.smartv3.ble

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize10Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize11Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize12Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize15Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize17Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize18Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize2Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize3Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize6Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize7Activity
import com.telnevio.smartv3.ui.device.dial.old.DialCustomize9Activity
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache

/**
 * As a Kotlin object it has one instance per process, and its lazy lists are built once, on first
 * read, and then shared by every caller.
 */
object ProductManager {

    /**
     * Firmware flags for which isShowLanguageSetPop reports true. The list is built lazily on
     * first read and is only ever queried with contains, so the order of its entries does not
     * matter.
     */
    private val noShowLanguageSelectPopFirmwareFlag: ArrayList<String> by lazy {
        arrayListOf(
            "660018GC_Kindergarten_3_23_ND09_V1.0",
            "660018GC_Kindergarten_2023_10_ND08_V1.5",
            "660018GC_Kindergarten_2023_05_ND08_V1.0",
            "660018GC_For Kids_20230025_ND09_V1.0",
            "660018GC_For Kids_20231013_ND08_V1.5",
            "660018GC_For Kids_20230523_ND08_V1.0",
            "660018GC_Comfort_20231208_ND09_V1.5",
            "660018GC_Comfort_20230525_ND09_V1.0",
            "660018GC_MyWatch 3_20230525_ND09_V1.0",
            "660018GC_MyWatch 2_20230524_ND08_V1.0",
            "660018GC_MyWatch 2 Lite_20230524_ND08_V1.0",
            "660018GC_MyWatch 3_20231221_ND09_V1.5"
        )
    }

    /**
     * Firmware flags that switch off only the platform half of mSupportLanguageSelect. A device on
     * the "Realtek" platform with one of these flags can still qualify through its prototype list
     * there.
     */
    private val noShowLanguageSelectFirmwareFlag: ArrayList<String> by lazy {
        arrayListOf(
            "B06_SRGD-Lang-to-Waze-Fix-for-bizanles.K56U5280K_65K",
            "B06_SRGD-FW Upgrade for Booking Channel-Fix bug for bizanles.K56U5280K_65K"
        )
    }

    /**
     * Returns the first entry of SUPPORT_DEVICE_NAME_PREFIXS that name starts with, trying them in
     * the set's insertion order, or null when none matches. For example, "MERCURY_A12" gives
     * MERCURY_. An empty name gives null, because no prefix in the set is empty.
     * getConfirmBindImage relies on that null to fall back to the generic pairing picture.
     */
    fun getSupportDeviceNamePrefix(name: String): String? {
        SUPPORT_DEVICE_NAME_PREFIXS.forEach {
            if (name.startsWith(it)) {
                return it
            }
        }
        return null
    }

    /**
     * Does the same scan as getSupportDeviceNamePrefix but never returns null. A matching name
     * collapses to its bare prefix, so "SPACEFIT_X" becomes SPACEFIT_. Any other name comes back
     * unchanged. The bare-prefix form is the one that the exact-match when branches in this object
     * compare against.
     */
    fun getDeviceNameIfHasSupportPrefix(name: String): String {
        SUPPORT_DEVICE_NAME_PREFIXS.forEach {
            if (name.startsWith(it)) {
                return it
            }
        }
        return name
    }

    //蓝牙设备主内页图
    val mDeviceImage: Int
        get() {
            // Matches mBleName by exact string equality and takes the first branch that lists it.
            // A name absent from every branch gets the sma_q3 picture. Names ending in an
            // underscore, such as MERCURY_ or PRIMIA_, match here only when mBleName holds the
            // bare prefix and nothing after it.
            return when (BleCache.mBleName) {
                HI_MATE, PARIGI, AMPM_218, R3, PT2, R3H, SW203, AMAZON_R3H -> R.drawable.r3h
                HI_WAVE, SMA_R4, R4, PT1, R4_T, R5_T, D_SMART, ZBOANK_R4 -> R.drawable.sma_r4
                JR_FT1, MILANO, B1, F1, F1N, F1R, JR_, N61, F1RT, SMA_F1RT, D_CHAIN -> R.drawable.f1rt
                ACTIVE_LE, M5S_LE, EXPLOR_LE, M5_LE -> R.drawable.m5
                TCRD_TGW1, M7_LE -> R.drawable.m7
                LONDRA, SMA_R5, R5, MK09, ZH02 -> R.drawable.sma_r5
                M9019G, S1_PRO, AFWG0720, AFWG0721 -> R.drawable.afwg0720
                KUMI_K17, R8, FT1, FT1_1, M9015, TYME_JEWL, HX_H08 -> R.drawable.r8
                KUMI_KU1, F3, F3B, F3C, F3_LE, S2_LE, WATCH_A1, AFTWS, HW22P_LE, SX24_PRO_LE, F3D_LE, HS4_LE -> R.drawable.f3
                IGNITE_S3, UBON_SW_81, FITSHOT_EASE, FITSHOT_ZEST, M9016_PRO, SECTOR_S_03_PRO, F6, F9, T9, F6J, T78, NWF6, ROMA, AWSF6, HVT02, KU1_PRO, BSW015, CALL_WATCH, NEWYORK -> R.drawable.f6
                OPTIMA, B8, ZEWA, HONGKONG, SYNJONES, AWS115 -> R.drawable.b5c
                R6_P, R6 -> R.drawable.sma_r6
                S82_LE, T80_LE, L8_LE, L9_LE -> R.drawable.l9
                SMA_F2, TX_WA3V1_, SF_LITE, MIXX_S1, SW_SPORT, B2, F2C, F2D, F2R, IML, NEO, BFIT, ITIME, MERCURY_, KESSARIS, SENTURON, KUMI_KU1S, GT_WATCH_PLUS, SPACEFIT_, AT803T, HUFIT1 -> R.drawable.sma_f2
                SMA_Q3, Q3 -> R.drawable.sma_q3
                T88_LE, T8P_LE -> R.drawable.t88
                TX_WA9V1_, V1, CONEKT_RACE_1I -> R.drawable.v1
                OLIKE_OW_W2, OLIKE_OW_W4, F7, PA87, IGNITE_PRO, ZEWA_SW1, KRONOS_X1 -> R.drawable.f7
                IGNITE_S2, F3R, KUMI_KU1PRO -> R.drawable.f3r
                MONSTER_ET1, R9, PRIMIA_, BSW013 -> R.drawable.r9
                FIT_GO_R1, SPORTY_1, R10, FITME_SPECTRE, AWSR10 -> R.drawable.r10
                REDLEMON_BT_LE, R2_LE, UP_SMART_CONNECT_LE -> R.drawable.r2
                ACTIVE_1 -> R.drawable.r7_active_1
                FITSHOT_CURL -> R.drawable.r3_pro
                SECTOR -> R.drawable.sector
                MT05A_LE, M4_LE -> R.drawable.m4
                _86 -> R.drawable.fa86
                F5 -> R.drawable.f5
                L1 -> R.drawable.r7_l1
                L2 -> R.drawable.l2
                M3 -> R.drawable.m3
                R7, G26, R15, R7J, PA89, DUBAI, CB_ORBIT, HUFIT2 -> R.drawable.r7
                Y1, Y2, MC11, LINSAY_EX_10L, LINSAY_EX_11L -> R.drawable.y1
                V2, TX_WA10V1_ -> R.drawable.v2
                Y3 -> R.drawable.y3
                F13, F13S, HOCO_GA10 -> R.drawable.f13
                F7C -> R.drawable.f7c
                H56 -> R.drawable.h56
                X29, SD_2 -> R.drawable.nd08
                FW47 -> R.drawable.fw47
                GT03, GT_03 -> R.drawable.gt_03
                HW33, TK78G -> R.drawable.hw33
                LANE -> R.drawable.f1rt_lane
                LG19, LG19T -> R.drawable.lg19t
                TIME, M_WATCH -> R.drawable.r7_m_watch
                RC08 -> R.drawable.rc08
                W01 -> R.drawable.sma_w_f2
                UP_SLIM, UP__SLIM -> R.drawable.up_smart_watch
                CT_S2 -> R.drawable.s2
                M9014 -> R.drawable.r4_watch
                OT_F2 -> R.drawable.f2_ot
                OT_R3 -> R.drawable.r3_ot
                OT_R4 -> R.drawable.r4_ot
                OT_RL -> R.drawable.r5_ot
                EXK_VIP -> R.drawable.f3_lh
                MTS028 -> R.drawable.mts028
                NOISEFIT_BUZZ -> R.drawable.r10_n
                P8_PRO_LE -> R.drawable.p8
                R10_PRO -> R.drawable.r10_pro
                M9016_LE -> R.drawable.f3_m9016
                POWER_G1 -> R.drawable.power_g1
                KRONOS_X2 -> R.drawable.v1_x2
                TYME_ELITE -> R.drawable.tyme_elite
                F2_PRO -> R.drawable.f2_pro
                F3_PRO -> R.drawable.f3_pro
                // G_Stayer gets the newer picture only when the firmware flag equals GEOZON_NEW
                // exactly. Any other flag keeps the sma_f2 picture.
                G_Stayer -> if (BleCache.mFirmwareFlag == GEOZON_NEW) {
                    R.drawable.sma_w_f2
                } else {
                    R.drawable.sma_f2
                }

                // The generic SMART_WATCH name is split by prototype: prototype F6 shows the F6
                // picture, and every other prototype shows the R10 picture.
                SMART_WATCH -> if (BleCache.mPrototype == F6) R.drawable.f6 else R.drawable.r10
                // An F2 name shows the F2R picture only with firmware flag F2R_SMARTR. Any other
                // flag falls back to the plain F2 picture.
                F2 -> if (BleCache.mFirmwareFlag == F2R_SMARTR) {
                    R.drawable.sma_f2r
                } else {
                    R.drawable.sma_f2
                }

                // An R11 name alone is not enough. mPrototype must also be R11 to get the R10
                // picture; otherwise the R7 picture is used.
                R11 -> if (BleCache.mPrototype == R11) R.drawable.r10 else R.drawable.r7
                // Only TCRD_TBW1 with firmware flag R4_T_TCRD gets its own picture. With any other
                // flag it shares the SMA_R4 image.
                TCRD_TBW1 -> {
                    when {
                        BleCache.mFirmwareFlag == R4_T_TCRD -> R.drawable.r4_tcrd
                        else -> R.drawable.sma_r4
                    }
                }

                // The REDLEMON_BT name depends on the prototype: SMA_F2 or "SMA-F2R" gives the F2
                // picture, and anything else gives the R5 picture.
                REDLEMON_BT -> {
                    when (BleCache.mPrototype) {
                        SMA_F2, "SMA-F2R" -> R.drawable.sma_f2
                        else -> R.drawable.sma_r5
                    }
                }

                // Under these two names, only prototype "M4S" switches to the M4 picture. Every
                // other prototype shows M7.
                MS_GPS, SW37_LE -> when (BleCache.mPrototype) {
                    "M4S" -> R.drawable.m4
                    else -> R.drawable.m7
                }

                // These names share the prototype check. "M6C" shows M6, "M4C" shows M4, and any
                // other prototype, including an unexpected one, shows M7.
                M_GPS, MC_GPS, EXPLORE_LE, FW37, V8, MICHELIN_LE, M5C_GPS, HUFit3_LE -> when (BleCache.mPrototype) {
                    "M6C" -> R.drawable.m6
                    "M4C" -> R.drawable.m4
                    else -> R.drawable.m7
                }

                else -> R.drawable.sma_q3
            }
        }

    //绑定确认首页
    fun getConfirmBindImage(name: String): Int {

        // Resolves the bind-confirmation picture from the name argument rather than
        // BleCache.mBleName. Only the SMART_WATCH branch also reads the cache, through
        // BleCache.mPrototype. As elsewhere, the first branch listing the name wins.
        return when (name) {
            HI_MATE, PARIGI, AMPM_218, R3, PT2, R3H, OT_R3, SW203, AMAZON_R3H -> R.drawable.r3h_pair
            JR_FT1, MILANO, SMA_F2, SF_LITE, MIXX_S1, G_Stayer, SW_SPORT, B1, B2, F1, F2, F13, F1N, F1R, F2C, F2D, F2R, H56, IML, JR_, N61, NEO, F13S, F1RT, HW33, LANE, W01, BFIT, ITIME, OT_F2, TK78G, SMA_F1RT, KESSARIS, HOCO_GA10, SENTURON, KUMI_KU1S, D_CHAIN, GT_WATCH_PLUS, AT803T, HUFIT1 -> R.drawable.sma_f2_pair
            ACTIVE_LE, TCRD_TGW1, M5S_LE, EXPLOR_LE, MS_GPS, M_GPS, MC_GPS, SW37_LE, FW37, M5_LE, M7_LE, V8, MICHELIN_LE, M5C_GPS -> R.drawable.m7_pair
            KUMI_KU1, T88_LE, IGNITE_S2, F3, F3B, F3C, F3R, F3_LE, S2_LE, KUMI_KU1PRO, WATCH_A1, AFTWS, P8_PRO_LE, HW22P_LE, M9016_LE, F2_PRO, SX24_PRO_LE, F3D_LE, T8P_LE, HS4_LE -> R.drawable.f3_pair
            IGNITE_S3, OLIKE_OW_W2, OLIKE_OW_W4, FITSHOT_EASE, FITSHOT_ZEST, M9016_PRO, F5, F6, F7, L2, T9, F6J, F7C, T78, NWF6, PA87, RC08, ROMA, AWSF6, HVT02, KU1_PRO, IGNITE_PRO, ZEWA_SW1, KRONOS_X1, BSW015, F3_PRO, NEWYORK -> R.drawable.f6_pair
            OPTIMA, SYNJONES -> R.drawable.b5c_long_pair
            R6_P, R6 -> R.drawable.r6_pair
            S82_LE, T80_LE, REDLEMON_BT_LE, MT05A_LE, L8_LE, L9_LE, M4_LE, R2_LE, UP_SMART_CONNECT_LE -> R.drawable.m4_pair
            SMA_Q3, Q3 -> R.drawable.sma_q3_pair
            MONSTER_ET1, R9, BSW013 -> R.drawable.r9_pair
            // Same SMART_WATCH split as mDeviceImage. Here, though, the non-F6 case gets the
            // generic pic_pair_confirm rather than a model picture.
            SMART_WATCH -> if (BleCache.mPrototype == F6) {
                R.drawable.f6_pair
            } else {
                R.drawable.pic_pair_confirm
            }

            B8, ZEWA, HONGKONG, AWS115 -> R.drawable.b5c_pair
            M3, POWER_G1 -> R.drawable.power_g1_pair
            V1, CONEKT_RACE_1I, KRONOS_X2 -> R.drawable.v1_pair
            V2, TX_WA10V1_ -> R.drawable.v2_pair
            X29, SD_2 -> R.drawable.nd08_pair
            LG19, LG19T -> R.drawable.lg19t_pair
            MTS028 -> R.drawable.mts028_pair

            else -> {
                // Names listed nowhere above get one more try through prefix matching.
                // "TX_WA9V1_07" resolves to TX_WA9V1_ and shows v1_pair. A suffixed name whose
                // prefix has no inner case, such as "TX_WA10V1_2", shows pic_pair_confirm. A name
                // with no known prefix also ends at pic_pair_confirm.
                getSupportDeviceNamePrefix(name)?.let {
                    when (it) {
                        MERCURY_, TX_WA3V1_, SPACEFIT_ -> R.drawable.sma_f2_pair
                        TX_WA9V1_ -> R.drawable.v1_pair
                        PRIMIA_ -> R.drawable.r9_pair
                        else -> R.drawable.pic_pair_confirm
                    }
                } ?: R.drawable.pic_pair_confirm
            }
        }
    }

    //功能支持
    val mSupportStatusFunction: String
        get() {
            // With no data keys cached, the answer is a fixed default of heart rate and sleep.
            // Weight is appended when ProjectManager.isShowWeightStatus() is true, giving for
            // example "heart_rate,sleep,weight". The if-expression is the right operand of +, so
            // the suffix is either ",weight" or nothing.
            val types = BleCache.mDataKeys
            if (types.isEmpty()) return "$HEART_RATE,$SLEEP" +
                    if (ProjectManager.isShowWeightStatus()) ",$WEIGHT" else ""

            // Otherwise the list is rebuilt in a fixed order from the keys the device reports.
            // Each key maps to the same lowercase string as its constant below, so keys HEART_RATE
            // and SLEEP give "heart_rate,sleep". An empty string comes back when no listed key is
            // present and weight is off.
            val mTypes = mutableListOf<String>()
            if (types.contains(BleKey.HEART_RATE.mKey)) mTypes.add("heart_rate")
            if (types.contains(BleKey.HRV.mKey)) mTypes.add("hrv")
            if (types.contains(BleKey.BLOOD_PRESSURE.mKey)) mTypes.add("blood_pressure")
            if (types.contains(BleKey.BLOOD_OXYGEN.mKey)) mTypes.add("blood_oxygen")
            if (types.contains(BleKey.SLEEP.mKey)) mTypes.add("sleep")
            if (types.contains(BleKey.TEMPERATURE.mKey)) mTypes.add("temperature")
            if (types.contains(BleKey.PRESSURE.mKey)) mTypes.add("pressure")
            if (ProjectManager.isShowWeightStatus()) mTypes.add(WEIGHT)
            return mTypes.joinToString(",")
        }
    val mScheduleMax: Int
        get() {
            // Returns 0 for the listed prototypes, or prototype and name pairs, and 5 otherwise. A
            // branch whose if has no else falls out of the when to the default. For example,
            // prototype SMA_R5 with name R6 gives 0, but SMA_R5 with name R5 gives 5.
            when (BleCache.mPrototype) {
                "REALTEK_GTM5", "SMA-GTM5" -> return 0
                SMA_R5 -> if (BleCache.mBleName == R6 || BleCache.mBleName == R6_P || BleCache.mBleName == KUMI_K17 || BleCache.mBleName == M9015 || BleCache.mBleName == FT1 || BleCache.mBleName == R8 || BleCache.mBleName == ZH02 || BleCache.mBleName == FT1_1 || BleCache.mBleName == HX_H08 || BleCache.mBleName == OT_RL || BleCache.mBleName == TYME_JEWL) return 0
                "SMA-F1N" -> return 0
                "SMA-F3C" -> if (BleCache.mBleName == F3B || BleCache.mBleName == WATCH_A1) return 0
                F3 -> if (BleCache.mBleName == F3D_LE || BleCache.mBleName == L9_LE || BleCache.mBleName == L8_LE || BleCache.mBleName == T80_LE || BleCache.mBleName == P8_PRO_LE || BleCache.mBleName == AFTWS || BleCache.mBleName == M9016_LE || BleCache.mBleName == SX24_PRO_LE) return 0
                M3 -> return 0
                // Under prototype R9, only the MONSTER_ET1 name drops to 0; every other R9 device
                // keeps 5.
                R9 -> {
                    if (BleCache.mBleName == MONSTER_ET1) return 0
                }

                "M7", "M6", "M4" -> return 0
                "R2" -> return 0
                "M5C", "M6C", "M7C", "M7S", "M4S", "M4C" -> return 0
                "SMA-B5CRT" -> return 0
                "SMA-ND08" -> return 0
                // D_CHAIN is the only name under SMA_F1RT that gets 0, and OPTIMA is the only one
                // under "SMA-SW01". Other names under those prototypes keep 5.
                SMA_F1RT -> if (BleCache.mBleName == D_CHAIN) return 0
                "SMA-SW01" -> if (BleCache.mBleName == OPTIMA) return 0
                else -> {}
            }
            return 5
        }
    val mRequireReadNoDisturb: Boolean
        get() {
            // Returns true for the listed prototypes and false for unlisted ones. "SMA-F2R" is
            // true unless the name is one of the excluded nine. "SMA-F1" and SMA_R4 are true only
            // for particular names.
            when (BleCache.mPrototype) {
                "REALTEK_GTM5", "R10Pro" -> return true
                "SMA-F2R" -> {
                    // Nine names are excluded from the "SMA-F2R" rule. The same nine appear in
                    // mRequireReadAlarm and, as the names that turn forecast off, in
                    // mSupportWeatherForecast, so editing the set here leaves those two getters
                    // unchanged.
                    if (BleCache.mBleName != OT_F2 && BleCache.mBleName != MERCURY_ && BleCache.mBleName != GT_WATCH_PLUS && BleCache.mBleName != REDLEMON_BT && BleCache.mBleName != B2 && BleCache.mBleName != SENTURON && BleCache.mBleName != KUMI_KU1S && BleCache.mBleName != SPACEFIT_ && BleCache.mBleName != SW_SPORT) {
                        return true
                    }
                }

                SMA_R5, "SMA-B5CRT", "SMA-F13", "SMA-ND08", "SMA-SW01", F6, F5, V2, Y1, Y2, Y3, R3H, "R3Q", R11, R10, R9, "SMA-F3R", "SMA-ND09", "SMA-V1", "SMA-R7", "XM02", "XM01", "F2Pro", T78, "F13J", "F3-LH", "SMA-LG19T", "Match_S1", "SMA_FA_86", "SMA_MC_11", "R3Pro" -> return true
                "SMA-F1" -> if (BleCache.mBleName == F1 || BleCache.mBleName == V1) return true
                // Because && binds tighter than ||, this reads as GT03, or R4 with firmware flag
                // E_LAND, or OT_R4. An R4 with any other flag falls through to false.
                SMA_R4 -> if (BleCache.mBleName == GT03 || BleCache.mBleName == R4 && BleCache.mFirmwareFlag == E_LAND || BleCache.mBleName == OT_R4) return true
            }
            return false
        }
    val isSupportNoDisturbTimeSettings: Boolean
        get() {
            // Keyed on mBleName, not mPrototype. Seven names always qualify, R4 qualifies only
            // with firmware flag R4_DAEWOO, and every other name gets false.
            when (BleCache.mBleName) {
                TCRD_TBW1 -> {
                    return true
                }

                OT_F2 -> {
                    return true
                }

                OT_RL -> {
                    return true
                }

                OT_R4 -> {
                    return true
                }

                OT_R3 -> {
                    return true
                }

                L2 -> {
                    return true
                }

                L1 -> {
                    return true
                }

                R4 -> {
                    return BleCache.mFirmwareFlag == R4_DAEWOO
                }

                else -> {}
            }
            return false
        }


    val mRequireReadAlarm: Boolean
        get() {
            // Same shape as mRequireReadNoDisturb, but with a wider prototype list. Every branch
            // either returns true or falls through to the false default.
            when (BleCache.mPrototype) {
                "SMA-F2R" -> {
                    if (BleCache.mBleName != OT_F2 && BleCache.mBleName != MERCURY_ && BleCache.mBleName != GT_WATCH_PLUS && BleCache.mBleName != REDLEMON_BT && BleCache.mBleName != B2 && BleCache.mBleName != SENTURON && BleCache.mBleName != KUMI_KU1S && BleCache.mBleName != SPACEFIT_ && BleCache.mBleName != SW_SPORT) {
                        return true
                    }
                }

                // Under SMA_R4, only OT_R4, R4 and D_SMART qualify, and no firmware flag is
                // checked. The do-not-disturb rule for this prototype does check the flag for R4.
                SMA_R4 -> if (BleCache.mBleName == OT_R4 || BleCache.mBleName == R4 || BleCache.mBleName == D_SMART) return true

                "S2", Y2, V2, Y1, Y3, "R3Q", T78, "XM01", "XM02", "Match_S1", F7, "M4", "M7", F5, F6, "M6", M3, R9, B9, "M5C", "M6C", "M7C", "M4S", "M4C", R10, R11, R3H, "F13J", "F3-LH", "SMA_FA_86", "SMA_MC_11", "R3Pro" -> return true

                "REALTEK_GTM5", "SMA-F13", "SMA-V1", "SMA-10G", "F2Pro", "SMA-ND08", "SMA-ND09", "SMA-SW01", "SMA-B5CRT" -> return true
                "SMA-F1" -> if (BleCache.mBleName == F1 || BleCache.mBleName == V1) return true
                // F3 is true except for three names. F3D_LE, F3_LE and M9016_LE fall through to
                // false.
                F3 -> if (BleCache.mBleName != F3D_LE && BleCache.mBleName != F3_LE && BleCache.mBleName != M9016_LE) return true
                "R10Pro" -> return true
                else -> {}
            }
            return false
        }
    val mAlarmMax: Int
        get() {
            when (BleCache.mPrototype) {
                else -> {}
            }
            // The alarm limit is fixed at 5 for every device.
            return 5
        }

    val mAlarmWithTag: Boolean
        get() {
            // Returns true for prototypes V2 and "SMA-B5CRT" outright. Under "R3Q" it needs either
            // a matching name and firmware flag pair, or one of two names with any flag.
            when (BleCache.mPrototype) {
                V2 -> return true
                "SMA-B5CRT" -> return true

                "R3Q" -> {
                    // Each && pair is evaluated before the ||s. So name R3 with flag
                    // SMART_WATCH_FLAG is true, name R3 with flag E_LAND is false, and SW203 or
                    // AMPM_218 are true whatever the flag.
                    if (BleCache.mFirmwareFlag == E_LAND && BleCache.mBleName == OT_R3
                            || BleCache.mFirmwareFlag == SMART_WATCH_FLAG && BleCache.mBleName == R3
                            || BleCache.mFirmwareFlag == PARIGI_FLAG && BleCache.mBleName == PARIGI
                            || BleCache.mBleName == SW203 || BleCache.mBleName == AMPM_218
                    ) return true
                }

                else -> {}
            }
            return false
        }

    val mSupportPeriodicHeartRateMonitoring: Boolean
        get() {
            // Returns true for the listed prototypes, some restricted to particular names, and
            // false for anything unlisted.
            when (BleCache.mPrototype) {
                SMA_R4 -> if (BleCache.mBleName == ZBOANK_R4 || BleCache.mBleName == R5_T || BleCache.mBleName == R4_T || BleCache.mBleName == TCRD_TBW1) return true
                "SMA-GTM5", SMA_F1RT, "SMA_FA_86", "SMA-B5CRT", "SMA-LG19T", "SMA_MC_11" -> return true
                SMA_F2 -> return true
                "SMA-F1" -> return true
                SMA_R5 -> {
                    // The same eleven SMA_R5 names that get no schedules in mScheduleMax are the
                    // only SMA_R5 devices that get periodic heart rate monitoring here.
                    if (BleCache.mBleName == R6 || BleCache.mBleName == R6_P || BleCache.mBleName == KUMI_K17 || BleCache.mBleName == M9015 || BleCache.mBleName == FT1 || BleCache.mBleName == R8 || BleCache.mBleName == ZH02 || BleCache.mBleName == FT1_1 || BleCache.mBleName == HX_H08 || BleCache.mBleName == OT_RL || BleCache.mBleName == TYME_JEWL) {
                        return true
                    }
                }

                "SMA-R7" -> if (BleCache.mBleName == MK09 || BleCache.mBleName == TIME || BleCache.mBleName == M_WATCH) return true

                "SMA-F13", "SMA-V1", "SMA-F1N", "SMA-F2D", "SMA-F2R", "R2", "SMA-F3C", "SMA-F3R", Y1, Y2, "S2", F5, M3, "M6", "M4", F7, "F2Pro", "XM01", "XM02", "M4S", "M4C", "M5C", "M6C", "M7C", "M7S", R3H, "R3Q", B9, V2, T78, "F13J", "F3-LH", "Match_S1" -> return true
                // F6 qualifies for every name except T9, which falls through to false.
                F6 -> if (BleCache.mBleName != T9) return true
                F3 -> {
                    return true
                }

                "M7" -> {
                    return true
                }

                // R9 depends only on the firmware flag: R9_FLS_HR gives true and anything else
                // gives false. This branch returns directly and never reaches the default.
                R9 -> {
                    return BleCache.mFirmwareFlag == R9_FLS_HR
                }

                else -> {}
            }
            return false
        }
    val mSupportPeriodicTemperatureMonitoring: Boolean
        get() = BleCache.mDataKeys.contains(BleKey.TEMPERATURE.mKey)
    val mSupportGirlCare: Boolean
        get() {
            // Returns true for the listed prototypes. A few are limited by name, and anything
            // unlisted falls to false.
            when (BleCache.mPrototype) {
                "SMA-F1" -> if (BleCache.mBleName != F1R && BleCache.mBleName != LANE) return true
                "F3-LH", "R3Pro", B9, F5, F7, T78, Y1, Y2, Y3, R9, R10, R11, R3H, "R3Q", "F13J", "F2Pro", "XM01", "XM02"
                    , "SMA-ND09", "SMA-F2R", "SMA-F2D", "SMA-F3R", "SMA-F13", "R10Pro", "SMA-V1", SMA_R5
                    , V2, "SMA-LG19T" -> return true
                "SMA-R7" -> if (BleCache.mBleName != SECTOR) return true
                // Reads as B1, or F1R with flag SMA_BP_PMC, or F1 with flag SMARTR_PHY, or MILANO,
                // or V1. An F1R with any other flag gets false.
                SMA_F1RT ->
                    if (BleCache.mBleName == B1 || BleCache.mFirmwareFlag == SMA_BP_PMC && BleCache.mBleName == F1R
                        || BleCache.mFirmwareFlag == SMARTR_PHY && BleCache.mBleName == F1 || BleCache.mBleName == MILANO || BleCache.mBleName == V1) {
                        return true
                    }

                F6 -> return true
                // SMA_F2 is true except for W01 and TX_WA3V1_. TX_WA3V1_ matches only when the
                // name holds the bare prefix.
                SMA_F2 -> if (BleCache.mBleName != W01 && BleCache.mBleName != TX_WA3V1_) return true
                "SMA-F3C" -> if (BleCache.mBleName == F3C || BleCache.mBleName == KUMI_KU1) return true
                SMA_R4 -> return true
            }
            return false
        }
    val mSupportOTA: Boolean
        get() {
            // Works as an opt-out list: only prototypes F3 and "R2" get false. Any other
            // prototype, including an unrecognized one, gets true.
            when (BleCache.mPrototype) {
                F3, "R2" -> return false
            }
            return true
        }

    /**
     * 实时天气
     */
    val mSupportWeatherRealtime: Boolean
        get() {
            // Defaults to true. Only "SMA-GTM5" and seven SMA_R5 names turn realtime weather off.
            when (BleCache.mPrototype) {
                "SMA-GTM5" -> return false
                // FT1, ZH02, FT1_1 and HX_H08 are missing from this SMA_R5 exclusion list, so they
                // keep realtime weather even though mScheduleMax excludes them.
                SMA_R5 -> if (BleCache.mBleName == R6 || BleCache.mBleName == R6_P || BleCache.mBleName == KUMI_K17 || BleCache.mBleName == M9015 || BleCache.mBleName == R8 || BleCache.mBleName == OT_RL || BleCache.mBleName == TYME_JEWL) return false
            }
            return true
        }

    val mSupportWeatherForecast: Boolean
        get() {
            // Defaults to true, and each listed prototype, or name within a prototype, turns
            // forecast off. Realtime support does not imply forecast support: prototype R3H, for
            // example, gets realtime weather but no forecast.
            when (BleCache.mPrototype) {
                "SMA-GTM5" -> return false
                R3H -> return false
                "R3Q" -> return false
                SMA_R5 -> if (BleCache.mBleName == R6 || BleCache.mBleName == R6_P || BleCache.mBleName == KUMI_K17 || BleCache.mBleName == M9015 || BleCache.mBleName == R8 || BleCache.mBleName == OT_RL || BleCache.mBleName == TYME_JEWL) return false
                "SMA-V1" -> if (BleCache.mBleName == TX_WA9V1_ || BleCache.mBleName == KRONOS_X2 || BleCache.mBleName == CONEKT_RACE_1I) return false
                SMA_F2 -> return false
                "SMA-F2D" -> return false
                "SMA-F2R" -> if (BleCache.mBleName == OT_F2 || BleCache.mBleName == MERCURY_ || BleCache.mBleName == GT_WATCH_PLUS || BleCache.mBleName == REDLEMON_BT || BleCache.mBleName == B2 || BleCache.mBleName == SENTURON || BleCache.mBleName == KUMI_KU1S || BleCache.mBleName == SPACEFIT_ || BleCache.mBleName == SW_SPORT) return false
                F3 -> if (BleCache.mBleName == MTS028 || BleCache.mBleName == T88_LE || BleCache.mBleName == T8P_LE || BleCache.mBleName == HW22P_LE || BleCache.mBleName == HS4_LE || BleCache.mBleName == S2_LE) return false
            }
            return true
        }

    val mSupportWeather: Boolean
        get() {
            // True when either half is supported. A device with realtime weather but no forecast,
            // such as prototype SMA_F2, still counts as weather-capable.
            return mSupportWeatherRealtime || mSupportWeatherForecast
        }
    val mRequireFirmwareRepair: Boolean
        get() {
            // Any device on the "Nordic" platform or with prototype "R3Q" needs repair, whatever
            // the URLs. For everything else it hinges on mFirmwareRepairUrls, which is recomputed
            // on each read.
            return BleCache.mPlatform == "Nordic"
                    || BleCache.mPrototype == "R3Q"
                    || mFirmwareRepairUrls.isNotEmpty()
        }

    val mFirmwareRepairUrls: List<String>
        get() {
            // Only a KUMI_KU1S with firmware flag KUMI_NEWHRIC gets repair images, two of them in
            // a fixed order. Every other device gets an empty list, which adds nothing to
            // mRequireFirmwareRepair.
            if (BleCache.mBleName == KUMI_KU1S) {
                if (BleCache.mFirmwareFlag == KUMI_NEWHRIC) {
                    return listOf(
                        "https://firmware.example/firmwareVersion/f2_NewHRIC_MP_repair_0.0.0.7.bin",
                        "https://firmware.example/firmwareVersion/f2_SLW_NewHRIC_MP_repair_0.0.0.8.bin",
                    )
                }
            }
            return listOf()
        }

    val mSupportLanguageSelect: Boolean
        get() {
            // && binds tighter than ||, so the parenthesized part is true for a "Realtek" device
            // whose flag is not in noShowLanguageSelectFirmwareFlag, or for any listed prototype
            // on any platform. The outer && then applies a name veto: an F6 name loses support
            // only with flag F6_V3_IGNITE_S3, and RC08, AFWG0721 and BSW015 always lose it.
            return (BleCache.mPlatform == "Realtek"
                    && !noShowLanguageSelectFirmwareFlag.contains(BleCache.mFirmwareFlag)
                    || BleCache.mPrototype == R10
                    || BleCache.mPrototype == "REALTEK_GTM5"
                    || BleCache.mPrototype == F6
                    || BleCache.mPrototype == F7
                    || BleCache.mPrototype == "SMA-ND08"
                    || BleCache.mPrototype == "SMA-ND09"
                    || BleCache.mPrototype == "F3-LH"
                    || BleCache.mPrototype == Y3
                    || BleCache.mPrototype == "R10Pro"
                    || BleCache.mPrototype == R11)
                    && when (BleCache.mBleName) {
                        F6 -> BleCache.mFirmwareFlag != F6_V3_IGNITE_S3
                        RC08, AFWG0721, BSW015 -> false
                        else -> true
                    }
        }

    val mSupportSleepQuality: Boolean
        get() {
            // Returns true for the listed prototypes. Any prototype not named falls to false,
            // including "M7" devices whose name is on its exclusion list.
            when (BleCache.mPrototype) {
                "REALTEK_GTM5", "SMA-GTM5", SMA_R5, F6, R9, "M5C", "M6C", "M7C", R3H, "R3Q", "M4C", "SMA-ND08", "SMA-B5CRT", "SMA-ND09", "SMA-F1N", "SMA-F2D", "SMA-F2R", "SMA-F3C", "SMA-F3R", "SMA-R7", "SMA-F13", F5, "SMA-V1", M3, "M4", "R2", F7, T78, "SMA-LG19T" -> return true
                // F3 is opt-in by name: only the eight listed names get true, and any other F3
                // device falls to false.
                F3 -> if (BleCache.mBleName == F3D_LE || BleCache.mBleName == MTS028 || BleCache.mBleName == P8_PRO_LE || BleCache.mBleName == AFTWS || BleCache.mBleName == T88_LE || BleCache.mBleName == T8P_LE || BleCache.mBleName == M9016_LE || BleCache.mBleName == SX24_PRO_LE) return true
                "SMA-F1" -> return true
                SMA_F2 -> return true
                SMA_R4 -> return true
                SMA_F1RT -> return true
                "M7" -> if (BleCache.mBleName != TCRD_TGW1 && BleCache.mBleName != MC_GPS && BleCache.mBleName != V8 && BleCache.mBleName != MICHELIN_LE && BleCache.mBleName != EXPLORE_LE && BleCache.mBleName != HUFit3_LE) return true
                else -> {}
            }
            return false
        }

    val mSupportMusic: Boolean
        get() {
            // Every branch returns a value, so there is no shared default after the when. Unlisted
            // prototypes hit else and get false.
            when (BleCache.mPrototype) {
                "SMA-F3C", F3, "S2", "SMA-10G", "SMA-ND08", Y2, Y3, "R3Pro", "SMA-ND09", SMA_F1RT, "SMA-F1N", "SMA-F2D", "SMA-F2R", "SMA-F3R", "SMA-R7", "SMA-F13", F5, F6, F7, R9, "SMA-V1", M3, "M4", "M6", "M7", "R2", "M4C", "M5C", "M6C", "M4S", "M7C", "M7S", R10, R11, R3H, "R3Q", "F13J", "F2Pro", "XM01", "XM02", "SMA-LG19T", "Match_S1", "SMA_FA_86", "SMA_MC_11", B9, V2, Y1, T78, "F3-LH" -> return true
                "SMA-F1" -> return true
                SMA_F2 -> return true
                SMA_R4 -> return true
                SMA_R5 -> {
                    // SMA_R5 is true unless the name is one of nine exclusions. R8 and ZH02 are
                    // not among them, so they get music here.
                    return !(BleCache.mBleName == R6 || BleCache.mBleName == R6_P || BleCache.mBleName == KUMI_K17 || BleCache.mBleName == M9015 || BleCache.mBleName == FT1 || BleCache.mBleName == OT_RL || BleCache.mBleName == TYME_JEWL || BleCache.mBleName == FT1_1 || BleCache.mBleName == HX_H08)
                }

                "R10Pro", "REALTEK_GTM5" -> return true
                "SMA-GTM5" -> return BleCache.mBleName != S1_PRO
                else -> {
                    return false
                }
            }
        }
    /**
     * Only prototype "SMA-10G" gets EXERCISE_COURSE_COACHING. Everything else gets
     * EXERCISE_COURSE_NONE, so EXERCISE_COURSE_EASY is never produced here.
     */
    val mExerciseCourseType: Int
        get() = when (BleCache.mPrototype) {
            "SMA-10G" -> EXERCISE_COURSE_COACHING
            else -> EXERCISE_COURSE_NONE
        }
    val mCoachingMax: Int
        get() {
            when (BleCache.mPrototype) {
                else -> {}
            }
            // The coaching limit is fixed at 12 whatever the prototype.
            return 12
        }
    val mCoachingSegmentMax: Int
        get() {
            when (BleCache.mPrototype) {
                else -> {}
            }
            // Each coaching plan is limited to 6 segments for every prototype.
            return 6
        }
    /**
     * The prototype overrides return before the platform test, so an "SMA-10G" on "MTK" still gets
     * R.array.backlight_time. Otherwise "MTK" gets backlight_time_three, and every other platform
     * gets backlight_time_secondary.
     */
    val mSupportBackLightTimeArrays: Int
        get() {
            when (BleCache.mPrototype) {
                "SMA-10G" -> return R.array.backlight_time
                "F13J", "SMA-F13" -> return R.array.backlight_time_four
            }
            if (BleCache.mPlatform == "MTK") return R.array.backlight_time_three
            return R.array.backlight_time_secondary
        }
    /**
     * Uses the same order of checks as mSupportBackLightTimeArrays: 0 for "SMA-10G", 3 for "F13J"
     * and "SMA-F13", 8 on "MTK", and 5 otherwise.
     */
    val getBackLightStartValue: Int
        get() {
            when (BleCache.mPrototype) {
                "SMA-10G" -> return 0
                "F13J", "SMA-F13" -> return 3
            }
            if (BleCache.mPlatform == "MTK") return 8
            return 5
        }
    val getBackLightStatusChange: Int
        get() = if (BleCache.mPlatform == "MTK") {
            5
        } else 0
    val getBackLightDefaultTime: Int
        get() = if (BleCache.mPlatform == "MTK") {
            3
        } else 5

    //数字电量
    val isShowPowerNum: Boolean
        get() {
            // Three names never show the number. For the rest the device decides through
            // mHideDigitalPower: only 0 shows it, and any other value hides it.
            when (BleCache.mBleName) {
                AFWG0720, S1_PRO, FW47 -> return false
            }
            return BleCache.mHideDigitalPower == 0
        }
    val isShowAntiLost: Boolean
        get() {
            // This check and the next three treat exactly 1 as supported. A value of 0, 2 or
            // anything else counts as unsupported.
            return BleCache.mShowAntiLostSwitch == 1
        }
    val isSupportDateFormat: Boolean
        get() {
            return BleCache.mSupportDateFormatSet == 1
        }
    //摄氏华氏
    val isSupportTemperatureUnit: Boolean
        get() {
            return BleCache.mSupportTemperatureUnitSet == 1
        }
    val isSupportDrinkWaterSet: Boolean
        get() {
            return BleCache.mSupportDrinkWaterSet == 1
        }

    val isShowLanguageSetPop: Boolean
        get() {
            // True exactly when the firmware flag is in noShowLanguageSelectPopFirmwareFlag.
            // Devices with any other flag get false.
            return noShowLanguageSelectPopFirmwareFlag.contains(BleCache.mFirmwareFlag)
        }

    val mSupportFontRepair: Boolean
        get() {
            // LANE qualifies by name whatever its prototype. Every other device qualifies only
            // through the prototype list on the next line.
            if (BleCache.mBleName == LANE) return true
            if (BleCache.mPrototype == R10 || BleCache.mPrototype == "REALTEK_GTM5" || BleCache.mPrototype == "SMA-ND08" || BleCache.mPrototype == R9 || BleCache.mPrototype == F7 || BleCache.mPrototype == F6 || BleCache.mPrototype == "SMA-ND09" || BleCache.mPrototype == Y1 || BleCache.mPrototype == "F3-LH" || BleCache.mPrototype == V2 || BleCache.mPrototype == T78
                || BleCache.mPrototype == "R3Pro" || BleCache.mPrototype == "R10Pro" || BleCache.mPrototype == Y2 || BleCache.mPrototype == "F2Pro" || BleCache.mPrototype == B9 || BleCache.mPrototype == "F13J" || BleCache.mPrototype == R11 || BleCache.mPrototype == "XM01" || BleCache.mPrototype == "XM02" || BleCache.mPrototype == "Match_S1") return true
            return false
        }

    val mSupportSyncContact: Boolean
        get() {
            // Mixes name and prototype tests. Most entries compare mBleName, but F6, T78, V2, Y2,
            // "F2Pro", R11, "XM01" and "XM02" compare mPrototype, so any device with those
            // prototypes qualifies whatever its name. PRIMIA_ matches only when the name holds the
            // bare prefix.
            return BleCache.mBleName == F3R
                    || BleCache.mBleName == KUMI_KU1PRO
                    || BleCache.mBleName == IGNITE_S2
                    || BleCache.mBleName == R7
                    || BleCache.mBleName == G26
                    || BleCache.mBleName == CB_ORBIT
                    || BleCache.mBleName == MK09
                    || BleCache.mBleName == TIME
                    || BleCache.mBleName == M_WATCH
                    || BleCache.mBleName == R10
                    || BleCache.mBleName == SECTOR
                    || BleCache.mBleName == L1
                    || BleCache.mPrototype == F6
                    || BleCache.mBleName == DUBAI
                    || BleCache.mBleName == R9
                    || BleCache.mBleName == PRIMIA_
                    || BleCache.mBleName == F13S
                    || BleCache.mPrototype == T78
                    || BleCache.mBleName == LG19T
                    || BleCache.mBleName == ACTIVE_1
                    || BleCache.mBleName == HUFIT2
                    || BleCache.mBleName == PA89
                    || BleCache.mBleName == R7J
                    || BleCache.mBleName == FITME_SPECTRE
                    || BleCache.mBleName == FIT_GO_R1
                    || BleCache.mBleName == SPORTY_1
                    || BleCache.mBleName == NOISEFIT_BUZZ
                    || BleCache.mBleName == AWSR10
                    || BleCache.mBleName == Y1
                    || BleCache.mBleName == EXK_VIP
                    || BleCache.mPrototype == V2
                    || BleCache.mBleName == Y3
                    || BleCache.mBleName == R10_PRO
                    || BleCache.mBleName == BSW013
                    || BleCache.mPrototype == Y2
                    || BleCache.mPrototype == "F2Pro"
                    || BleCache.mPrototype == R11
                    || BleCache.mPrototype == "XM01"
                    || BleCache.mPrototype == "XM02"
                    || BleCache.mBleName == R15
        }

    val mSupportSyncRecording: Boolean
        get() = BleCache.mBleName == OPTIMA

    val mSupportShowAllDataByCycling: Boolean
        get() = when (BleCache.mPrototype) {
            // Only these five prototypes show all data by cycling; any other prototype gets false.
            F3, "R2", Y3, R3H, "R3Q" -> true
            else -> false
        }

    // Goodix firmware reports the heart rate monitoring switch inverted
    fun isHrMonitoringEnabled(enabled: Int): Boolean {
        // For example, a switch value of 0 reads as enabled on GOODIX_PLATFORM but disabled on
        // every other platform. Elsewhere any non-zero value, such as 1 or 2, counts as enabled;
        // on GOODIX_PLATFORM only 0 does.
        return if (BleCache.mPlatform == GOODIX_PLATFORM) enabled == 0 else enabled != 0
    }

    val mSupportCameraItem: Boolean
        get() = when (BleCache.mBleName) {
            // Only four exact names hide the camera item. Names that merely start with one of
            // them, such as "S1 Pro" for S1, still show it.
            S1, F3B, CT_S2, WATCH_A1 -> false
            else -> true
        }

    val mSupportDialItem: Boolean
        get() = BleCache.mBleName != R6_P

    val mShowFaq: Boolean
        get() = when (BleCache.mBleName) {
            // OT_F2 and OT_R3 hide the FAQ entry, and every other name shows it.
            OT_F2, OT_R3 -> false
            else -> true
        }

    // F13 and F13S use their own variants of watch face type 10
    val mUseFixWatchFaceType: Int
        get() = when (BleCache.mBleName) {
            // Only type 10 is remapped: F13 gets 19, F13S gets 20, and any other type passes
            // through unchanged. Types 19 and 20 share the type-10 screen in
            // toCustomizeDialActivity and the type-10 layout in mCustomizeDialLayoutResId.
            F13 -> if (BleCache.mWatchFaceType == 10) 19 else BleCache.mWatchFaceType
            F13S -> if (BleCache.mWatchFaceType == 10) 20 else BleCache.mWatchFaceType
            else -> BleCache.mWatchFaceType
        }

    val mSupportSMSAndCallNotification: Boolean
        get() {
            // A non-empty classic address takes the first path. There, "Realtek" alone is enough,
            // while "MTK" also needs name MICHELIN_LE or V8, because && binds tighter than ||. Any
            // other platform with a classic address gets false. With an empty address, every
            // prototype except "S2" gets true.
            if (BleCache.mClassicAddress.isNotEmpty()) {
                val platform = BleCache.mPlatform
                if (platform == "Realtek" || platform == "MTK"
                    && (BleCache.mBleName == MICHELIN_LE || BleCache.mBleName == V8)) {
                    return true
                }
            } else if (BleCache.mPrototype != "S2") {
                return true
            }
            return false
        }

    val mSupportMessagePush: Boolean
        get() = BleCache.mPrototype != "S2"

    val isShowShockItem: Boolean
        get() = BleCache.mPrototype != "S2"

    val mSupportSedentariness: Boolean
        get() = BleCache.mPrototype != "S2"

    val mAntiLostStatus: Int
        get() {
            when (BleCache.mBleName) {
                else -> {}
            }
            // The anti-lost status is 0 for every name.
            return 0
        }

    val mGestureWakeEnable: Int
        get() = if (BleCache.mBleName == T8P_LE || BleCache.mBleName == HW22P_LE) 0 else 1

    val getClassicNotePopupDefaultContent: Int
        get() = if (BleCache.mPrototype == "SMA-R7") R.string.classic_note_content
        else R.string.classic_note_content_middle

    val mFontRepairFileName: String
        get() {
            // The first matching name wins. R9 keeps the U24 default unless its flag is one of the
            // three listed.
            var fileName = "arialuni_U24.bin"
            // For example, Y2 gets "Y1_Font.bin", LANE gets "korean_lane.bin", PRIMIA_ as a bare
            // prefix gets "en_arialuni_U36.bin", and a name listed nowhere keeps
            // "arialuni_U24.bin".
            if (BleCache.mBleName == FITSHOT_CURL || BleCache.mBleName == _86 || BleCache.mBleName == Y1 || BleCache.mBleName == Y2 || BleCache.mBleName == MC11) {
                fileName = "Y1_Font.bin"
            } else if (BleCache.mBleName == R9) {
                if (BleCache.mFirmwareFlag == "R9_FLS" || BleCache.mFirmwareFlag == "R9_ZY" || BleCache.mFirmwareFlag == SMART_WATCH_FLAG) fileName =
                    "arialuni_U36.bin"
            } else if (BleCache.mBleName == LANE) {
                fileName = "korean_lane.bin"
            } else if (BleCache.mBleName == PRIMIA_) {
                fileName = "en_arialuni_U36.bin"
            }
            return fileName
        }
    val mFontRepairType: Int
        get() {
            // Defaults to 1 and becomes 0 only for LANE. LANE is also the one name that
            // mSupportFontRepair admits by name, and it gets its own font file.
            var fontRepairType: Int = 1
            if (BleCache.mBleName == LANE) fontRepairType = 0
            return fontRepairType
        }


    val mSupportReadUiAndLanguageVersion: Boolean
        get() {
            // Any "Realtek" device qualifies. A "Nordic" device qualifies only with one of the
            // five parenthesized prototypes, and every other platform gets false.
            return BleCache.mPlatform == "Realtek"
                || BleCache.mPlatform == "Nordic" && (BleCache.mPrototype == "SMA-ND09"
                || BleCache.mPrototype == "SMA-ND08"
                || BleCache.mPrototype == "SMA_FA_86"
                || BleCache.mPrototype == "R3Pro"
                || BleCache.mPrototype == "SMA_MC_11")
        }

    val mRepairUiType: Int
        get() {
            // Starts at 2, which survives only for platforms other than "Realtek" and "Nordic",
            // such as "MTK". On "Realtek" the listed prototypes give 1 and any other prototype
            // gives 0, so a Realtek "SMA-F2R" gets 0. Every "Nordic" device gets 1.
            var uiRepairType = 2

            if (BleCache.mPlatform == "Realtek") {
                uiRepairType =
                    if (BleCache.mPrototype == R9 || BleCache.mPrototype == R10 || BleCache.mPrototype == "REALTEK_GTM5"
                        || BleCache.mPrototype == F7 || BleCache.mPrototype == F6 || BleCache.mPrototype == F5
                        || BleCache.mPrototype == Y1 || BleCache.mPrototype == "F3-LH" || BleCache.mPrototype == Y3
                        || BleCache.mPrototype == V2 || BleCache.mPrototype == T78 || BleCache.mPrototype == "R3Pro"
                        || BleCache.mPrototype == "R10Pro" || BleCache.mPrototype == Y2 || BleCache.mPrototype == "F2Pro"
                        || BleCache.mPrototype == "S2" || BleCache.mPrototype == B9 || BleCache.mPrototype == "F13J"
                        || BleCache.mPrototype == R11 || BleCache.mPrototype == "XM01" || BleCache.mPrototype == "XM02"
                        || BleCache.mPrototype == "Match_S1")
                        1 else 0

            } else if (BleCache.mPlatform == "Nordic") {
                uiRepairType = 1
            }
            return uiRepairType
        }


    val mSupportUpdateLanguage: Boolean
        get() {

            // On "Realtek", six prototypes are refused language updates and every other prototype
            // is allowed. Every non-Realtek platform is allowed without checking the prototype.
            if (BleCache.mPlatform == "Realtek") {
                return !(BleCache.mPrototype == R10 || BleCache.mPrototype == F7 || BleCache.mPrototype == F5
                        || BleCache.mPrototype == R9 || BleCache.mPrototype == "R10Pro" || BleCache.mPrototype == R11)
            }
            return true
        }

    val mRealtekUpgradeType: Boolean
        get() {
            // Returns true for a fixed prototype list without looking at mPlatform, so an unlisted
            // prototype gets false even on a Realtek platform.
            when (BleCache.mPrototype) {
                "REALTEK_GTM5", "R10Pro", B9, F5, F6, F7, R9, "S2", V2, Y1, Y2, Y3, R10, R11, T78, "F13J", "XM01", "XM02", "F3-LH", "F2Pro", "R3Pro", "Match_S1" -> return true
                else -> {
                    return false
                }
            }
        }

    val mDialPath: String
        get() {
            when (BleCache.mBleName) {
                else -> {}
            }
            // The dial path is "default" for every name.
            return "default"
        }

    /**
     * 是否更新来电
     */
    val mUpdateInComingCall: Boolean
        get() {
            when (BleCache.mBleName) {
                // These names get true whatever their prototype. MERCURY_, TX_WA9V1_, PRIMIA_ and
                // SPACEFIT_ match only as bare prefixes.
                PRIMIA_, BSW013, R10_PRO, MERCURY_, KRONOS_X2, TX_WA9V1_, MONSTER_ET1, R9, F13S, SPACEFIT_ -> return true
                // An R11 name also needs prototype R11, the same pairing mDeviceImage uses for its
                // R10 picture.
                R11 -> return BleCache.mPrototype == R11
            }
            return false
        }

    val mSupportCustomizeDial: Boolean
        get() = BleCache.mWatchFaceType.let {
            when (it) {
                0, 1, 4, 5, 8 -> false
                2, 3, 6, 7, 9, 10, 11, 12, 13, 15, 16, 18, 19, 20 -> true
                99 -> when (BleCache.mPrototype) {
                    else -> false
                }
                else -> false
            }
        }

    fun toCustomizeDialActivity(activity: Activity) {
        // Chooses the screen from BleCache.mWatchFaceType and does not consult
        // mSupportCustomizeDial. Type 99 only shows the stay_tuned toast and starts nothing. Every
        // type without its own branch, such as 2, 13 or an unknown value, opens
        // DialCustomize2Activity.
        when (BleCache.mWatchFaceType) {
            3 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize3Activity::class.java
                )
            )

            6 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize6Activity::class.java
                )
            )

            7 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize7Activity::class.java
                )
            )

            9 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize9Activity::class.java
                )
            )

            // Types 10, 16, 19 and 20 share DialCustomize10Activity, matching the pop_dial_bg_10
            // group in mCustomizeDialLayoutResId.
            16, 10, 19, 20 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize10Activity::class.java
                )
            )

            11 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize11Activity::class.java
                )
            )

            12 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize12Activity::class.java
                )
            )

            15 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize15Activity::class.java
                )
            )

            17 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize17Activity::class.java
                )
            )

            18 -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize18Activity::class.java
                )
            )

            99 -> ToastUtils.showLong(R.string.stay_tuned)
            else -> activity.startActivity(
                Intent(
                    activity,
                    DialCustomize2Activity::class.java
                )
            )
        }
    }

    val mCustomizeDialLayoutResId: Int
        get() = when (BleCache.mWatchFaceType) {
            2, 5, 8, 17 -> R.layout.pop_dial_bg_2
            3, 12 -> R.layout.pop_dial_bg_3
            6 -> R.layout.pop_dial_bg_6
            10, 16, 19, 20 -> R.layout.pop_dial_bg_10
            else -> R.layout.pop_dial_bg_2
        }


    fun filterDials(watchFaceType: Int, dials: MutableList<String>) {
    }

    val mNetworkAge: Int
        get() = 60

    /**
     * Built lazily on first read as a read-only List. The order and any repeats matter only to
     * callers that iterate it.
     */
    val SUPPORT_DEVICES: List<String> by lazy {
        listOf(
            FITSHOT_ZEST, FIT_GO_R1, SPORTY_1, FITSHOT_EASE
            , ACTIVE_LE, EXPLORE_LE, CB_ORBIT
            , M9016_PRO, S1, S1_PRO, AFWG0720, BSW015
        )
    }

    /**
     * Built lazily on first access. Some names appear more than once, and a contains check gives
     * the same answer either way.
     */
    val REALTEK_DEVICES: ArrayList<String> by lazy {
        arrayListOf(
            FIT_GO_R1, SPORTY_1,
            ACTIVE_LE,
            CB_ORBIT,
            TCRD_TGW1,
            LONDRA,
            M_WATCH,
            FIT_GO_R1, SPORTY_1, ACTIVE_LE, CB_ORBIT, M_GPS, TCRD_TGW1, S82_LE,
            F6, F6J, ROMA, G26, IGNITE_S3, T9, F9, FW47, HUFIT2, MONSTER_ET1,
            R6, R6_P, KUMI_K17, M9015, FT1, R8, ZH02, FT1_1, HX_H08, S82_LE,
            M5S_LE, M5_LE, M7_LE, TX_WA9V1_, BSW015, R3, HUFit3_LE,
            S1_PRO, AFWG0720
        )
    }

    /**
     * Mixes BLE name constants with firmware-flag constants such as R4_DAEWOO, SMA_BP_PMC and
     * GEOZON_NEW, and prototype strings such as SMA_F2. A membership test therefore passes for a
     * matching value of any of these kinds.
     */
    val REALTEK_SMA_DEVICES: ArrayList<String> by lazy {
        arrayListOf(
            F1, G_Stayer, F1N, F1R, B2, MILANO, D_CHAIN, JR_FT1,
            B1, B2, W01, _86, SPACEFIT_, IML, ITIME, HUFIT1, BFIT, TK78G, MERCURY_,
            SENTURON, CT_S2, F1RT, LANE, CT_S2, N61,
            KESSARIS, KUMI_KU1, KU1_PRO, KU1_PRO, KUMI_KU1S,
            F2, IGNITE_S2, REDLEMON_BT, REDLEMON_BT_LE, SW_SPORT,
            F3, KUMI_K17
            , SF_LITE, MIXX_S1, NEO,
            SMA_F2, SMA_Q3, SMA_R5, SMA_R4, SMA_F1RT,
            SYNJONES,
            R4_DAEWOO, S1, AMPM_218, OT_F2, D_CHAIN, M9019G, SMA_F2, Q3, SMA_Q3, F2, OPTIMA,
            MTS028, V8, UP_SMART_CONNECT_LE, TX_WA3V1_, KESSARIS, ZEWA, HI_WAVE, SW_SPORT,
            SMART_WATCH, G26, CT_S2, SF_LITE, ZEWA_SW1, W01, F2C, HUFIT1,
            AFTWS, LANE, TYME_ELITE, S82_LE,
            LINSAY_EX_10L, LINSAY_EX_11L,
            SMA_BP_PMC, SMARTR_PHY, F2R_SMARTR, F6, SMA_F1RT, MILANO,
            S2_LE, P8_PRO_LE, GEOZON_NEW, D_SMART, R4, REDLEMON_BT, REDLEMON_BT_LE, JR_
        )
    }

    /**
     * Built lazily, like the lists above; the trailing comma after PT1 adds no entry.
     */
    val GOODIX_DEVICES: ArrayList<String> by lazy {
        arrayListOf(
            L1, L2, R2_LE, R4, ACTIVE_1, R5, R6, R7, L8_LE, R8, PT2, R3H, OT_R3
            , F2R, OT_F2, R4_T, F2, R3, IGNITE_S2, PT1,
        )
    }

    /**
     * Lazily built list of names. Every entry except the last three ends in "_LE".
     */
    val NORDIC_DEVICES: ArrayList<String> by lazy {
        arrayListOf(
            T8P_LE, T88_LE, P8_PRO_LE, HS4_LE, M9016_LE, SX24_PRO_LE, S2_LE, HW22P_LE,
            CONEKT_RACE_1I, KRONOS_X2, KRONOS_X1
        )
    }

    /**
     * Built when the object initializes, unlike the lazy lists. setOf keeps insertion order, and
     * that is the order both prefix lookups try.
     */
    val SUPPORT_DEVICE_NAME_PREFIXS: Set<String> = setOf(
        TX_WA3V1_,
        MERCURY_, TX_WA9V1_, PRIMIA_, TX_WA10V1_, SPACEFIT_
    )

    /**
     * Only compared in isHrMonitoringEnabled, which inverts the switch value for this platform.
     */
    private const val GOODIX_PLATFORM = "Goodix"

    /**
     * These BLE name constants are compared with BleCache.mBleName or a name argument, so each
     * must match exactly, including case and spaces.
     */
    private const val ACTIVE_1 = "ACTIVE 1"
    private const val ACTIVE_LE = "Active_LE"
    private const val AFTWS = "AFTWS-0521_LE"
    private const val AFWG0720 = "AFWG0720"
    private const val AFWG0721 = "AFWG0721"
    private const val AMAZON_R3H = "Amazon"
    private const val AMPM_218 = "AMPM-218"
    private const val AT803T = "AT803T"
    private const val AWS115 = "AWS115"
    private const val AWSF6 = "AWSF6"
    private const val AWSR10 = "AWSR10"
    private const val B1 = "B1"
    private const val B2 = "B2"
    private const val B8 = "B8"
    private const val B9 = "B9"
    private const val B9C = "B9C"
    private const val BFIT = "bfit"
    /**
     * These are public metric names. Each one equals the literal that mSupportStatusFunction adds
     * for the matching BleKey.
     */
    const val BLOOD_OXYGEN = "blood_oxygen"
    const val BLOOD_PRESSURE = "blood_pressure"
    private const val BSW013 = "BSW013"
    private const val BSW015 = "BSW015"
    private const val CALL_WATCH = "Call Watch"
    private const val CB_ORBIT = "CB-ORBIT"
    private const val CONEKT_RACE_1I = "CONEKT Race 1i"
    private const val CT_S2 = "CT-S2"
    private const val DUBAI = "DUBAI"
    private const val D_CHAIN = "D-Chain"
    private const val D_SMART = "d:smart"
    const val EIGHT = 8
    /**
     * The values mExerciseCourseType can return; this object only ever produces NONE and COACHING.
     */
    const val EXERCISE_COURSE_COACHING = 1
    const val EXERCISE_COURSE_EASY = 2
    const val EXERCISE_COURSE_NONE = 0
    private const val EXK_VIP = "Exk Vip"
    private const val EXPLORE_LE = "Explore_LE"
    private const val EXPLOR_LE = "Explor_LE"
    /**
     * A firmware flag compared with BleCache.mFirmwareFlag, not with the name.
     */
    const val E_LAND = "E_LAND"
    private const val F1 = "F1"
    private const val F13 = "F13"
    private const val F13S = "F13S"
    private const val F1N = "F1N"
    private const val F1R = "F1R"
    private const val F1RT = "F1RT"
    private const val F2 = "F2"
    private const val F2C = "F2C"
    private const val F2D = "F2D"
    private const val F2R = "F2R"
    const val F2R_SMARTR = "F2R_SMARTR"
    private const val F2_PRO = "F2 Pro"
    private const val F3 = "F3"
    private const val F3B = "F3B"
    private const val F3C = "F3C"
    private const val F3D_LE = "F3D_LE"
    private const val F3R = "F3R"
    private const val F3_LE = "F3_LE"
    private const val F3_PRO = "F3 Pro"
    private const val F5 = "F5"
    private const val F6 = "F6"
    private const val F6J = "F6J"
    const val F6_V3_IGNITE_S3 = "F6_V3_64M_Ignite_S3"
    private const val F7 = "F7"
    private const val F7C = "F7C"
    private const val F9 = "F9"
    private const val FITME_SPECTRE = "Fitme Spectre"
    private const val FITSHOT_CURL = "FitShot Curl"
    private const val FITSHOT_EASE = "FitShot Ease"
    private const val FITSHOT_ZEST = "FitShot Zest"
    private const val FIT_GO_R1 = "FIT GO R1"
    const val FIVE = 5
    private const val FT1 = "FT1"
    private const val FT1_1 = "FT1-1"
    private const val FW37 = "FW37"
    private const val FW47 = "FW47"
    private const val G26 = "G26"
    const val GEOZON_NEW = "Geozon_new"
    private const val GT03 = "GT03"
    private const val GT_03 = "GT-03"
    private const val GT_PLUS = "GT WATCH PLUS"
    private const val GT_WATCH_PLUS = "GT WATCH PLUS"
    private const val G_Stayer = "G-Stayer"
    private const val H56 = "H56"
    const val HEART_RATE = "heart_rate"
    private const val HI_MATE = "HiMate"
    private const val HI_WAVE = "HiWave"
    private const val HOCO_GA10 = "HOCO GA10"
    private const val HONGKONG = "HONG KONG"
    const val HRV = "hrv"
    private const val HS4_LE = "HS4_LE"
    private const val HUFIT1 = "HUFit1"
    private const val HUFIT2 = "HUFit2"
    private const val HUFit3_LE = "HUFit3_LE"
    private const val HVT02 = "HVT02"
    private const val HW22P_LE = "HW22 Pro_LE"
    private const val HW33 = "HW33"
    private const val HX_H08 = "HX-H08"
    private const val IGNITE_PRO = "IGNITE PRO"
    private const val IGNITE_S2 = "IGNITE-S2"
    private const val IGNITE_S3 = "Ignite S3"
    private const val IML = "IML"
    private const val ITIME = "ITIME"
    /**
     * "JR-" is not in SUPPORT_DEVICE_NAME_PREFIXS, so the rules above match it only as an exact
     * name.
     */
    private const val JR_ = "JR-"
    private const val JR_FT1 = "JR-FT1"
    private const val KESSARIS = "Kessaris"
    private const val KRONOS_X1 = "Kronos X1"
    private const val KRONOS_X2 = "Kronos X2"
    private const val KU1_PRO = "KU1 Pro"
    private const val KUMI_K17 = "KUMI K17"
    private const val KUMI_KU1 = "KUMI KU1"
    private const val KUMI_KU1PRO = "KUMI KU1PRO"
    private const val KUMI_KU1S = "KUMI KU1S"
    const val KUMI_NEWHRIC = "KUMI_NewHRIC"
    private const val L1 = "L1"
    private const val L2 = "L2"
    private const val L8_LE = "L8_LE"
    private const val L9_LE = "L9_LE"
    private const val LANE = "LANE"
    private const val LG19 = "LG19"
    private const val LG19T = "LG19T"
    private const val LINSAY_EX_10L = "LINSAY EX-10L"
    private const val LINSAY_EX_11L = "LINSAY EX-11L"
    private const val LONDRA = "LONDRA"
    private const val M3 = "M3"
    private const val M4_LE = "M4_LE"
    private const val M5C_GPS = "M5C-GPS WATCH"
    private const val M5S_LE = "M5S_LE"
    private const val M5_LE = "M5_LE"
    private const val M7_LE = "M7_LE"
    private const val M9014 = "M9014"
    private const val M9015 = "M9015"
    private const val M9016_LE = "M9016_LE"
    private const val M9016_PRO = "M9016 Pro"
    private const val M9019G = "M9019G"
    private const val MC11 = "MC11"
    private const val MC_GPS = "MC-GPSWATCH_LE"
    /**
     * One of the SUPPORT_DEVICE_NAME_PREFIXS entries. The exact-match rules see it only when the
     * name holds this bare value.
     */
    private const val MERCURY_ = "MERCURY_"
    private const val MICHELIN_LE = "Michelin_LE"
    private const val MILANO = "MILANO"
    private const val MIXX_S1 = "Mixx S1"
    private const val MK09 = "MK09"
    private const val MONSTER_ET1 = "Monster ET1"
    private const val MS_GPS = "MS-GPSWATCH_LE"
    private const val MT05A_LE = "MT05A_LE"
    private const val MTS028 = "MTS028_LE"
    private const val M_GPS = "M-GPS WATCH"
    private const val M_WATCH = "M WATCH"
    private const val N61 = "N61"
    private const val NEO = "Neo"
    private const val NEWYORK = "NEW YORK"
    private const val NOISEFIT_BUZZ = "NoiseFit Buzz"
    private const val NWF6 = "NWF6"
    private const val OLIKE_OW_W2 = "OLIKE OW-W2"
    private const val OLIKE_OW_W4 = "OLIKE OW-W4"
    private const val OPTIMA = "OPTIMA"
    private const val OT_F2 = "OT-F2"
    private const val OT_R3 = "OT-R3"
    private const val OT_R4 = "OT-R4"
    private const val OT_RL = "OT-RL"
    private const val P8_PRO_LE = "P8 Pro_LE"
    private const val PA87 = "PA87"
    private const val PA89 = "PA89"
    private const val PARIGI = "PARIGI"
    /**
     * The PARIGI name and PARIGI_FLAG hold the same string. mAlarmWithTag requires both at once
     * for its PARIGI case.
     */
    const val PARIGI_FLAG = "PARIGI"
    private const val POWER_G1 = "POWER G1"
    const val PRESSURE = "pressure"
    private const val PRIMIA_ = "PRIMIA_"
    private const val PT1 = "PT1"
    private const val PT2 = "PT2"
    private const val Q3 = "Q3"
    private const val R10 = "R10"
    private const val R10_PRO = "R10 Pro"
    private const val R11 = "R11"
    private const val R15 = "R15"
    private const val R2_LE = "R2_LE"
    private const val R3 = "R3"
    private const val R3H = "R3H"
    private const val R4 = "R4"
    const val R4_DAEWOO = "R4_DAEWOO"
    private const val R4_T = "R4-T"
    /**
     * A firmware flag checked only for TCRD_TBW1. It is a different string from the R4_T name.
     */
    const val R4_T_TCRD = "R4_T_TCRD"
    private const val R5 = "R5"
    private const val R5_T = "R5-T"
    private const val R6 = "R6"
    /**
     * R6_P holds "R6 Pro" and is the only name that mSupportDialItem turns off.
     */
    private const val R6_P = "R6 Pro"
    private const val R7 = "R7"
    private const val R7J = "R7J"
    private const val R8 = "R8"
    private const val R9 = "R9"
    const val R9_FLS_HR = "R9_FLS_HR"
    private const val RC08 = "RC08"

    private const val REDLEMON_BT = "Redlemon BT"
    private const val REDLEMON_BT_LE = "Redlemon BT_LE"
    private const val ROMA = "ROMA"
    private const val S1 = "S1"
    private const val S1_PRO = "S1 Pro"
    private const val S2_LE = "S2_LE"
    private const val S82_LE = "S82_LE"
    private const val SD_2 = "SD-2"
    /**
     * SECTOR holds the full "SECTOR S-01" name, while SECTOR_S_03_PRO is a separate name with its
     * own picture branch.
     */
    private const val SECTOR = "SECTOR S-01"
    private const val SECTOR_S_03_PRO = "SECTOR S-03 PRO"
    private const val SENTURON = "Senturon"
    private const val SF_LITE = "SF Lite"
    const val SLEEP = "sleep"
    const val SMARTR_PHY = "SmartR_Phy"
    private const val SMART_WATCH = "Smart Watch"
    /**
     * A firmware flag, written without the space that the SMART_WATCH name has, so the two cannot
     * be swapped.
     */
    const val SMART_WATCH_FLAG = "SmartWatch"
    const val SMA_BP_PMC = "SMA_BP_6x_PMC"
    private const val SMA_F1RT = "SMA-F1RT"
    private const val SMA_F2 = "SMA-F2"
    private const val SMA_Q3 = "SMA-Q3"
    private const val SMA_R4 = "SMA-R4"
    private const val SMA_R5 = "SMA-R5"
    private const val SPACEFIT_ = "SPACEFIT_"
    private const val SPORTY_1 = "SPORTY 1"
    private const val SW203 = "SW203"
    private const val SW37_LE = "SW37_LE"
    private const val SW_SPORT = "SW SPORT"
    private const val SX24_PRO_LE = "SX24 Pro_LE"
    private const val SYNJONES = "Synjones"
    private const val T78 = "T78"
    private const val T80_LE = "T80_LE"
    private const val T88_LE = "T88_LE"
    /**
     * T8P_LE holds "T88 Pro_LE", so its checks match that full string.
     */
    private const val T8P_LE = "T88 Pro_LE"
    private const val T9 = "T9"
    private const val TCRD_TBW1 = "TCRD_TBW1"
    private const val TCRD_TGW1 = "TCRD_TGW1_LE"
    const val TEMPERATURE = "temperature"
    const val THREE = 3
    private const val TIME = "TIME"
    private const val TK78G = "TK78G"
    private const val TX_WA10V1_ = "TX_WA10V1_"
    private const val TX_WA3V1_ = "TX_WA3V1_"
    private const val TX_WA9V1_ = "TX_WA9V1_"
    private const val TYME_ELITE = "TYME ELITE"
    private const val TYME_JEWL = "TYME JEWL"
    private const val UBON_SW_81 = "UBON SW 81"
    private const val UP_SLIM = "UP! S.Slim"
    private const val UP_SMART_CONNECT_LE = "UP! Smart Connect_LE"
    /**
     * Differs from UP_SLIM only by the space after the dot, and both map to the same picture in
     * mDeviceImage.
     */
    private const val UP__SLIM = "UP! S. Slim"
    private const val V1 = "V1"
    private const val V2 = "V2"
    /**
     * V8 holds "V8_LE", so the V8 checks above match that full string.
     */
    private const val V8 = "V8_LE"
    private const val W01 = "W-01"
    private const val WATCH_A1 = "Watch A1"
    const val WEIGHT = "weight"
    private const val X29 = "X29"
    private const val Y1 = "Y1"
    private const val Y2 = "Y2"
    private const val Y3 = "Y3"
    private const val ZBOANK_R4 = "Zboank-R4"
    const val ZERO = 0
    private const val ZEWA = "Zewa AT3"
    private const val ZEWA_SW1 = "Zewa SW1"
    private const val ZH02 = "ZH02"
    /**
     * Holds "86" and selects the fa86 picture and the Y1 font file by exact name.
     */
    private const val _86 = "86"
}
