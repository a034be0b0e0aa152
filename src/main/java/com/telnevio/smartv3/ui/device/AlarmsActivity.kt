/*
 * Shows the alarms kept on a BLE device as a swipeable list, and lets the user toggle them, delete
 * them or open AlarmEditActivity to add or edit one. The first list comes from BleCache through
 * getAlarmList, cut to ProductManager.mAlarmMax. When mRequireReadAlarm is set, a READ is also
 * sent, and its reply in onReadAlarm replaces the list. mBleHandleCallback keeps mList and its
 * adapter in step with device add, update and delete events; it is registered in initView and
 * removed in onDestroy. An enabled one-time alarm (mRepeat == 0) whose time has passed is moved to
 * tomorrow and re-sent, or disabled when no device read is expected.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.baoyz.swipemenulistview.SwipeMenuItem
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.bestmafen.androidbase.extension.mDayOfMonth
import com.bestmafen.androidbase.extension.mMonthInYear
import com.bestmafen.androidbase.extension.mYear
import com.bestmafen.androidbase.extension.toBoolean
import com.bestmafen.androidbase.list.BaseListActivity
import com.blankj.utilcode.util.SizeUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.util.repeatToWeekdayText
import com.telnevio.smartv3.view.TimeView
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import com.szabh.smable3.entity.BleAlarm
import com.zhy.adapter.abslistview.ViewHolder
import java.util.Calendar

class AlarmsActivity : BaseListActivity<BleAlarm>() {
    companion object {
        // 当前时间比较闹钟时间
        fun nowDateBefore(alarm: BleAlarm): Boolean {
            val calendarNow = Calendar.getInstance()
            val calendarAlarm = Calendar.getInstance()
            calendarAlarm[Calendar.YEAR] = alarm.mYear
            calendarAlarm[Calendar.MONTH] = alarm.mMonth - 1
            calendarAlarm[Calendar.DAY_OF_MONTH] = alarm.mDay
            calendarAlarm[Calendar.HOUR_OF_DAY] = alarm.mHour
            calendarAlarm[Calendar.MINUTE] = alarm.mMinute

            return calendarNow.before(calendarAlarm)
        }

        /**
         * Leaves hour and minute alone and moves only the date to tomorrow. For example, at 22:00
         * an alarm for 07:00 today becomes 07:00 tomorrow. Returns true only when it changed the
         * alarm, so callers know to send an UPDATE.
         */
        fun fixOneAlarmDate(alarm: BleAlarm): Boolean {
            if (!nowDateBefore(alarm)) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                alarm.mYear = calendar.mYear
                alarm.mMonth = calendar.mMonthInYear
                alarm.mDay = calendar.mDayOfMonth
                return true
            }
            return false
        }
    }

    private val tvTip by lazy { findViewById<TextView>(R.id.tv_tip) }
    private val btnBottom by lazy { findViewById<View>(R.id.btn_bottom) }

    /**
     * Each handler mutates mList and then calls notifyDataSetChanged, so the adapter never shows a
     * stale list.
     */
    private val mBleHandleCallback = object : BleHandleCallback {
        // A past one-time alarm is corrected and sent back before it is stored. If no entry has
        // the same mId, the update is dropped and not added.
        override fun onAlarmUpdate(alarm: BleAlarm) {
            // 设置单次闹钟未来时间
            if (alarm.mRepeat == 0 && alarm.mEnabled == 1 && fixOneAlarmDate(alarm)) BleConnector.sendObject(
                BleKey.ALARM, BleKeyFlag.UPDATE, alarm
            )

            // Linear search by mId; -1 means not found.
            var index = -1
            for ((i, item) in mList.withIndex()) {
                if (item.mId == alarm.mId) {
                    index = i
                    break
                }
            }
            if (index > -1 && index < mList.size) {
                mList[index] = alarm
                mListAdapter.notifyDataSetChanged()
            }
        }

        // An unknown id leaves the list unchanged, but the tip and the add button are still
        // refreshed.
        override fun onAlarmDelete(id: Int) {
            var index = -1
            for ((i, item) in mList.withIndex()) {
                if (item.mId == id) {
                    index = i
                    break
                }
            }
            if (index > -1 && index < mList.size) {
                mList.removeAt(index)
                mListAdapter.notifyDataSetChanged()
            }
            checkAlarmCount()
        }

        // Appends without checking for an existing mId. A duplicate event would show the alarm
        // twice.
        override fun onAlarmAdd(alarm: BleAlarm) {
            // 设置单次闹钟未来时间
            if (alarm.mRepeat == 0 && alarm.mEnabled == 1 && fixOneAlarmDate(alarm)) BleConnector.sendObject(
                BleKey.ALARM, BleKeyFlag.UPDATE, alarm
            )

            mList.add(alarm)
            mListAdapter.notifyDataSetChanged()
            checkAlarmCount()
        }

        // Replaces the whole list with the device's alarms. Each past enabled one-time alarm then
        // gets its own UPDATE.
        override fun onReadAlarm(alarms: List<BleAlarm>) {
            mList.clear()
            mList.addAll(alarms)

            // 设置单次闹钟未来时间
            mList.forEach {
                if (it.mRepeat == 0 && it.mEnabled == 1 && fixOneAlarmDate(it)) BleConnector.sendObject(
                    BleKey.ALARM, BleKeyFlag.UPDATE, it
                )
            }

            mListAdapter.notifyDataSetChanged()
            checkAlarmCount()
        }
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.abh_title_center).setText(R.string.alarm_clock)

        mListView.emptyView = findViewById<View>(R.id.empty)

        // SwipeMenuListView
        (mListView as SwipeMenuListView).run {
            // One delete item, 72 dp wide, on every row.
            setMenuCreator { menu ->
                SwipeMenuItem(mContext).run {
                    width = SizeUtils.dp2px(72f)
                    setIcon(R.drawable.ic_delete)
                    setBackground(R.drawable.hr_color)
                    menu.addMenuItem(this)
                }
            }
            // Nothing is removed from mList here; the row disappears only when the device reports
            // the deletion through onAlarmDelete.
            setOnMenuItemClickListener { position, _, _ ->
                !doBle {
                    BleConnector.sendInt8(BleKey.ALARM, BleKeyFlag.DELETE, mList[position].mId)
                }
            }
        }

        // ListView
        mListView.run {
            // Disabled alarms do not open the editor. The row position goes in mArg1 so the editor
            // can tell this edit from a new alarm, which uses -1.
            setOnItemClickListener { _, _, position, _ ->
                if (mList[position].mEnabled.toBoolean()) {
                    val bundle = Bundle().apply {
                        putString("mArg0", null)
                        putInt("mArg1", position)
                        putParcelable("mArg2", null)
                        putSerializable("mArg3", null)
                    }
                    val intent = Intent(this@AlarmsActivity, AlarmEditActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 0)
                }
            }
        }

        // BleConnector
        BleConnector.addHandleCallback(mBleHandleCallback)
        // The reply arrives in onReadAlarm, which overwrites the cache-derived list.
        if (ProductManager.mRequireReadAlarm) BleConnector.sendInt8(BleKey.ALARM, BleKeyFlag.READ, 255)
    }

    override fun layoutId() = R.layout.activity_alarms

    override fun init(savedInstanceState: Bundle?) {}

    override fun initList() = getAlarmList()

    override fun itemLayoutId() = R.layout.item_alarm

    /**
     * Called for each visible row, with views that may be recycled.
     */
    override fun initItem(holder: ViewHolder, item: BleAlarm, position: Int) {
        val enabled = item.mEnabled.toBoolean()
        holder.getView<TimeView>(R.id.time_view).run {
            setTime(item.mYear, item.mMonth, item.mDay, item.mHour, item.mMinute)
            setEnabled(enabled)
        }
        holder.setText(R.id.tv_tag, item.mTag)
        holder.getView<CheckBox>(R.id.check_enabled).run {
            // The old listener is removed before isChecked is set; otherwise a recycled row would
            // fire the previous row's listener and send a spurious UPDATE.
            setOnCheckedChangeListener(null)
            isChecked = enabled
            // The new state is stored and sent only inside doBle. When doBle returns false, the
            // checkbox is set back so it matches mEnabled.
            setOnCheckedChangeListener { buttonView, isChecked ->
                if (!doBle {
                        mList[position].mEnabled = if (isChecked) 1 else 0
                        BleConnector.sendObject(BleKey.ALARM, BleKeyFlag.UPDATE, mList[position])
                    }
                ) {
                    buttonView.isChecked = !isChecked
                }
            }
        }
        holder.getView<TextView>(R.id.tv_repeat).run {
            text = repeatToWeekdayText(item.mRepeat)
            isEnabled = enabled
        }
    }

    /**
     * With 12 cached alarms and mAlarmMax 10, the first 10 are kept and the shorter list is
     * written back to BleCache.
     */
    private fun getAlarmList(): MutableList<BleAlarm> {
        var list = BleCache.getList(BleKey.ALARM, BleAlarm::class.java)
        list = checkAlarmList(list)
        if (list.size > ProductManager.mAlarmMax) {
            list = list.subList(0, ProductManager.mAlarmMax)
            BleCache.putList(BleKey.ALARM, list)
        }
        return list
    }

    // 检查闹钟是否过时
    private fun checkAlarmList(list: MutableList<BleAlarm>): MutableList<BleAlarm> {
        // Runs only when there is no connection or no device read is expected; otherwise
        // onReadAlarm moves past alarms to tomorrow. Here they are disabled instead.
        if (!BleConnector.isAvailable() || !ProductManager.mRequireReadAlarm) {
            list.forEach {
                // 系统时间晚于单次闹钟时间，则取消闹钟
                if (it.mRepeat == 0 && it.mEnabled == 1 && !nowDateBefore(it)) {
                    it.mEnabled = 0
                    BleConnector.sendObject(BleKey.ALARM, BleKeyFlag.UPDATE, it)
                }
            }
        }
        return list
    }

    /**
     * Refreshes the tip and the add button each time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        checkAlarmCount()
    }

    /**
     * After the editor returns RESULT_OK, the list is reloaded from BleCache, not from the device.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            mList.clear()
            mList.addAll(getAlarmList())
            mListAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
    }

    /**
     * The tip is hidden for an empty list. The add button is disabled once the count reaches the
     * maximum, for example 8 alarms with a maximum of 8.
     */
    fun checkAlarmCount() {
        tvTip.visibility = if (mList.size == 0) View.GONE else View.VISIBLE
        val max = ProductManager.mAlarmMax
        tvTip.text = getString(R.string.alarm_max_tip, max)
        btnBottom.isEnabled = mList.size < max
    }

    fun onTitleLeftClick(view: View) {
        finish()
    }

    /**
     * Opens the editor with mArg1 = -1, which marks a new alarm rather than a row position.
     */
    fun onBottomClick(view: View) {
        val bundle = Bundle().apply {
            putString("mArg0", null)
            putInt("mArg1", -1)
            putParcelable("mArg2", null)
            putSerializable("mArg3", null)
        }
        val intent = Intent(this, AlarmEditActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, 0)
    }
}
