/*
 * Builds the settings screen for the bound watch as a list of rows in a DSL recycler adapter, and
 * fills the adapter after layout. Each lazily created row gets a click action that holds this
 * fragment, so the actions can reach the shared popup fields and helper methods here. A BLE
 * callback is registered in init and removed in onDestroy, and it feeds stream progress into the
 * AGPS and contact-sync progress popups. After a successful pairing result, a chain of prompts
 * runs: the bind reminder, then the firmware check (twoPopup), the language prompt (threePopup),
 * and finally a delayed classic-connect event (fourPopup). Bind-state events re-run initView on
 * every row.
 */
package com.telnevio.smartv3.ui.device

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.bestmafen.androidbase.base.BaseActivity
import com.bestmafen.androidbase.dsl.BaseDslItem
import com.bestmafen.androidbase.recycler.BaseDSLRecyclerFragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.biz.DeviceInfoCallback
import com.telnevio.smartv3.biz.DeviceInfoChecker
import com.telnevio.smartv3.ble.MyNotificationListenerService
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.model.WatchFace
import com.telnevio.smartv3.network.GlobalHttpCallback
import com.telnevio.smartv3.network.RequestCommonMethod
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.pop.ProgressPopup
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.telnevio.smartv3.ui.device.item.AGPSUpgradeItem
import com.telnevio.smartv3.ui.device.item.AlarmClockItem
import com.telnevio.smartv3.ui.device.item.AntiLostItem
import com.telnevio.smartv3.ui.device.item.BacklightItem
import com.telnevio.smartv3.ui.device.item.BaseDeviceItem
import com.telnevio.smartv3.ui.device.item.DateFormatItem
import com.telnevio.smartv3.ui.device.item.DialItem
import com.telnevio.smartv3.ui.device.item.DrinkWaterItem
import com.telnevio.smartv3.ui.device.item.FirmwareItem
import com.telnevio.smartv3.ui.device.item.GestureWakeItem
import com.telnevio.smartv3.ui.device.item.HealthCareItem
import com.telnevio.smartv3.ui.device.item.HrMonitoringItem
import com.telnevio.smartv3.ui.device.item.IncomingCallItem
import com.telnevio.smartv3.ui.device.item.InfoItem
import com.telnevio.smartv3.ui.device.item.LanguageItem
import com.telnevio.smartv3.ui.device.item.MeasureUnitItem
import com.telnevio.smartv3.ui.device.item.MessagePushItem
import com.telnevio.smartv3.ui.device.item.NoDisturbItem
import com.telnevio.smartv3.ui.device.item.RecordingItem
import com.telnevio.smartv3.ui.device.item.RemoteCameraItem
import com.telnevio.smartv3.ui.device.item.ScheduleItem
import com.telnevio.smartv3.ui.device.item.SedentarinessItem
import com.telnevio.smartv3.ui.device.item.ShockItem
import com.telnevio.smartv3.ui.device.item.ShockSettingsItem
import com.telnevio.smartv3.ui.device.item.SplitLine4DPItem
import com.telnevio.smartv3.ui.device.item.SyncContactItem
import com.telnevio.smartv3.ui.device.item.TempMonitoringItem
import com.telnevio.smartv3.ui.device.item.TimeFormatItem
import com.telnevio.smartv3.ui.device.item.UnpairItem
import com.telnevio.smartv3.ui.device.item.WearWayItem
import com.telnevio.smartv3.util.postEvent
import com.telnevio.smartv3.util.MyPreference
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import org.simple.eventbus.Subscriber

/**
 * Open so a subclass can override getItems and show a different set or order of rows.
 */
open class DeviceFragment : BaseDSLRecyclerFragment() {
    //页面根布局
    val rootView by lazy { mView.findViewById<View>(R.id.root_view) }
    /**
     * Assigned only in initView. PostRenderAction reads it later from a posted task, so it must be
     * set before that task runs, or the lateinit access throws.
     */
    lateinit var showList: List<DslAdapterItem>

    /**
     * Each row is built on first access, which happens when getItems runs. After that, the same
     * instance is reused for as long as the fragment lives.
     */
    val infoItem by lazy { InfoItem().apply { itemClick = InfoItemClickAction(this@DeviceFragment) } }
    val dialItem by lazy { DialItem().apply { itemClick = DialItemClickAction(this@DeviceFragment) } }
    val messagePushItem by lazy { MessagePushItem().apply { itemClick = MessagePushItemClickAction(this@DeviceFragment) } }
    val antiLostItem: BaseDeviceItem by lazy { AntiLostItem().apply { itemClick = AntiLostItemClickAction(this@DeviceFragment) } }

