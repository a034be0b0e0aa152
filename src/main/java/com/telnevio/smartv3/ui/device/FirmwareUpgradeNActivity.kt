package com.telnevio.smartv3.ui.device

/**
 * Nordic and Realtek watches take the firmware over the same stream as MTK ones.
 */
class FirmwareUpgradeNActivity : FirmwareUpgradeMActivity()