    val incomingCallItem: BaseDeviceItem by lazy { IncomingCallItem().apply { itemClick = IncomingCallItemClickAction(this@DeviceFragment) } }

    val timeFormatItem: BaseDeviceItem by lazy { TimeFormatItem().apply { itemClick = TimeFormatItemClickAction(this@DeviceFragment) } }
    val dateFormatItem: BaseDeviceItem by lazy { DateFormatItem().apply { itemClick = DateFormatItemClickAction(this@DeviceFragment) } }
    val wearWayItem: BaseDeviceItem by lazy { WearWayItem().apply { itemClick = WearWayItemClickAction(this@DeviceFragment) } }


    val noDisturbItem by lazy { NoDisturbItem().apply { itemClick = NoDisturbItemClickAction(this@DeviceFragment) } }
    val alarmClockItem by lazy { AlarmClockItem().apply { itemClick = AlarmClockItemClickAction(this@DeviceFragment) } }
    val sedentarinessItem by lazy { SedentarinessItem().apply { itemClick = SedentarinessItemClickAction(this@DeviceFragment) } }
    val drinkWaterItem by lazy { DrinkWaterItem().apply { itemClick = DrinkWaterItemClickAction(this@DeviceFragment) } }
    val measureUnitItem by lazy { MeasureUnitItem().apply { itemClick = MeasureUnitItemClickAction(this@DeviceFragment) } }


    val shockItem: BaseDeviceItem by lazy { ShockItem().apply { itemClick = ShockItemClickAction(this@DeviceFragment) } }

    val shockSettingsItem by lazy { ShockSettingsItem().apply { itemClick = ShockSettingsItemClickAction(this@DeviceFragment) } }

    val backLightItem: BaseDeviceItem by lazy { BacklightItem().apply { itemClick = BacklightItemClickAction(this@DeviceFragment) } }
    val gestureWakeItem: BaseDeviceItem by lazy { GestureWakeItem().apply { itemClick = GestureWakeItemClickAction(this@DeviceFragment) } }
    val hrMonitoringItem: BaseDeviceItem by lazy { HrMonitoringItem().apply { itemClick = HrMonitoringItemClickAction(this@DeviceFragment) } }
    val tempMonitoringItem: BaseDeviceItem by lazy { TempMonitoringItem().apply { itemClick = TempMonitoringItemClickAction(this@DeviceFragment) } }
    /**
     * The field name differs from the row type: it holds a HealthCareItem wired to
     * GirlCareItemClickAction.
     */
    val girlCareItem: BaseDeviceItem by lazy { HealthCareItem().apply { itemClick = GirlCareItemClickAction(this@DeviceFragment) } }

    val remoteCameraItem by lazy { RemoteCameraItem().apply { itemClick = RemoteCameraItemClickAction(this@DeviceFragment) } }
    val languageItem by lazy { LanguageItem().apply { itemClick = LanguageItemClickAction(this@DeviceFragment) } }
    val firmwareItem by lazy { FirmwareItem().apply { itemClick = FirmwareItemClickAction(this@DeviceFragment) } }
    val aGPSUpgradeItem by lazy { AGPSUpgradeItem().apply { itemClick = AGPSUpgradeItemClickAction(this@DeviceFragment) } }
    val syncContactItem by lazy { SyncContactItem().apply { itemClick = SyncContactItemClickAction(this@DeviceFragment) } }
    /**
     * Unlike the other rows, this one uses an unbind listener instead of itemClick. The listener
     * ends in whenUnbind, which posts the "unbind" event.
     */
    val unpairItem by lazy { UnpairItem().apply { mOnUnbindListener = UnpairUnbindAction() } }
    val scheduleItem by lazy { ScheduleItem().apply { itemClick = ScheduleItemClickAction(this@DeviceFragment) } }
    val recordingItem by lazy { RecordingItem().apply { itemClick = RecordingItemClickAction(this@DeviceFragment) } }
    /**
     * Popups are created the first time they are needed and then reused. Null means not built yet,
     * or dropped so that it will be rebuilt. The public ones are assigned from the row click
     * actions.
     */
    private var mPermissionPopup: MessagePopup? = null
    private var mNotificationPopup: MessagePopup? = null
    /**
     * Both progress popups are updated and dismissed together by the BLE callbacks below,
     * whichever transfer is running.
     */
    var mAGpsPopup: ProgressPopup? = null
    var mSyncContactPopup: ProgressPopup? = null
    private var mBindDeviceRemindPopup: MessagePopup? = null
    private var mMusicControlPopup: SingleChoicePopup? = null
    var mAntiLostSetPopup: SingleChoicePopup? = null
    var mUnbindPopup: MessagePopup? = null
    var mIncomingCallPopup: SingleChoicePopup? = null
    var mNoDisturbPopup: SingleChoicePopup? = null
    var mShockPopup: SingleChoicePopup? = null
    var mBacklightPopup: SingleChoicePopup? = null
    var mWearWayPopup: SingleChoicePopup? = null
    var mTimeFormatPopup: SingleChoicePopup? = null
    var mDateFormatPopup: SingleChoicePopup? = null

    /**
     * Set back to 0 in both onResume and onPause. It is not read anywhere in this class.
     */
    var lastClickTime = 0L

    //记录跳转到AddDeviceActivity标志
    var isBindDevice = false

    /**
    处理ble相关回调
     */
    private val mBleHandleCallback = DeviceHandleCallback()
    /**
     * Registers the fragment-wide BLE callback. The matching removal is in onDestroy, so progress
     * events reach the popups for the fragment's whole lifetime.
     */
    override fun init(savedInstanceState: Bundle?) {
        //添加ble相关回调
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        LogUtils.d("test onMultiWindowModeChanged $isInMultiWindowMode")
    }

    /**
     * The IS_START_SEARCH preference is a one-shot flag. It is cleared before the bond check, so
     * the pairing screen opens at most once each time the flag is set, and only when nothing is
     * bound.
     */
    override fun initView() {
        super.initView()

        //如果未绑定，需跳到绑定界面进行绑定
        if (MyPreference.objectEditor.getBoolean(
                "IS_START_SEARCH",
                false
            )
        ) {
            MyPreference.objectEditor.put("IS_START_SEARCH", false)
            if (!BleConnector.isBound()) {
                // Marks that the pairing screen was launched. If it comes back without RESULT_OK,
                // this flag stays true and onResume refreshes the rows.
                isBindDevice = true
                // The result returns to onActivityResult under CODE_PAIR.
                startActivityForResult(Intent(requireActivity(), AddDeviceActivity::class.java), CODE_PAIR)
            }
        }
        // The row list is fixed here. Later changes to getItems have no effect until initView runs
        // again.
        showList = getItems()
    }

    /**
     * The list order is the on-screen order. Each call creates new separator rows, while the other
     * rows are the shared lazy instances.
     */
    open fun getItems(): MutableList<DslAdapterItem> = mutableListOf(
        infoItem,
        dialItem,
        messagePushItem,
        SplitLine4DPItem(),
        incomingCallItem,
        antiLostItem,
        noDisturbItem,
        alarmClockItem,
        sedentarinessItem,
        drinkWaterItem,
        measureUnitItem,
        dateFormatItem,
        timeFormatItem,
        SplitLine4DPItem(),
        shockItem,
        shockSettingsItem,
        backLightItem,
        gestureWakeItem,
        wearWayItem,
        hrMonitoringItem,
        tempMonitoringItem,
        SplitLine4DPItem(),
        scheduleItem,
        recordingItem,
        girlCareItem,
        remoteCameraItem,
        languageItem,
        firmwareItem,
        aGPSUpgradeItem,
        syncContactItem,
        unpairItem
    )

    // 在主线程中把列表数据填入adapter
    inner class PostRenderAction(val fragment: DeviceFragment, val adapter: DslAdapter) : () -> Unit {
        // Replaces all adapter items with showList in one call.
        override fun invoke() {
            adapter.resetItem(fragment.showList)
        }
    }

    inner class DeviceHandleCallback : BleHandleCallback {
        /**
         * Turns byte counts into a whole percentage with integer division. For example, 30 of 120
         * gives 30*100/120 = 25, and 119 of 120 gives 99. The total > 0 check avoids dividing by
         * zero.
         */
        override fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int) {
            if (status) {
                if (total > 0) {
                    mAGpsPopup?.setMProgress(completed * 100 / total)
                    mSyncContactPopup?.setMProgress(completed * 100 / total)
                }
            }
            // Closes both progress popups when the stream fails or finishes. A successful event
            // with total and completed both 0 also counts as finished. Exceptions from dismiss are
            // swallowed so the callback does not throw.
            if (!status || total == completed) {
                try {
                    mAGpsPopup?.apply { if (isShowing) dismiss() }
                } catch (e: Exception) {
                }
                try {
                    mSyncContactPopup?.apply { if (isShowing) dismiss() }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Builds the popup once and shows it again on later calls. The positive button opens this
     * app's system settings page through PermissionUtils.
     */
    fun noPermissionRemind() {
        if (mPermissionPopup == null) {
            mPermissionPopup = MessagePopup(mActivity).apply {
                mTitle = R.string.permission_set_remind
                setNeg(R.string.cancel)
                setPos(R.string.settings) {
                    PermissionUtils.launchAppDetailsSettings()
                    true
                }
            }
        }
        mPermissionPopup?.showAlignBottom(rootView)
    }

    /**
     * Returns the given popup unchanged when it is not null. Otherwise it creates a new one that
     * registers bleHandleCallback while shown and removes it on dismiss. The caller has to store
     * the result, because only a newly created popup gets these hooks.
     */
    fun setProgressBackCallBack(popup: ProgressPopup?): ProgressPopup {
        return popup ?: ProgressPopup(mActivity).apply {
            mOnShow = { BleConnector.addHandleCallback(bleHandleCallback) }
            mOnDismiss = {
                BleConnector.removeHandleCallback(bleHandleCallback)
            }
        }
    }

    /**
     * Same progress logic as DeviceHandleCallback, but it only receives events while a popup from
     * setProgressBackCallBack is showing. Its dismiss calls are not wrapped in try/catch. The
     * non-short-circuit or gives the same result here, because both operands are plain booleans.
     */
    private val bleHandleCallback = object : BleHandleCallback {
        override fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int) {
            if (status) {
                if (total > 0) {
                    mAGpsPopup?.setMProgress(completed * 100 / total)
                    mSyncContactPopup?.setMProgress(completed * 100 / total)
                }
            }
            if (!status or (total == completed)) {
                mAGpsPopup?.apply { if (isShowing) dismiss() }
                mSyncContactPopup?.apply { if (isShowing) dismiss() }
            }
        }
    }

    /**
     * The reset is posted to the view holder's queue rather than run inline, so it happens later
     * on the main thread.
     */
    override fun onInitBaseLayoutAfter() {
        super.onInitBaseLayoutAfter()
        //    菜单 adapter 更新
        renderAdapter {
            dslViewHolder.post(PostRenderAction(this@DeviceFragment, this))
        }
    }


    override fun layoutId() = R.layout.fragment_rv
    override fun recyclerViewId() = R.id.rv
    override fun refreshLayoutId() = 0


    /**
     * onActivityResult runs before onResume. On a RESULT_OK pairing it has already cleared
     * isBindDevice, so this branch only refreshes after a cancelled or failed pairing.
     */
    override fun onResume() {
        super.onResume()
        lastClickTime = 0
        if (isBindDevice) {
            isBindDevice = false
            updatePairState()
        }
    }


    override fun initEvent() = true


    /**
     * Stores the server's watch face internal id with BleConnector. It does nothing when the
     * response is null or the fragment has no activity.
     */
    inner class DeviceInfoHttpCallback : GlobalHttpCallback<WatchFace>() {
        override fun onSuccess(watchFace: WatchFace?) {
            if (watchFace != null && mActivity != null) BleConnector.setWfInternalId(mActivity, watchFace.internalId)
        }
    }


    override fun onPause() {
        super.onPause()
        lastClickTime = 0
    }

    /**
     * The callback is removed before super.onDestroy, so no progress event reaches the popups
     * during teardown.
     */
    override fun onDestroy() {
        //移除ble相关回调
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
    }

    /**
     * Only RESULT_OK results are handled. Under CODE_PAIR, the row refresh, device-info upload and
     * watch face query start at once, and the reminder popup appears 2000 ms later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CODE_PAIR -> {
                    isBindDevice = false
                    if (mBindDeviceRemindPopup == null) {
                        // The reminder cannot be cancelled and has no negative button, so
                        // confirming it is the only way on. Confirming starts twoPopup(true),
                        // which continues the prompt chain.
                        mBindDeviceRemindPopup = MessagePopup(mActivity).apply {
                            mTitle = R.string.use_reminder
                            mContent = R.string.android_bind_remind
                            mCancelable = false
                            setNeg(null)
                            setPos(R.string.confirm) {
                                twoPopup(true)
                                return@setPos true
                            }
                        }
                    }
                    Handler().postDelayed(Runnable {
                        try {
                            // If showing the reminder throws, the firmware and language prompts
                            // are skipped, and the chain jumps straight to fourPopup.
                            if (rootView != null) mBindDeviceRemindPopup?.showAlignBottom(rootView)
                        } catch (e: Exception) {
                            fourPopup()
                            e.printStackTrace()
                        }
                    }, 2000)
                    updatePairState()
                    RequestCommonMethod.updateDeviceInfo(DeviceInfoHttpCallback())
                    DeviceInfoChecker.getWatchFaceInfo()
                }
                else -> {
                }
            }
        }
    }


    /**
     * Called by the event bus for the UPDATE_CHECK tag, and the payload is ignored. It passes
     * false, so a firmware prompt shown from here does not lead on to the language prompt.
     */
    @Subscriber(tag = "UPDATE_CHECK")
    fun checkFirmware(data: Any) {
        twoPopup(false)
        DeviceInfoChecker.getWatchFaceInfo()
    }

    /**
     * Any success, even with a null result, goes to toFirmwareUpdate. Every failure is reported as
     * already up to date.
     */
    fun checkVersionByClickFirmware() {
        DeviceInfoChecker.checkFirmwareVersion(object : DeviceInfoCallback<FirmwareVersion> {
            override fun onSuccess(result: FirmwareVersion?) {
                toFirmwareUpdate()
            }

            override fun onFailure(error: String) {
                ToastUtils.showLong(R.string.already_the_latest_version)
            }
        })
    }

    /**
     * isNext decides whether the chain moves on to threePopup after this step. The first branch
     * runs only with a known device name, OTA support and a platform other than MTK. In that
     * branch a null result shows nothing, while the second branch shows the prompt on any success.
     */
    private fun twoPopup(isNext: Boolean) {
        if (BleCache.mBleName.isNotEmpty() && ProductManager.mSupportOTA && BleCache.mPlatform != "MTK") {
            DeviceInfoChecker.checkFirmwareVersion(object : DeviceInfoCallback<FirmwareVersion> {
                override fun onSuccess(result: FirmwareVersion?) {
                    if (result != null) {
                        MessagePopup(mActivity).apply {
                            mTitle = R.string.new_version_remind
                            mCancelable = false
                            // A flag of 1 removes the "later" button, so the user can only confirm
                            // the update.
                            if (result.flag == 1) setNeg(
                                null
                            ) else setNeg(R.string.upgrade_later, LaterUpgradeAction(isNext, this@DeviceFragment))
                            setPos(R.string.confirm, ConfirmFirmwareUpdateAction(result, this@DeviceFragment, isNext))
                        }.showAlignBottom(rootView)
                    } else {
                        // With a null result and isNext, the chain skips the firmware prompt and
                        // moves on.
                        if (isNext) {
                            threePopup(false)
                        }
                    }
                }

                override fun onFailure(error: String) {
                    if (isNext) {
                        threePopup(false)
                    }
                }
            })
        } else {
            DeviceInfoChecker.checkFirmwareVersion(object : DeviceInfoCallback<FirmwareVersion> {
                override fun onSuccess(result: FirmwareVersion?) {
                    MessagePopup(mActivity).apply {
                        mTitle = R.string.new_version_remind
                        mCancelable = false
                        setNeg(R.string.upgrade_later, LaterUpgradeFallbackAction(isNext, this@DeviceFragment))
                        setPos(R.string.confirm, ConfirmFallbackUpdateAction(this@DeviceFragment, isNext))
                    }.showAlignBottom(rootView)
                }

                override fun onFailure(error: String) {
                    if (isNext) {
                        threePopup(false)
                    }
                }
            })
        }
    }

    /**
     * The prompt is shown only when language selection is supported, the product flag allows it,
     * and the fetched list is non-empty. A null list, an empty list, a failure or no support all
     * go straight to fourPopup. When the prompt is shown, its button actions decide what follows.
     */
    fun threePopup(isNext: Boolean) {
        if (ProductManager.mSupportLanguageSelect && ProductManager.isShowLanguageSetPop) {
            DeviceInfoChecker.getLanguageList(object : DeviceInfoCallback<Array<ExtraPackageData>?> {
                override fun onSuccess(result: Array<ExtraPackageData>?) {
                    if (result != null && result.isNotEmpty()) {
                        MessagePopup(mActivity).apply {
                            mTitle = R.string.watch_language_set
                            mContent = R.string.language_set_remind
                            setNeg(R.string.cancel, CancelLanguageSetAction(this@DeviceFragment))
                            setPos(R.string.settings, LanguageSetAction(this@DeviceFragment))
                        }.showAlignBottom(rootView)
                    } else {
                        fourPopup()
                    }
                }

                override fun onFailure(error: String) {
                    fourPopup()
                }
            })
        } else {
            fourPopup()
        }
    }

    /**
     * Last step of the pairing chain. It posts CLASSIC_CONNECT_FLAG 3000 ms later on the current
     * thread's looper.
     */
    fun fourPopup() {
        Handler().postDelayed(Runnable { postEvent("CLASSIC_CONNECT_FLAG") }, 3000)
    }


    /**
     * Picks the upgrade path by platform. With Goodix, prototype R3Q goes to the extra-package
     * check and any other prototype to FirmwareUpgradeGActivity. With MTK, it goes to
     * FirmwareUpgradeMActivity.
     */
    fun toFirmwareUpdate() {
        when (BleCache.mPlatform) {
            "Goodix" -> {
                if (BleCache.mPrototype == "R3Q") {
                    doBle { DeviceInfoChecker.checkExtraPackVersion(mActivity as BaseActivity) }
                } else {
                    doBle { startActivity(Intent(activity, FirmwareUpgradeGActivity::class.java)) }
                }

                return
            }

            "MTK" -> {
                doBle { startActivity(Intent(activity, FirmwareUpgradeMActivity::class.java)) }
                return
            }
        }
        // Reached only by platforms other than Goodix and MTK, because both of those branches
        // return early.
        if (ProductManager.mSupportReadUiAndLanguageVersion) {
            DeviceInfoChecker.checkExtraPackVersion(mActivity as BaseActivity)
        } else {
            doBle {
                startActivity(Intent(activity, FirmwareUpgradeNActivity::class.java))
            }
        }
    }


    /**
     * Returns whether notification-listener access is enabled. When it is off, it shows a popup
     * with no cancel button, built once with the app name in the title, and returns false so the
     * caller can stop.
     */
    fun checkNotificationPermission(): Boolean {
        val enable = MyNotificationListenerService.isEnabled(mActivity)
        if (!enable) {
            if (mNotificationPopup == null) {
                mNotificationPopup = MessagePopup(mActivity).apply {
                    mTitleText =
                        getString(R.string.allow_notification_access, getString(R.string.app_name))
                    setNeg(null)
                    setPos(R.string.confirm, NotificationPermissionConfirmAction(this))
                }
            }
            mNotificationPopup?.showAlignBottom(rootView)
        }
        return enable
    }


    /**
     * Called from the unpair row's unbind listener.
     */
    fun whenUnbind() {
        //发送unbind eventbus消息
        postEvent("unbind", true)
    }

    companion object {
        /**
         * Request code for the pairing screen, matched in onActivityResult.
         */
        const val CODE_PAIR = 0x01

    }

    //refreshStatus 为true时发送绑定状态变化事件，然后刷新所有条目
    @Subscriber(tag = "bind_stage_change")
    fun updatePairState(refreshStatus: Boolean = true) {
        // When refreshStatus is true it first re-posts bind_stage_change, and passing false skips
        // that. It then re-runs initView on every adapter item that is a BaseDslItem, and other
        // item types are skipped.
        LogUtils.d("updatePairState $refreshStatus")
        if (refreshStatus) postEvent("bind_stage_change")
        dslAdapter.dataItems.forEach { item ->
            (item as? BaseDslItem)?.initView()
        }
        // The backlight popup is dropped so that it is not reused across a bind-state change.
        mBacklightPopup = null
    }

    /**
     * Forwards the unpair row's unbind callback to whenUnbind.
     */
    private inner class UnpairUnbindAction : () -> Unit {
        override fun invoke() {
            whenUnbind()
        }
    }
}
